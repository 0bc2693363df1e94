// Stand-in for the Facebook SDK (com.facebook), a sign-in service this build does not use.
// Written from the app's calls only: lets the code run, signs nobody in and sends nothing.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** Returns whether the result belonged to a Facebook request; here never. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
