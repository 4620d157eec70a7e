/*
 * Checks that a PIA_TopBar placed on the root view passes the constants of its left button and two
 * right buttons to its callback, and that it can host an extra view on the right. It also checks
 * that its back button finishes the activity without calling the callback.
 */
package com.garrirel.pia_framework.Screen;

import android.app.Activity;
import android.os.Looper;

import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.View.PIA_View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PIA_TopBarTest {

    @Test
    public void buttonsReportTheirConstantsAndBackCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PIA_init.init(activity);
        // The rootview must be the content view, so that the bar becomes its first child and the
        // views are attached to the window.
        activity.setContentView(PIA_init.rootview(activity));
        List<String> clicks = new ArrayList<>();
        PIA_TopBar bar = new PIA_TopBar(activity, "Explore", clicks::add);
        bar.LeftButton("test");
        // Two names on the right create the items right1 and right2.
        bar.RightButton("test", "system_dot1");
        PIA_View view = (PIA_View) PIA_init.rootview.getChildAt(0);
        view.get_item("left").performClick();
        view.get_item("right1").performClick();
        view.get_item("right2").performClick();
        assertEquals(List.of(PIA_TopBar.LeftButton, PIA_TopBar.RightButton1, PIA_TopBar.RightButton2), clicks);
        assertFalse(activity.isFinishing());

        PIA_View right = new PIA_View(activity, 0, 0, 90, 30, null);
        bar.RightPview(right);
        // Idle lets the attach to the window complete before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the right view is on the bar", right.isAttachedToWindow());

        view.get_item("back").performClick();
        assertTrue(activity.isFinishing());
        // Still three reports, so the back click never reached the callback.
        assertEquals(3, clicks.size());
    }
}
