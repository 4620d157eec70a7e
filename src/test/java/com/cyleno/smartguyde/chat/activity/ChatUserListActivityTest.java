/*
 * Checks the chat partner list built from the partners that ChatManager stores. Bob and the
 * signed-in member are stored, and only Bob's row is expected, so the member's own entry is not
 * listed. A new partner stored while the screen is open appears after a receive broadcast, sent
 * here by hand as MessageService would send it. Tapping a row must open ChatActivity with that
 * partner in the intent.
 */
package com.cyleno.smartguyde.chat.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// A sandbox of the chat tests' own (the extra instrumented package sets it apart): the stand-ins start
// in it before the app's config and MessageService load and read their addresses, whatever ran before.
@Config(instrumentedPackages = "com.cyleno.smartguyde.stub")
public class ChatUserListActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = ChatTestSupport.setUp();
    }

    @Test
    public void listShowsStoredPartnersAndOpensTheirChat() throws Exception {
        JSONObject me = ChatTestSupport.newMember("Ann");
        ChatTestSupport.signIn(me);
        // Two users are stored, Bob and the signed-in member, yet the list below is expected to
        // show one row.
        ChatManager.getInstance().saveOrUpdateUser(new MemberSeed("901", "Bob", ""));
        ChatManager.getInstance().saveOrUpdateUser(MemberSeed.getCurrentMember());

        ChatUserListActivity screen = Robolectric.buildActivity(ChatUserListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_chat_users);
        assertEquals(1, list.getAdapter().getCount());
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_chat_user_name);
        assertEquals("Bob", name.getText().toString());

        // a message from a new partner arrives while the list is open
        ChatManager.getInstance().saveOrUpdateUser(new MemberSeed("902", "Cy", ""));
        // An empty ChatMessageSeed is enough, because only the broadcast's action has to reach the
        // screen for it to reload the list.
        screen.sendBroadcast(new Intent(MessageService.BROADCAST_MESSAGE_RECEIVE).putExtra("ARG_RECEIVE_MSG", new ChatMessageSeed()));
        // Broadcast receivers run on the main looper, which must be idled before the rows are
        // counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());

        // Position 1 is expected to be Cy, the partner stored second; the intent the click starts
        // carries that partner as ARG_CHAT_MEMBER.
        list.performItemClick(null, 1, 1);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Cy", ((MemberSeed) opened.getParcelableExtra("ARG_CHAT_MEMBER")).member_name);
    }
}
