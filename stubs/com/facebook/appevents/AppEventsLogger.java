// Stand-in for the Facebook Android SDK 4.x (a sign-in service that cannot be had here): only
// the members the app calls. See FacebookSdk for the account it signs in.
package com.facebook.appevents;

import android.content.Context;

/** App events are not sent anywhere. */
public class AppEventsLogger {
    public static void activateApp(Context context) {
    }
}
