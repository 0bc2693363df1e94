// Stand-in for the Facebook SDK (com.facebook), a sign-in service this build does not use.
// Written from the app's calls only: lets the code run, signs nobody in and sends nothing.
package com.facebook.login;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Nobody is signed in, so there is nothing to sign out. */
    public void logOut() {
    }
}
