/*
 * Checks that notification channels mirror the signed-in user's devices, and that the messaging
 * token is reported to the backend. Opening MainActivity starts the first device fetch, and each
 * fetch after that adds or removes channels so there is one per device. A new token given to
 * MessagingService is sent for the current user, and it is sent again when a later user passes
 * through LoginActivity.
 */
package com.sollavia.agro.messaging;

import static org.junit.Assert.*;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.sollavia.agro.AppTest;
import com.sollavia.agro.data.repository.DeviceRepository;
import com.sollavia.agro.ui.home.MainActivity;
import com.sollavia.agro.ui.login.LoginActivity;

import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MessagingServiceTest extends AppTest {
    private static final String ANA = "ana@campo.example";

    /**
     * Maps each channel id to its display name, so that ids and names are compared in one
     * assertion.
     */
    private Map<String, String> channels(NotificationManager manager) {
        return manager.getNotificationChannels().stream()
                .collect(Collectors.toMap(NotificationChannel::getId, c -> c.getName().toString()));
    }

    // Each fetch keeps one channel per device of the user, named after it, and drops removed ones.
    @Test
    public void channelsFollowTheUsersDevices() {
        signIn(ANA, "Ana Pérez");
        // Setting up the home screen starts the device fetch that creates the channels. The test
        // polls because the fetch completes later.
        Robolectric.buildActivity(MainActivity.class).setup();
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        waitUntil(() -> manager.getNotificationChannels().size() == 3);
        // Channel ids are the device codes, and the names are the device names as the user sees
        // them.
        assertEquals(Map.of("CAMPONORTE000000000000000001", "Campo Norte", "GALPON0000000000000000000003", "Galpón",
                "INVERNADERO00000000000000002", "Invernadero"), channels(manager));
        // Removes the device on the server as Ana, so that the next fetch no longer returns it.
        http(backend, "DELETE", "device/INVERNADERO00000000000000002", ANA);
        // A fetch through a fresh repository, with no activity involved, is enough to drop the
        // stale channel.
        new DeviceRepository(RuntimeEnvironment.getApplication()).getDevices();
        waitUntil(() -> manager.getNotificationChannels().size() == 2);
        assertFalse(channels(manager).containsKey("INVERNADERO00000000000000002"));
    }

    // A new notification token reaches the backend, and again at the next sign-in.
    @Test
    public void newTokenIsReportedAndAgainAtSignIn() {
        signIn(ANA, "Ana Pérez");
        // Creating the service through Robolectric and calling onNewToken sends the token for the
        // user signed in at that moment.
        Robolectric.buildService(MessagingService.class).create().get().onNewToken("tok");
        waitUntil(() -> "tok".equals(backend.notificationToken(ANA)));
        // The token is not given again for Juan. Setting up LoginActivity reports the token
        // already stored, this time for the new user.
        signIn("juan@campo.example", "Juan Gómez");
        Robolectric.buildActivity(LoginActivity.class).setup();
        waitUntil(() -> "tok".equals(backend.notificationToken("juan@campo.example")));
    }
}
