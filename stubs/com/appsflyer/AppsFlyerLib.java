/**
 * Stand-in for AppsFlyer's AppsFlyerLib: a singleton that records each logged event (name and a
 * copy of its values) for tests, and writes it to the Android log.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final List<LoggedEvent> loggedEvents = new ArrayList<>();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> copy = eventValues == null ? new HashMap<>() : new HashMap<>(eventValues);
        synchronized (loggedEvents) {
            loggedEvents.add(new LoggedEvent(eventName, copy));
        }
        Log.i(TAG, "logEvent " + eventName + " " + copy);
    }

    /** Every event logged so far, oldest first. */
    public List<LoggedEvent> getLoggedEvents() {
        synchronized (loggedEvents) {
            return Collections.unmodifiableList(new ArrayList<>(loggedEvents));
        }
    }

    /** One logged event: its name and the values as they were when logged. */
    public static class LoggedEvent {

        private final String name;
        private final Map<String, Object> values;

        LoggedEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = Collections.unmodifiableMap(values);
        }

        public String getName() {
            return name;
        }

        public Map<String, Object> getValues() {
            return values;
        }
    }
}
