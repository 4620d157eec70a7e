/*
 * A Robolectric test that launches the onboarding activity and checks its window is opaque black
 * and in fullscreen mode.
 */
package com.cyleno.smartguyde.activities;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyOnboardingActivityTest {

    @Test
    public void opensFullScreenOnBlack() {
        View decor = Robolectric.buildActivity(MyOnboardingActivity.class).setup().get().getWindow().getDecorView();
        // The cast requires the decor background to be a ColorDrawable, and 0xFF000000 is fully
        // opaque black.
        assertEquals(0xFF000000, ((ColorDrawable) decor.getBackground()).getColor());
        // Only the fullscreen bit is tested, so other system UI flags may also be set.
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
    }
}
