package com.cyleno.smartguyde.explore;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyleno.smartguyde.chat.ChatManager;
import com.cyleno.smartguyde.chat.ChatTestSupport;
import com.cyleno.smartguyde.chat.activity.ChatActivity;
import com.cyleno.smartguyde.chat.activity.ChatUserListActivity;
import com.cyleno.smartguyde.chat.model.ChatMessageSeed;
import com.cyleno.smartguyde.chat.model.MemberSeed;
import com.cyleno.smartguyde.chat.service.MessageService;
import com.cyleno.smartguyde.member.MemberTestSupport;
import com.cyleno.smartguyde.member.config;
import com.garrirel.pia_framework.Static.PIA_Temp;
import com.garrirel.pia_framework.View.PIA_View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import static com.cyleno.smartguyde.chat.ChatTestSupport.waitFor;
import static com.cyleno.smartguyde.member.MemberTestSupport.click;
import static com.cyleno.smartguyde.member.MemberTestSupport.form;
import static com.cyleno.smartguyde.member.MemberTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class photo_detailTest {
    private JSONObject ann, bob;
    private String photoId;

    @Before
    public void setUp() throws Exception {
        MemberTestSupport.start();
        ann = ChatTestSupport.newMember("Ann");
        bob = ChatTestSupport.newMember("Bob");
        photoId = MemberTestSupport.uploadPhoto(bob, "Bob's look");
        MemberTestSupport.signIn(ann);
        PIA_Temp.value.set("photo_id", photoId);
    }

    private static ActivityController<photo_detail> openDetail() {
        ActivityController<photo_detail> controller = Robolectric.buildActivity(photo_detail.class).setup();
        waitFor("the photo's details", () -> text(form(controller.get()), "name").equals("Bob"));
        return controller;
    }

    /** A button of the screen's top bar: right1 opens the chat list, right2 shares. */
    private static View topBar(photo_detail screen, String item) {
        for (PIA_View view : MemberTestSupport.find(screen.getWindow().getDecorView(), PIA_View.class)) {
            if (view.get_item(item) != null) return view.get_item(item);
        }
        throw new AssertionError("no " + item + " button");
    }

    private static String firstComment(photo_detail screen) {
        RelativeLayout messages = (RelativeLayout) form(screen).get_item("message_view");
        String[] texts = MemberTestSupport.texts(messages).split("\n");
        return texts.length > 1 ? texts[1] : "";
    }

    @Test
    public void likeCommentMoreAndShare() throws Exception {
        for (int i = 1; i <= 12; i++) {
            ChatTestSupport.post(config.photo_comment, "photo_id", photoId, "comment", "comment " + i,
                    "member_id", bob.getString("member_id"), "session_id", bob.getString("session_id"), "lang", "1");
        }
        photo_detail screen = openDetail().get();
        PIA_View form = form(screen);
        assertEquals("Bob's look", text(form, "description"));
        assertEquals("0 people like this", text(form, "like_count_text"));
        waitFor("the comments", () -> firstComment(screen).equals("comment 12"));
        assertEquals(View.VISIBLE, form.get_item("more").getVisibility());

        click(form, "like");
        waitFor("the like", () -> text(form, "like_count_text").equals("1 people like this"));

        // the "more" popup pages through every comment
        click(form, "more");
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor("the popup's first page", () -> MemberTestSupport.rows(popup) == 10);
        MemberTestSupport.scrollToEnd(popup);
        waitFor("the popup's second page", () -> MemberTestSupport.rows(popup) == 12);
        ShadowDialog.getLatestDialog().dismiss();

        // a new comment shows first in the inline list
        click(form, "comment");
        PIA_View comment = ReflectionHelpers.getField(screen, "comment_pv");
        MemberTestSupport.type(comment, "comment_txt", "nice!");
        click(comment, "comment_yes");
        waitFor("the new comment", () -> firstComment(screen).equals("nice!"));

        topBar(screen, "right2").performClick();
        waitFor("the share", () -> shadowOf(screen).peekNextStartedActivity() != null
                && Intent.ACTION_CHOOSER.equals(shadowOf(screen).peekNextStartedActivity().getAction()));
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Bob's look", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void messageTheOwnerAndTheChatListWithItsUnreadBadge() throws Exception {
        ActivityController<photo_detail> controller = openDetail();
        photo_detail screen = controller.get();
        TextView badge = ReflectionHelpers.getField(screen, "iconCount");
        assertEquals(View.GONE, badge.getVisibility());

        // a message arrives as MessageService stores and broadcasts it
        ChatMessageSeed message = new ChatMessageSeed();
        message.msgId = "m1";
        message.senderId = bob.getString("member_id");
        message.receiverId = ann.getString("member_id");
        message.msg = "hi";
        message.receive = true;
        ChatManager.getInstance().saveChat(message, false);
        screen.sendBroadcast(new Intent(MessageService.BROADCAST_MESSAGE_RECEIVE));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("1", badge.getText().toString());

        click(form(screen), "icon2");
        Intent chat = MemberTestSupport.started(screen, ChatActivity.class);
        assertEquals(bob.getString("member_id"), chat.<MemberSeed>getParcelableExtra("ARG_CHAT_MEMBER").member_id);
        assertEquals("Bob", chat.<MemberSeed>getParcelableExtra("ARG_CHAT_MEMBER").member_name);

        topBar(screen, "right1").performClick();
        MemberTestSupport.started(screen, ChatUserListActivity.class);

        // read in the chat, the badge goes when the photo shows again
        message = ChatManager.getInstance().getChatList(message.senderId, message.receiverId, true).get(0);
        message.read = true;
        ChatManager.getInstance().updateChats(Collections.singletonList(message));
        controller.pause().resume();
        assertEquals(View.GONE, badge.getVisibility());
    }
}
