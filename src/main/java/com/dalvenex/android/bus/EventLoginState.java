/*
 * Holds one Boolean login flag, stored as given, so it may be null.
 */
package com.dalvenex.android.bus;

public class EventLoginState { public Boolean loggedIn;

    public EventLoginState(Boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
