package com.cyleno.smartguyde.styling;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.activities.Styling_photoshare_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Share_ControllerTest {

    @Test
    public void sharingToAnAppThatIsNotInstalledSaysSoWithoutCrashing() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "styled.jpg");
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(photo));
        // No app answers an intent: starting one throws, as on a phone without it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity screen = Robolectric.buildActivity(Styling_photoshare_Activity.class,
                new Intent().putExtra("share_photo", photo.getPath())).setup().get();

        screen.findViewById(R.id.btn_share1).performClick();

        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(R.string.share_app_missing), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
