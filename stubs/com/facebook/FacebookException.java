// Stand-in for the Facebook Android SDK 4.x (a sign-in service that cannot be had here): only
// the members the app calls. See FacebookSdk for the account it signs in.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
