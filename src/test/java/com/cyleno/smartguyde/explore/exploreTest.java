package com.cyleno.smartguyde.explore;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import com.cyleno.smartguyde.activities.ImageActivity;
import com.cyleno.smartguyde.chat.ChatTestSupport;
import com.cyleno.smartguyde.member.MemberTestSupport;
import com.cyleno.smartguyde.member.upload;
import com.cyleno.smartguyde.utils.Utilities;
import com.cyleno.smartguyde.stub.ApiServer;
import com.garrirel.pia_framework.Static.PIA_Temp;
import com.garrirel.pia_framework.Variable.PIA_KeyValue;
import com.garrirel.pia_framework.View.PIA_View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static com.cyleno.smartguyde.chat.ChatTestSupport.waitFor;
import static com.cyleno.smartguyde.member.MemberTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class exploreTest {
    private JSONObject ann;

    @Before
    public void setUp() throws Exception {
        MemberTestSupport.start();
        ann = ChatTestSupport.newMember("Ann");
    }

    private static View root(android.app.Activity screen) {
        return screen.getWindow().getDecorView();
    }

    /** The photo the feed shows first. */
    private static String top(explore screen) {
        ListView list = MemberTestSupport.list(root(screen));
        return rows(root(screen)) == 0 ? "" : ((com.garrirel.pia_framework.Variable.PIA_KeyValue) list.getAdapter().getItem(0)).get("photo_id1");
    }

    @Test
    public void feedPagesByScrollAndATapOpensThePhoto() throws Exception {
        // more than one page of rows (10 of 3 photos), the last row with one photo
        java.util.Map<?, ?> photos = ReflectionHelpers.getStaticField(ApiServer.class, "photos");
        while (photos.size() < 31 || photos.size() % 3 != 1) MemberTestSupport.uploadPhoto(ann, "look");
        int rows = photos.size() / 3 + 1;
        explore screen = MemberTestSupport.open(explore.class);
        waitFor("the first page", () -> rows(root(screen)) == 10);
        for (int page = 2; page <= (rows + 9) / 10; page++) {
            int expected = Math.min(rows, page * 10);
            MemberTestSupport.scrollToEnd(root(screen));
            waitFor("page " + page, () -> rows(root(screen)) == expected);
        }
        MemberTestSupport.scrollToEnd(root(screen));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("no page past the last", rows, rows(root(screen)));

        ListView list = MemberTestSupport.list(root(screen));
        PIA_View lastRow = (PIA_View) list.getAdapter().getView(rows - 1, null, list);
        lastRow.get_item("xphoto1").performClick();
        assertEquals(((PIA_KeyValue) list.getAdapter().getItem(rows - 1)).get("photo_id1"), PIA_Temp.value.get("photo_id"));
        MemberTestSupport.follow(screen, photo_detail.class);

        // the last row's empty cells, drawn in a recycled row, open nothing
        PIA_View recycled = (PIA_View) list.getAdapter().getView(0, null, list);
        list.getAdapter().getView(rows - 1, recycled, list);
        recycled.get_item("xphoto2").performClick();
        assertNull(MemberTestSupport.opened(screen, photo_detail.class));
    }

    @Test
    public void postAPhotoFromExplore() throws Exception {
        MemberTestSupport.signIn(ann);
        MemberTestSupport.uploadPhoto(ann, "earlier");
        ActivityController<explore> feed = Robolectric.buildActivity(explore.class).setup();
        waitFor("the feed", () -> rows(root(feed.get())) > 0);
        feed.get().PIA_Button_Click("Topbar_RightButton");
        MemberTestSupport.started(feed.get(), ImageActivity.class);
        // the picker's tick stores the chosen picture and opens the upload screen
        File picture = new File(feed.get().getCacheDir(), "chosen.jpg");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        Utilities.SetCurrentFile(feed.get(), picture.getPath());
        String before = top(feed.get());
        feed.pause().stop();
        upload post = MemberTestSupport.open(upload.class);
        PIA_View crop = ReflectionHelpers.getField(post, "cpview");
        MemberTestSupport.click(crop, "cropimagebutton");
        waitFor("the crop", () -> crop.getVisibility() == View.GONE);
        PIA_View form = MemberTestSupport.form(post);
        PIA_View detail = ReflectionHelpers.getField(post, "pview_detail");
        MemberTestSupport.type(detail, "description", "my look");
        MemberTestSupport.click(form, "share2");
        MemberTestSupport.click(form, "post");
        MemberTestSupport.dialog("Upload complete");
        // tapping the tick as well posts once more without failing
        post.PIA_Button_Click("Topbar_RightButton");
        MemberTestSupport.dialog("Upload complete");
        MemberTestSupport.ok();
        assertEquals("true", PIA_Temp.value.get("upload_success"));
        android.content.Intent share = shadowOf(post).getNextStartedActivity();
        while (share != null && !"com.instagram.android".equals(share.getPackage())) share = shadowOf(post).getNextStartedActivity();
        assertEquals("com.instagram.android", share.getPackage());

        feed.start().resume();
        waitFor("the new photo in the feed", () -> !top(feed.get()).equals(before));
    }
}
