// Stand-in for the GCM client helper library (gcm.jar, com.google.android.gcm), which no
// registry serves and whose Google service cannot be had here: only the members the app calls.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * register makes a new registration id and hands it, as the GCM service would, to the app's
 * GCMIntentService, which stores it; getRegistrationId returns the stored one.
 */
public final class GCMRegistrar {
    static final String PREFERENCES = "com.google.android.gcm";
    static final String PROPERTY_REG_ID = "regId";
    static final String INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String INTENT_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    /** Every device here can register. */
    public static void checkDevice(Context context) {
    }

    /** Throws when the manifest lacks the app's GCMIntentService. */
    public static void checkManifest(Context context) {
        try {
            context.getPackageManager().getServiceInfo(new ComponentName(context, serviceClass(context)), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("No service " + serviceClass(context) + " in the manifest");
        }
    }

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(INTENT_REGISTRATION);
        intent.setClassName(context, serviceClass(context));
        intent.putExtra("registration_id", "stand-in-" + UUID.randomUUID());
        context.startService(intent);
    }

    static void setRegistrationId(Context context, String regId) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(PROPERTY_REG_ID, regId).commit();
    }

    static String serviceClass(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }
}
