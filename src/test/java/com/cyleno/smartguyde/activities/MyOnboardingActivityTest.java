package com.cyleno.smartguyde.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.jrejaud.onboarder.OnboardingActivity;
import com.jrejaud.onboarder.OnboardingPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyOnboardingActivityTest {

    @Test
    public void opensFullScreenOnBlackAndClicksPageThrough() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOnboardingActivity.class)
                .putExtra(OnboardingActivity.ONBOARDING_FRAGMENT_LIST, new ArrayList<>(Arrays.asList(
                        new OnboardingPage("Style", "Try items on"), new OnboardingPage("Touch up", "Retouch"))));
        MyOnboardingActivity activity = Robolectric.buildActivity(MyOnboardingActivity.class, intent).setup().get();
        View decor = activity.getWindow().getDecorView();
        TextView title = activity.findViewById(android.R.id.title);

        assertEquals(0xFF000000, ((ColorDrawable) decor.getBackground()).getColor());
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        assertEquals("Style", title.getText().toString());

        ((View) title.getParent()).performClick();
        assertEquals("Touch up", title.getText().toString());
        assertFalse(activity.isFinishing());

        ((View) title.getParent()).performClick();
        assertTrue(activity.isFinishing());
    }
}
