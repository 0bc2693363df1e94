/*
 * Thin static wrappers around the FirebaseCrashlytics singleton, for switching collection on or
 * off and for reporting a caught exception with one extra text value.
 */
package com.dalvenex.android.store;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class Crashlytics {
    public static void setCrashlyticsCollectionEnabled(boolean enabled) {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enabled);
    }

    public static void recordException(Exception e, String customInfo) {
        Log.d("DBG", "Recording an exception");
        // The key is set before recording so the report carries it; each call overwrites the same
        // "info" key.
        FirebaseCrashlytics.getInstance().setCustomKey("info", customInfo);
        FirebaseCrashlytics.getInstance().recordException( e );
    }
}
