/*
 * Checks the unread count badge on photo_detail's chat button while Ann is signed in and views
 * Bob's photo. One message saved before the page opens shows "1". A second message saved and
 * followed by a receive broadcast raises it to "2". Marking both read hides the badge on the next
 * resume. The messages are saved straight through ChatManager, so no chat socket is involved.
 */
package com.cyleno.smartguyde.explore;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyleno.smartguyde.activities.HomeActivity;
import com.cyleno.smartguyde.chat.ChatManager;
import com.cyleno.smartguyde.chat.ChatTestSupport;
import com.cyleno.smartguyde.chat.model.ChatMessageSeed;
import com.cyleno.smartguyde.chat.service.MessageService;
import com.cyleno.smartguyde.member.PIA_Popup_View2;
import com.cyleno.smartguyde.member.Screens;
import com.garrirel.pia_framework.Popup.PIA_Loading;
import com.garrirel.pia_framework.Static.PIA_Temp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// In the chat tests' own sandbox (see ChatActivityTest): the stand-ins start there before the app's
// config and MessageService load and read their addresses.
@Config(instrumentedPackages = "com.cyleno.smartguyde.stub")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class photo_detailBadgeTest {

    /**
     * Builds a received message from one member to another with a fixed text; read keeps its
     * default, so each such message counts as unread once saved.
     */
    private static ChatMessageSeed received(String from, String to, String id) {
        ChatMessageSeed message = new ChatMessageSeed();
        message.msgId = id;
        message.senderId = from;
        message.receiverId = to;
        message.msg = "hi";
        message.receive = true;
        return message;
    }

    @Test
    public void chatButtonBadgeCountsUnreadMessagesAndFollowsNewOnes() throws Exception {
        // No @Before here: the common setup runs at the start of the test, so the servers start in
        // this sandbox before the app's config loads.
        ChatTestSupport.setUp();
        // the framework keeps its last dialogs in statics: those of an earlier test are gone
        ReflectionHelpers.setStaticField(PIA_Loading.class, "dialog", null);
        ReflectionHelpers.setStaticField(PIA_Popup_View2.class, "dialog", null);
        Robolectric.buildActivity(HomeActivity.class).setup();
        JSONObject ann = ChatTestSupport.newMember("Ann"), bob = ChatTestSupport.newMember("Bob");
        String annId = ann.getString("member_id"), bobId = bob.getString("member_id");
        // Bob uploads a photo through the API server; its id goes into PIA_Temp below, where
        // photo_detail reads which photo to show.
        String photoId = Screens.post("photo/upload", Screens.jpeg(), "member_id", bobId,
                "session_id", bob.getString("session_id"), "description", "Bob's look", "lang", "1")
                .getJSONObject("sdata").getString("photo_id");
        ChatTestSupport.signIn(ann);
        ChatManager.getInstance().saveChat(received(bobId, annId, "m1"), false);
        PIA_Temp.value.set("photo_id", photoId);

        ActivityController<photo_detail> controller = Robolectric.buildActivity(photo_detail.class).setup();
        photo_detail screen = controller.get();
        // iconCount is a private field of the screen, read by reflection.
        TextView badge = ReflectionHelpers.getField(screen, "iconCount");
        assertEquals("1", badge.getText().toString());

        // a new message arrives as MessageService stores and broadcasts it
        ChatManager.getInstance().saveChat(received(bobId, annId, "m2"), false);
        // The broadcast carries no message, because only the receive action has to reach the
        // screen for it to count again.
        screen.sendBroadcast(new Intent(MessageService.BROADCAST_MESSAGE_RECEIVE));
        // Broadcast receivers run on the main looper, so it is idled before the badge is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("2", badge.getText().toString());

        // read in the chat, the badge goes when the photo shows again
        List<ChatMessageSeed> read = ChatManager.getInstance().getChatList(bobId, annId, true);
        for (ChatMessageSeed message : read) message.read = true;
        // Both messages are saved back as read, as the chat screen would do when they are shown.
        ChatManager.getInstance().updateChats(read);
        // Pausing and resuming makes the screen count again, now 0, so the badge is expected to be
        // hidden.
        controller.pause().resume();
        assertEquals(View.GONE, badge.getVisibility());
    }
}
