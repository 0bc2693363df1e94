// Stand-in for FirebaseCrashlytics (com.google.firebase:firebase-crashlytics), which the registry
// does not serve. Written from the app's calls only: nothing is sent anywhere; a recorded
// exception goes to the log, with the custom keys, while collection is enabled.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final Map<String, String> keys = new ConcurrentHashMap<>();
    private volatile boolean enabled = true;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** A null value is kept as an empty string. */
    public void setCustomKey(String key, String value) {
        keys.put(key, value == null ? "" : value);
    }

    public void recordException(Throwable throwable) {
        if (enabled && throwable != null) Log.w("FirebaseCrashlytics", "recorded locally, keys " + keys, throwable);
    }
}
