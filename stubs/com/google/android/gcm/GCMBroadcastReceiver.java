// Stand-in for the GCM client helper library (gcm.jar, com.google.android.gcm), which no
// registry serves and whose Google service cannot be had here: only the members the app calls.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hands what GCM broadcasts on to the app's GCMIntentService. */
public class GCMBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setClassName(context, GCMRegistrar.serviceClass(context));
        context.startService(intent);
    }
}
