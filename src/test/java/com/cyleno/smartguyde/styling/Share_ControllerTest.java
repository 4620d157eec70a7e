/*
 * A Robolectric test that opens the photo share screen with a photo path. It checks that each of
 * the five share buttons starts an `ACTION_SEND` intent aimed at its own app package, with the
 * photo's file URI as the stream. It then makes unresolvable intents throw and checks that the
 * screen neither starts anything nor finishes.
 */
package com.cyleno.smartguyde.styling;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.activities.Styling_photoshare_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Share_ControllerTest {

    @Test
    public void eachShareButtonSendsThePhotoToItsAppAndAMissingAppIsNoCrash() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the path is used; the file is never written.
        File photo = new File(app.getCacheDir(), "styled.jpg");
        Activity screen = Robolectric.buildActivity(Styling_photoshare_Activity.class,
                new Intent().putExtra("share_photo", photo.getPath())).setup().get();
        // `buttons` and `apps` are parallel arrays: button n must send to package n.
        int[] buttons = {R.id.btn_share1, R.id.btn_share2, R.id.btn_share3, R.id.btn_share4, R.id.btn_share5};
        String[] apps = {"com.tencent.mm", "com.whatsapp", "com.facebook.katana", "com.instagram.android", "com.sina.weibo"};
        for (int n = 0; n < buttons.length; n++) {
            screen.findViewById(buttons[n]).performClick();
            // Each click must start exactly one intent, which this call takes off the queue so the
            // next click is checked alone.
            Intent sent = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(apps[n], sent.getPackage());
            assertEquals(Uri.fromFile(photo), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }

        // No app answers an intent: starting one throws, as on a phone without it.
        shadowOf(app).checkActivities(true);
        screen.findViewById(R.id.btn_share1).performClick();
        // The click neither starts an intent nor closes the screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}
