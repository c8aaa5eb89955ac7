/**
 * Stand-in for Facebook's AppEventsLogger: records each logged event (name and a copy of its
 * parameters) in a static list for tests, and writes it to the Android log.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";
    private static final List<LoggedEvent> loggedEvents = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        Bundle copy = parameters == null ? new Bundle() : new Bundle(parameters);
        synchronized (loggedEvents) {
            loggedEvents.add(new LoggedEvent(eventName, copy));
        }
        Log.i(TAG, "logEvent " + eventName + " " + copy);
    }

    /** Every event logged so far, oldest first. */
    public static List<LoggedEvent> getLoggedEvents() {
        synchronized (loggedEvents) {
            return Collections.unmodifiableList(new ArrayList<>(loggedEvents));
        }
    }

    /** One logged event: its name and the parameters as they were when logged. */
    public static class LoggedEvent {

        private final String name;
        private final Bundle parameters;

        LoggedEvent(String name, Bundle parameters) {
            this.name = name;
            this.parameters = parameters;
        }

        public String getName() {
            return name;
        }

        public Bundle getParameters() {
            return parameters;
        }
    }
}
