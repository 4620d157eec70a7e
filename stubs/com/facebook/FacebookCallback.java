// Stand-in for the Facebook Android SDK 4.x (a sign-in service that cannot be had here): only
// the members the app calls. See FacebookSdk for the account it signs in.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
