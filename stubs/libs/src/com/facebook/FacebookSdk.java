// Stand-in for the Facebook SDK (com.facebook), a sign-in service this build does not use.
// Written from the app's calls only: lets the code run, signs nobody in and sends nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile boolean initialized;

    private FacebookSdk() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void sdkInitialize(Context context) {
        initialized = true;
    }
}
