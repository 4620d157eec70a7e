// Stand-in for the Facebook Android SDK 4.x (a sign-in service that cannot be had here): only
// the members the app calls. See FacebookSdk for the account it signs in.
package com.facebook;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class AccessToken {
    private static AccessToken current;
    static final List<AccessTokenTracker> trackers = new ArrayList<>();
    private final String token;
    final String userId;

    AccessToken(String userId) {
        this.token = UUID.randomUUID().toString();
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Tells every tracker of the change. */
    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = current;
        current = token;
        for (AccessTokenTracker tracker : new ArrayList<>(trackers))
            tracker.onCurrentAccessTokenChanged(old, token);
    }
}
