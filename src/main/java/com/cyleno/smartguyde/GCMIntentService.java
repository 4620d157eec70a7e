/*
 * Handles GCM callbacks for registration ids, incoming messages and errors, and passes each one to
 * ServerUtilities through a Handler on the main Looper so the framework runs on the UI thread. A
 * received message is always forwarded. It is also posted as a notification when
 * ServerUtilities.show_notification is set and the "message" extra is present, and tapping that
 * notification opens the app's launcher screen with the message attached.
 */
package com.cyleno.smartguyde;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.garrirel.pia_framework.gcm.ServerUtilities;
import com.google.android.gcm.GCMBaseIntentService;

/**
 * Receives what GCM delivers and forwards it to the framework's ServerUtilities on the main
 * thread. A message is also shown as a notification when ServerUtilities.show_notification is on;
 * tapping it opens the launcher screen with the message in the "Notification_Class" extra, which
 * PIA_GCM.Get_message reads.
 */
public class GCMIntentService extends GCMBaseIntentService {
    /**
     * Channel id used both to create the channel and to build the notification on API 26 and
     * later.
     */
    private static final String CHANNEL = "gcm";

    @Override
    protected void onRegistered(final Context context, final String registrationId) {
        post(new Runnable() {
            @Override
            public void run() {
                ServerUtilities.register(context, registrationId);
            }
        });
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        // Captured as final so the posted Runnable can still read it after onMessage returns.
        final String message = intent.getStringExtra("message");
        post(new Runnable() {
            @Override
            public void run() {
                ServerUtilities.get_message(message);
            }
        });
        // The notification is built on the calling thread, not posted. A message without the extra
        // still reaches get_message as null but is never notified.
        if (ServerUtilities.show_notification && message != null) notify(context, message);
    }

    @Override
    protected void onError(Context context, final String errorId) {
        post(new Runnable() {
            @Override
            public void run() {
                ServerUtilities.on_error(errorId);
            }
        });
    }

    /**
     * A new Handler bound to the main Looper on each call queues r to run on the UI thread.
     */
    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void notify(Context context, String message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The launcher activity of this package, which carries the message in the
        // Notification_Class extra.
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        open.putExtra("Notification_Class", message);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent whose extras are replaced by the newest message, so tapping an older
        // notification delivers the latest text.
        PendingIntent tap = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        // Notification channels exist only from API 26, so older versions use the builder without
        // a channel.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(context.getString(R.string.app_name))
                .setContentText(message).setContentIntent(tap).setAutoCancel(true);
        // Fixed id 1, so each new message replaces the previous notification instead of stacking.
        manager.notify(1, builder.build());
    }
}
