/*
 * Robolectric tests of the home screen's hub. The first test clicks each button and checks which
 * activity the resulting Intent targets. The second checks that pausing and resuming the screen
 * does not send a second permission request. The private click helper empties the activity's queue
 * of started intents before each click, so each assertion sees only the intent that one click
 * produced. The notifications button is checked twice, before and after "member_id" is stored
 * locally, and the expected target changes between the two checks.
 */
package com.cyleno.smartguyde.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.activities.AdvisorIntroActivity;
import com.cyleno.smartguyde.activities.HomeActivity;
import com.cyleno.smartguyde.activities.ImageActivity;
import com.cyleno.smartguyde.activities.SettingsActivity;
import com.cyleno.smartguyde.activities.StylingActivity;
import com.cyleno.smartguyde.explore.explore;
import com.cyleno.smartguyde.member.config;
import com.cyleno.smartguyde.member.member_login;
import com.cyleno.smartguyde.member.notification;
import com.garrirel.pia_framework.Variable.PIA_LocalValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Clicks the view with the given id and returns the intent that click started, or null if it
     * started nothing.
     */
    private Intent click(HomeActivity home, int id) {
        ShadowActivity shadow = shadowOf(home);
        // Each getNextStartedActivity call removes one intent from the shadow's queue. The empty
        // loop runs until the queue is empty, so the returned intent cannot be one left over from
        // setup or from an earlier click.
        while (shadow.getNextStartedActivity() != null) {
            // drop what opened before
        }
        home.findViewById(id).performClick();
        return shadow.getNextStartedActivity();
    }

    @Test
    public void hubOpensEachAreasScreen() {
        // The camera and storage permissions are granted before the activity is built, so setup
        // runs with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Each row pairs a button id with the activity class its click must open, and the loop
        // casts the two Object cells back. At this point the test has not stored a member id, so
        // the notifications row expects member_login.
        Object[][] entries = {
                {R.id.btn_styling, StylingActivity.class},
                {R.id.btn_explore, explore.class},
                {R.id.btn_advisor, AdvisorIntroActivity.class},
                {R.id.btn_settings, SettingsActivity.class},
                {R.id.btn_notifications, member_login.class},
        };
        for (Object[] entry : entries) {
            Intent started = click(home, (Integer) entry[0]);
            assertEquals(new ComponentName(home, (Class<?>) entry[1]), started.getComponent());
        }

        // Touch-up and the photo editor both open ImageActivity and differ only by the
        // "is_touchup" extra. Because getBooleanExtra defaults to false, the editor passes whether
        // the extra is false or absent.
        Intent touchup = click(home, R.id.btn_touchup);
        assertEquals(new ComponentName(home, ImageActivity.class), touchup.getComponent());
        assertTrue(touchup.getBooleanExtra("is_touchup", false));

        // upload_page is set true first, so the later assertFalse proves that the editor click
        // reset it.
        config.upload_page = true;
        Intent editor = click(home, R.id.btn_photo_editor);
        assertEquals(new ComponentName(home, ImageActivity.class), editor.getComponent());
        assertFalse(editor.getBooleanExtra("is_touchup", false));
        assertFalse(config.upload_page);

        // Once "member_id" is stored locally, the same notifications button targets notification
        // instead of member_login.
        PIA_LocalValue.set("member_id", "7");
        Intent notifications = click(home, R.id.btn_notifications);
        assertEquals(new ComponentName(home, notification.class), notifications.getComponent());
    }

    @Test
    public void deniedPermissionsAreNotAskedAgainWhenTheDialogCloses() {
        // This test grants no permissions, so the screen's request during setup is recorded by the
        // shadow.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        // The user denies: the dialog closes and the screen resumes.
        controller.pause().resume();
        // assertSame compares object identity. If onResume had asked again, the shadow would hold
        // a newer request object and this check would fail.
        assertSame(asked, shadowOf(controller.get()).getLastRequestedPermission());
    }
}
