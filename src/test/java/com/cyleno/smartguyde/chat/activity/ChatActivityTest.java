/*
 * Drives the chat screen end to end against the local servers that StubServers runs. Two members
 * are registered, Ann is signed in with MessageService running, and Bob talks through a plain
 * socket.io client. A message sent while the screen is closed must be counted unread, then shown
 * and no longer counted once ChatActivity opens. A message typed on the screen must reach Bob's
 * client and empty the input, and a later message from Bob must be added to the open list. Each
 * step waits on the service's connection, the unread count or the row count, because messages
 * arrive on socket threads and not in call order.
 */
package com.cyleno.smartguyde.chat.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyleno.smartguyde.Navigator;
import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.chat.ChatManager;
import com.cyleno.smartguyde.chat.ChatTestSupport;
import com.cyleno.smartguyde.chat.model.ChatMessageSeed;
import com.cyleno.smartguyde.chat.model.MemberSeed;
import com.cyleno.smartguyde.chat.service.MessageService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import static com.cyleno.smartguyde.member.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// A sandbox of the chat tests' own (the extra instrumented package sets it apart): the stand-ins start
// in it before the app's config and MessageService load and read their addresses, whatever ran before.
@Config(instrumentedPackages = "com.cyleno.smartguyde.stub")
public class ChatActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = ChatTestSupport.setUp();
    }

    /**
     * Casts the adapter's item to ChatMessageSeed and reads its text, so it holds only while the
     * adapter's items are ChatMessageSeed objects.
     */
    private static String text(ListView list, int position) {
        return ((ChatMessageSeed) list.getAdapter().getItem(position)).msg;
    }

    @Test
    public void chatShowsHistorySendsAndReceivesLive() throws Exception {
        JSONObject me = ChatTestSupport.newMember("Ann"), partner = ChatTestSupport.newMember("Bob");
        String myId = me.getString("member_id"), partnerId = partner.getString("member_id");
        ChatTestSupport.signIn(me);
        MessageService service = ChatTestSupport.startService(app);
        ChatTestSupport.Client bob = new ChatTestSupport.Client(partnerId);
        // The service's socket must be connected before Bob sends, so this wait comes before the
        // first message.
        waitFor(service::isConnected);

        bob.send(partnerId, myId, "are you there?");
        waitFor(() -> ChatManager.getInstance().getUnreadCount() == 1);

        // opened as photo_detail's message button opens it
        shadowOf(app).clearStartedServices();
        MemberSeed seed = new MemberSeed(partnerId, "Bob", "");
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                Navigator.getChatActivityIntent(app, seed)).setup();
        ChatActivity chat = controller.get();
        ListView list = chat.findViewById(R.id.lv_chat);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MessageService.class.getName(), started.getComponent().getClassName());
        // One row: the message that arrived while the screen was closed, loaded as history.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("are you there?", text(list, 0));
        assertEquals(0, ChatManager.getInstance().getUnreadCount());
        assertEquals(true, ChatActivity.isRunning);

        ((EditText) chat.findViewById(R.id.et_chat_message)).setText("yes, here");
        chat.findViewById(R.id.btn_chat_send).performClick();
        JSONObject sent = bob.next();
        assertEquals("yes, here", sent.getString("msg"));
        assertEquals(myId, sent.getJSONObject("sender").getString("id"));
        assertEquals(partnerId, sent.getJSONObject("receiver").getString("id"));
        assertEquals("", ((EditText) chat.findViewById(R.id.et_chat_message)).getText().toString());

        bob.send(partnerId, myId, "great");
        // Three rows, in order: the message received earlier, the one just sent and Bob's live
        // "great".
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("yes, here", text(list, 1));
        assertEquals("great", text(list, 2));
        assertEquals(0, ChatManager.getInstance().getUnreadCount());

        // Taking the screen down must reset the static isRunning flag; both sockets are then
        // closed so their threads do not outlive the test.
        controller.pause().stop().destroy();
        assertEquals(false, ChatActivity.isRunning);
        bob.socket.disconnect();
        service.disconnect();
    }
}
