/** Stand-in for Firebase's FirebaseMessagingService: a plain service with a token hook to override. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called when a new push token is issued. Does nothing here. */
    public void onNewToken(String token) {
    }
}
