package com.garrirel.pia_framework.Static;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.garrirel.pia_framework.Android.PIA_init;

import java.io.File;

/**
 * Sends an e-mail text, or an image file to one app by its package. An app that is not installed
 * is only logged.
 */
public class PIA_Share {
    private static final String TAG = "PIA_Share";

    public static void share_email(Activity activity, String title, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle e-mail.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        start(activity, Intent.createChooser(intent, title));
    }

    public static void weibo(Activity activity, String path) {
        send(activity, path, "com.sina.weibo");
    }

    public static void installgam(Activity activity, String path) {
        send(activity, path, "com.instagram.android");
    }

    /** Sent from PIA_init.context, as a new task when that context is not an Activity. */
    public static void to_facebook(String path) {
        send(PIA_init.context, path, "com.facebook.katana");
    }

    public static void wechat(Activity activity, String path) {
        send(activity, path, "com.tencent.mm");
    }

    public static void to_whatsapp(Activity activity, String path) {
        send(activity, path, "com.whatsapp");
    }

    private static void send(Context context, String path, String app) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        // With a package set, a missing app makes startActivity throw ActivityNotFoundException
        // rather than offering other apps.
        intent.setPackage(app);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity needs a new task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The chooser intent from share_email has no package, so its failure logs "null" as
            // the app.
            Log.e(TAG, " No app for " + intent.getPackage());
        }
    }
}
