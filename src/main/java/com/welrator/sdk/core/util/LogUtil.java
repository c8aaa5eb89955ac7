package com.welrator.sdk.core.util;

import android.util.Log;

/**
 * The SDK's log lines, on Android's log under the caller's tag.
 */
public class LogUtil {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
