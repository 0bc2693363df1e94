// Stand-in for the Facebook SDK (com.facebook), a sign-in service this build does not use.
// Written from the app's calls only: lets the code run, signs nobody in and sends nothing.
package com.facebook;

/** The current token stays null, so onCurrentAccessTokenChanged is never called. */
public abstract class AccessTokenTracker {
    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
    }

    public void stopTracking() {
    }
}
