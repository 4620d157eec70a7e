// Stand-in for the Facebook Android SDK 4.x (a sign-in service that cannot be had here): only
// the members the app calls. See FacebookSdk for the account it signs in.
package com.facebook;

/** Tracks from construction on. */
public abstract class AccessTokenTracker {
    public AccessTokenTracker() {
        AccessToken.trackers.add(this);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);
}
