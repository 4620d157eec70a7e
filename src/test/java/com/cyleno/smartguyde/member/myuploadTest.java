package com.cyleno.smartguyde.member;

import android.view.View;
import android.widget.ListView;

import com.cyleno.smartguyde.chat.ChatTestSupport;
import com.cyleno.smartguyde.explore.photo_detail;
import com.garrirel.pia_framework.Static.PIA_Temp;
import com.garrirel.pia_framework.Variable.PIA_KeyValue;
import com.garrirel.pia_framework.View.PIA_View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static com.cyleno.smartguyde.chat.ChatTestSupport.waitFor;
import static com.cyleno.smartguyde.member.MemberTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class myuploadTest {
    private JSONObject ann;

    @Before
    public void setUp() throws Exception {
        MemberTestSupport.start();
        ann = ChatTestSupport.newMember("Ann");
        MemberTestSupport.signIn(ann);
    }

    private static View root(android.app.Activity screen) {
        return screen.getWindow().getDecorView();
    }

    private static PIA_View row(android.app.Activity screen, int position, View recycled) {
        ListView list = MemberTestSupport.list(root(screen));
        return (PIA_View) list.getAdapter().getView(position, recycled, list);
    }

    @Test
    public void myUploadsGridOpensAPhotoAndDeletesTheSelectedOnes() throws Exception {
        String[] ids = new String[5];
        for (int i = 0; i < 5; i++) ids[i] = MemberTestSupport.uploadPhoto(ann, "look " + i);
        mysetting profile = MemberTestSupport.open(mysetting.class);
        MemberTestSupport.click(MemberTestSupport.form(profile), "myupload");
        ActivityController<myupload> grid = org.robolectric.Robolectric.buildActivity(myupload.class,
                MemberTestSupport.started(profile, myupload.class)).setup();
        waitFor("the grid", () -> rows(root(grid.get())) == 2);
        row(grid.get(), 1, null).get_item("xphoto1").performClick();
        assertEquals(ids[0], PIA_Temp.value.get("photo_id"));
        MemberTestSupport.started(grid.get(), photo_detail.class);
        // the second row's empty cells, drawn in a recycled row, open nothing
        PIA_View recycled = row(grid.get(), 0, null);
        row(grid.get(), 1, recycled).get_item("xphoto3").performClick();
        assertNull(MemberTestSupport.opened(grid.get(), photo_detail.class));

        grid.get().PIA_Button_Click("Topbar_RightButton");
        myupload_delete delete = MemberTestSupport.follow(grid.get(), myupload_delete.class);
        waitFor("the delete grid", () -> rows(root(delete)) == 2);
        PIA_View first = row(delete, 0, null);
        first.get_item("xphoto1").performClick();
        first.get_item("xphoto2").performClick();
        delete.PIA_Button_Click("Topbar_RightButton");
        MemberTestSupport.dialog("Delete the selected photos?");
        MemberTestSupport.ok();
        waitFor("the deletion", () -> "true".equals(PIA_Temp.value.get("myupload_reload")) && rows(root(delete)) == 1);
        PIA_KeyValue left = (PIA_KeyValue) MemberTestSupport.list(root(delete)).getAdapter().getItem(0);
        assertEquals(ids[2], left.get("photo_id1"));
        assertEquals("", left.get("photo_id4"));

        grid.pause().resume();
        waitFor("the grid after the deletion", () -> rows(root(grid.get())) == 1);
    }
}
