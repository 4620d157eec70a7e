package com.cyleno.smartguyde.member;

import android.view.View;
import android.widget.ListView;

import com.cyleno.smartguyde.chat.ChatTestSupport;
import com.cyleno.smartguyde.explore.photo_detail;
import com.garrirel.pia_framework.Static.PIA_Temp;
import com.garrirel.pia_framework.Variable.PIA_KeyValue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.cyleno.smartguyde.chat.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class notificationTest {

    @Test
    public void likesAndCommentsListedAndARowOpensItsPhoto() throws Exception {
        MemberTestSupport.start();
        JSONObject ann = ChatTestSupport.newMember("Ann"), bob = ChatTestSupport.newMember("Bob");
        String photoId = MemberTestSupport.uploadPhoto(ann, "Ann's look");
        ChatTestSupport.post(config.like, "photo_id", photoId, "udid", "bob-device",
                "member_id", bob.getString("member_id"), "session_id", bob.getString("session_id"));
        ChatTestSupport.post(config.photo_comment, "photo_id", photoId, "comment", "lovely",
                "member_id", bob.getString("member_id"), "session_id", bob.getString("session_id"), "lang", "1");
        MemberTestSupport.signIn(ann);

        notification screen = MemberTestSupport.open(notification.class);
        View root = screen.getWindow().getDecorView();
        waitFor("the notifications", () -> MemberTestSupport.rows(root) == 2);
        ListView list = MemberTestSupport.list(root);
        assertEquals("Bob commented on your photo: lovely",
                MemberTestSupport.texts(list.getAdapter().getView(0, null, list)).trim());
        assertEquals(photoId, ((PIA_KeyValue) list.getAdapter().getItem(1)).get("photo_id"));
        list.performItemClick(null, 1, 1);
        assertEquals(photoId, PIA_Temp.value.get("photo_id"));
        MemberTestSupport.started(screen, photo_detail.class);
    }
}
