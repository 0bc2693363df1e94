// Stand-in for the Facebook SDK (com.facebook), a sign-in service this build does not use.
// Written from the app's calls only: lets the code run, signs nobody in and sends nothing.
package com.facebook;

/** No token ever exists: nobody is signed in with Facebook. */
public final class AccessToken {
    private AccessToken() {
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }
}
