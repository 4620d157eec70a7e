/*
 * Robolectric tests for the member's own uploads grid, its delete mode and the notification list,
 * run against servers started once in the static block. The first test uploads 41 photos and pages
 * through the grid, which shows four photos a row and ten rows a page. It opens one photo, then
 * selects photos in delete mode, confirms, and checks both the server count and the cleared
 * selection. The second test has one member like and comment on another member's photo and checks
 * the notification rows and where a tap on one leads. `own` counts photos on the server directly,
 * without the screens.
 */
package com.cyleno.smartguyde.member;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.explore.photo_detail;
import com.garrirel.pia_framework.Static.PIA_Temp;
import com.garrirel.pia_framework.Variable.PIA_LangString;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.cyleno.smartguyde.member.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My uploads (four a row, paged), deleting some, and the notification list. */
@RunWith(RobolectricTestRunner.class)
public class myuploadTest {
    static {
        // Runs once when the class loads, before any test method, so every `post`, `member` and
        // screen call below has its servers.
        servers();
    }

    /** How many photos of the member's own the server holds. */
    static int own(JSONObject me) throws Exception {
        // Page 1 with a page size of 100 rows holds up to 400 photos in one request, far above the
        // 41 the paging test uploads.
        JSONArray rows = post("photo/myupload_android", null, "member_id", me.getString("member_id"), "session_id", me.getString("session_id"),
                "pagesize", "100", "pageno", "1").getJSONArray("data");
        int photos = 0;
        // Each row has four slots, `photo_id1` to `photo_id4`, and an empty string marks an unused
        // slot. For 41 photos this counts ten full rows plus one row with only slot 1, giving 41
        // and not 44.
        for (int r = 0; r < rows.length(); r++)
            for (int x = 1; x <= 4; x++) if (!rows.getJSONObject(r).getString("photo_id" + x).isEmpty()) photos++;
        return photos;
    }

    @Test
    public void myUploadsPageToTheLastRowThenDeleteTheSelected() throws Exception {
        member("Myra Mine", "myra@upload.test", "67770001", "secret3");
        // 41 photos at four a row make 11 rows: ten full rows and a last row with one photo.
        JSONObject me = uploads("myra@upload.test", "secret3", 41);
        Activity profile = mysettingTest.profile("myra@upload.test", "secret3");
        click(profile, "myupload");
        Activity mine = next(profile);
        // The first page shows ten rows, and scrolling to the end loads the eleventh.
        rows(mine, 10);
        scrollToEnd(mine);
        rows(mine, 11);
        // A second scroll at the end must not fetch another page. The adapter count minus the
        // footer views is the number of data rows.
        scrollToEnd(mine);
        assertEquals("no page past the last", 11, list(mine).getAdapter().getCount() - list(mine).getFooterViewsCount());
        // Row index 10 is the last row, so slot 1 holds photo 41 and slot 2 is empty.
        assertTrue(cell(mine, 10, "xphoto1").hasOnClickListeners());
        assertFalse("a blank cell opens nothing", cell(mine, 10, "xphoto2").hasOnClickListeners());
        cell(mine, 0, "xphoto1").performClick();
        assertEquals(photo_detail.class.getName(), started(mine));

        // The `right` button switches to the delete screen, which pages the same way.
        click(mine, "right");
        Activity delete = next(mine);
        rows(delete, 10);
        // With nothing selected, confirming starts no screen.
        click(delete, "right");
        assertEquals("", started(delete));
        cell(delete, 0, "xphoto1").performClick();
        cell(delete, 0, "xphoto2").performClick();
        cell(delete, 0, "xphoto3").performClick();
        // A second tap on `xphoto3` unselects it, so only `xphoto1` and `xphoto2` stay selected.
        cell(delete, 0, "xphoto3").performClick();
        // scrolled away and back, the rows are bound again: the selection stays
        cell(delete, 9, "xphoto1");
        assertEquals(Color.RED, ((ColorDrawable) cell(delete, 0, "xphoto1").getBackground()).getColor());
        // Holds a view bound before the delete, so its click can be tried after the list is
        // refreshed.
        View shown = cell(delete, 0, "xphoto3");
        click(delete, "right");
        assertEquals(PIA_LangString.get("confirm_delete"), ok());
        // The delete ends asynchronously, and the screen signals it by setting `myupload_reload`
        // in `PIA_Temp` to "true".
        waitFor(() -> PIA_Temp.value.get("myupload_reload").equals("true"));
        // a tap on a cell shown before the refreshed rows are bound does nothing
        shown.performClick();
        // 41 photos minus the two still selected leaves 39.
        assertEquals(39, own(me));
        rows(delete, 10);
        // The refreshed rows carry no selection, so the red background is gone.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) cell(delete, 0, "xphoto1").getBackground()).getColor());
        back(mine);
        // Back on the upload screen, 39 photos still fill the first page of ten rows, since 39 / 4
        // rounds up to 10.
        rows(mine, 10);
    }

    @Test
    public void notificationsListLikesAndCommentsAndOpenTheirPhoto() throws Exception {
        member("Nora Note", "nora@upload.test", "67770002", "secret3");
        member("Finn Fan", "finn@upload.test", "67770003", "secret3");
        JSONObject nora = uploads("nora@upload.test", "secret3", 1);
        JSONObject finn = uploads("finn@upload.test", "secret3", 0);
        int photo = post("photo/myupload_android", null, "member_id", nora.getString("member_id"),
                "session_id", nora.getString("session_id"), "pagesize", "1", "pageno", "1").getJSONArray("data").getJSONObject(0).getInt("photo_id1");
        // Holds the liker's request fields, which are posted to `photo/like`.
        String[] fan = {"photo_id", "" + photo, "member_id", finn.getString("member_id"), "session_id", finn.getString("session_id"), "udid", "finn"};
        post("photo/like", null, fan);
        post("photo/comment", null, "photo_id", "" + photo, "member_id", finn.getString("member_id"), "session_id", finn.getString("session_id"), "comment", "Lovely");

        signIn("nora@upload.test", "secret3");
        Activity home = home();
        home.findViewById(R.id.btn_notifications).performClick();
        Activity notes = next(home);
        assertEquals(notification.class, notes.getClass());
        // The comment is posted after the like and is shown in row 0, above the like in row 1.
        rows(notes, 2);
        assertEquals("Finn Fan commented on your photo: Lovely", ((TextView) cell(notes, 0, "message")).getText().toString());
        assertEquals("Finn Fan likes your photo", ((TextView) cell(notes, 1, "message")).getText().toString());
        // Tapping the like row opens photo detail and leaves the tapped photo's id in `PIA_Temp`
        // under `photo_id`.
        shadowOf(list(notes)).performItemClick(1);
        assertEquals(photo_detail.class.getName(), started(notes));
        assertEquals("" + photo, PIA_Temp.value.get("photo_id"));
    }
}
