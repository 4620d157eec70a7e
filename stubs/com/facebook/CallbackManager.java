// Stand-in for the Facebook Android SDK 4.x (a sign-in service that cannot be had here): only
// the members the app calls. See FacebookSdk for the account it signs in.
package com.facebook;

import android.content.Intent;

/** The stand-in's login finishes without an activity, so no result is waited for here. */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
