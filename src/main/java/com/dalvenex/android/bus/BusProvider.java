package com.dalvenex.android.bus;

import com.squareup.otto.Bus;

/**
 * The app's one event bus. Otto's default Bus enforces the main thread, so register, unregister
 * and post must all be called from it; every post in the app is made there.
 */
public final class BusProvider {
    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }

    private BusProvider() {
        // No instances.
    }
}
