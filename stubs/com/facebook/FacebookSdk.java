// Stand-in for the Facebook Android SDK 4.x (a sign-in service that cannot be had here): only
// the members the app calls. See FacebookSdk for the account it signs in.
package com.facebook;

import android.content.Context;

/**
 * The stand-in signs in one configured account: setAccount, or the system properties
 * facebook.id, facebook.name and facebook.email. With no id set, a login ends in onError.
 */
public final class FacebookSdk {
    static Context context;
    private static String id = System.getProperty("facebook.id", "");
    private static String name = System.getProperty("facebook.name", "");
    private static String email = System.getProperty("facebook.email", "");

    public static void sdkInitialize(Context c) {
        context = c;
    }

    public static void setAccount(String account_id, String account_name, String account_email) {
        id = account_id;
        name = account_name;
        email = account_email;
    }

    /** A new token for the configured account, or null when no account id is set. */
    public static AccessToken newAccountToken() {
        return id.isEmpty() ? null : new AccessToken(id);
    }

    static String accountName() {
        return name;
    }

    static String accountEmail() {
        return email;
    }
}
