/**
 * Stand-in for Firebase's FirebaseInstanceId: hands out one random token per install. The token is
 * made on first use and kept in the application's SharedPreferences (and in memory for the
 * process).
 */
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS_NAME = "stand_in_firebase_iid";
    private static final String KEY_TOKEN = "token";

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Always succeeds with this install's token. */
    public Task<InstanceIdResult> getInstanceId() {
        return Task.forResult(new InstanceIdResult(getToken()));
    }

    private static synchronized String getToken() {
        if (token != null) {
            return token;
        }
        Application app = ActivityThread.currentApplication();
        SharedPreferences prefs = app == null ? null : app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String stored = prefs == null ? null : prefs.getString(KEY_TOKEN, null);
        if (stored == null) {
            stored = UUID.randomUUID().toString().replace("-", "");
            if (prefs != null) {
                prefs.edit().putString(KEY_TOKEN, stored).commit();
            }
        }
        token = stored;
        return token;
    }
}
