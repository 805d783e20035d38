/*
 * Stand-in for Firebase Cloud Messaging's service, which is not served for this support-library
 * app: a plain Service to which a run or a test hands a new notification token.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
