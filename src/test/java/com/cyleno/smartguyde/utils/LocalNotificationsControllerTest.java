/*
 * A Robolectric test for `LocalNotificationsController`. It posts an immediate notification
 * through the static method and a delayed one through the instance method with a delay of 0. Each
 * time it checks the notification's text and that its content intent leads back to `HomeActivity`,
 * the activity that posted it.
 */
package com.cyleno.smartguyde.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.cyleno.smartguyde.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsControllerTest {

    @Test
    public void notificationReopensTheActivityThatPostedIt() {
        // Grants these permissions to the application before `HomeActivity` is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);

        LocalNotificationsController.ShowLocalNotification(home, "Title", "Text");
        // Reads the notification posted under id 0.
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("Title", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent[] opens = shadowOf(shown.contentIntent).getSavedIntents();
        // The pending intent can hold a stack of intents, and the last one is the screen that ends
        // up on top, which must be `HomeActivity`.
        assertEquals(new ComponentName(home, HomeActivity.class), opens[opens.length - 1].getComponent());

        new LocalNotificationsController().ShowLocalNotification(home, "Later", "Text", 0L);
        // Reads id 0 again, so the delayed call with a 0 delay must have posted under the same id.
        Notification later = shadowOf(manager).getNotification(0);
        assertEquals("Text", later.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(new ComponentName(home, HomeActivity.class),
                shadowOf(later.contentIntent).getSavedIntent().getComponent());
    }
}
