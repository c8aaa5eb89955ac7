/*
 * Keeps the latest Firebase push token in a static field, starting as "". MainActivity's token
 * fetch and onNewToken both write it, the last write wins, and getToken reads it.
 */
package com.belvaren.winnersdk;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static String token = "";
    public static String getToken(){
        return token;
    }
    public static void setToken(String newToken){
        token = newToken;
    }

    @Override
    public void onNewToken(String token) {
        Log.d("UNITY_WINNER", "Refreshed token: " + token);
        MyFirebaseMessagingService.token = token;
    }
}
