package com.sollavia.agro.messaging;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.sollavia.agro.data.model.Device;
import com.sollavia.agro.data.model.DevicesResponse;
import com.sollavia.agro.data.repository.DeviceRepository;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the notification token on the server and one notification channel per device of the user.
 */
public class MessagingService extends FirebaseMessagingService {
    private static final String TOKEN_KEY = "notificationToken";

    @Override
    public void onNewToken(String token) {
        getSharedPreferences("_", MODE_PRIVATE).edit().putString(TOKEN_KEY, token).apply();
        new DeviceRepository(this).reportFCMtoken(token);
    }

    /**
     * Reports the saved token, if there is one, for the user who has just signed in.
     */
    public static void reportSavedToken(Context context) {
        String token = context.getSharedPreferences("_", Context.MODE_PRIVATE).getString(TOKEN_KEY, null);
        if (token != null) {
            new DeviceRepository(context).reportFCMtoken(token);
        }
    }

    /**
     * Creates or renames the channel of each device, its id the device token, and deletes the
     * channels of devices that are no longer listed.
     */
    public static void syncNotificationChannels(Context context, List<DevicesResponse> devices) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        Set<String> tokens = new HashSet<>();
        for (DevicesResponse response : devices) {
            Device device = response.getDevice();
            tokens.add(device.getToken());
            manager.createNotificationChannel(new NotificationChannel(device.getToken(),
                    device.getName(), NotificationManager.IMPORTANCE_DEFAULT));
        }
        for (NotificationChannel channel : manager.getNotificationChannels()) {
            if (!tokens.contains(channel.getId())) {
                manager.deleteNotificationChannel(channel.getId());
            }
        }
    }
}
