// Stand-in for the GCM client helper library (gcm.jar, com.google.android.gcm), which no
// registry serves and whose Google service cannot be had here: only the members the app calls.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/** Stores a new registration id and passes it on; passes on messages and errors. */
public abstract class GCMBaseIntentService extends IntentService {
    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null) return;
        if (GCMRegistrar.INTENT_REGISTRATION.equals(intent.getAction())) {
            String regId = intent.getStringExtra("registration_id");
            if (regId != null) {
                GCMRegistrar.setRegistrationId(this, regId);
                onRegistered(this, regId);
            } else {
                onError(this, intent.getStringExtra("error"));
            }
        } else if (GCMRegistrar.INTENT_RECEIVE.equals(intent.getAction())) {
            onMessage(this, intent);
        }
    }
}
