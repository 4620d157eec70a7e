/*
 * Drives the explore feed through the real screens against the servers started in the static
 * block. A member with 31 uploads fills the feed with three photos a row; the first page shows 10
 * rows, and scrolling to the end adds row 11. Tapping a cell opens photo_detail with a positive
 * photo_id in PIA_Temp. The upload button sends a guest to member_login; for a signed-in member it
 * opens the image picker. The chosen file is then set as the picker would set it, and the upload
 * screen crops, takes a description, posts and shares to WhatsApp. The new photo then leads the
 * feed and opens with Una's description and name.
 */
package com.cyleno.smartguyde.explore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.activities.ImageActivity;
import com.cyleno.smartguyde.member.config;
import com.cyleno.smartguyde.member.member_login;
import com.cyleno.smartguyde.member.upload;
import com.cyleno.smartguyde.utils.Utilities;
import com.garrirel.pia_framework.Static.PIA_Temp;
import com.garrirel.pia_framework.Variable.PIA_LangString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.cyleno.smartguyde.member.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The explore feed, and posting a photo from its upload button. */
@RunWith(RobolectricTestRunner.class)
public class exploreTest {
    static {
        // Runs once per class, before any test, so every screen below talks to the same local
        // servers.
        servers();
    }

    /**
     * Opens home, taps its explore button and returns the screen started from it, checked to be
     * the explore activity.
     */
    static Activity explore() {
        Activity home = home();
        home.findViewById(R.id.btn_explore).performClick();
        Activity explore = next(home);
        assertEquals(explore.class, explore.getClass());
        return explore;
    }

    @Test
    public void feedShowsThreePhotosARowLoadsMoreOnScrollAndOpensAPhoto() throws Exception {
        member("Fred Feed", "fred@explore.test", "65550001", "secret7");
        uploads("fred@explore.test", "secret7", 31);
        Activity explore = explore();
        // The 31 photos make 11 rows at three a row (10 full rows and one with a single photo).
        // The first page holds 10 rows, 30 photos, and the footer view is left out of the count.
        rows(explore, 10);
        assertEquals(10, list(explore).getAdapter().getCount() - list(explore).getFooterViewsCount());
        for (int x = 1; x <= 3; x++) assertTrue(cell(explore, 0, "xphoto" + x).hasOnClickListeners());

        scrollToEnd(explore);
        rows(explore, 11);

        cell(explore, 0, "xphoto1").performClick();
        assertEquals(photo_detail.class.getName(), started(explore));
        assertTrue(Integer.parseInt(PIA_Temp.value.get("photo_id")) > 0);
    }

    @Test
    public void uploadButtonSignsInFirstThenPostsTheCroppedPhotoAndShares() throws Exception {
        member("Una Upload", "una@explore.test", "65550002", "secret7");
        Activity guest = explore();
        click(guest, "right");
        assertEquals(member_login.class.getName(), started(guest));

        signIn("una@explore.test", "secret7");
        Activity explore = explore();
        click(explore, "right");
        assertTrue(config.upload_page);
        Intent picker = shadowOf(explore).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), picker.getComponent().getClassName());
        // the picker's tick keeps the chosen file and opens the upload screen
        Utilities.SetCurrentFile(RuntimeEnvironment.getApplication(), picture("una.jpg", Color.MAGENTA).getPath());
        Activity post = Robolectric.buildActivity(upload.class).setup().get();

        // Cropping runs until the crop button hides, and the wait comes before the description is
        // typed.
        click(post, "cropimagebutton");
        waitFor(() -> !item(post, "cropimagebutton").isShown());
        type(post, "description", "Una's first photo");
        click(post, "share5");
        click(post, "share2");
        click(post, "share2");
        click(post, "share5");
        click(post, "post");
        assertEquals(PIA_LangString.get("upload_successfully"), ok());
        assertTrue(post.isFinishing());
        Intent share = shadowOf(post).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".jpg"));

        // Back on explore, row 0, cell 1 must now be Una's new photo, and its detail page must
        // show her description and name once loaded.
        back(explore);
        rows(explore, 1);
        cell(explore, 0, "xphoto1").performClick();
        Activity detail = next(explore);
        waitFor(() -> text(detail, "description").equals("Una's first photo"));
        assertEquals("Una Upload", text(detail, "name"));
    }
}
