/*
 * Checks MessageService against the local chat server that StubServers runs. An incoming message
 * must be stored unread, acknowledged to the server, broadcast, and shown as a notification with
 * the sender's name, text and photo that opens the chat. The same message delivered again must not
 * be stored twice, a sender id with letters must still be notified, and a disconnect must not be
 * undone by a later reconnect. Messages saved in one burst must all be kept, and after a logout
 * the next member on the device must get only their own messages. Each test waits for isConnected
 * before anything is sent.
 */
package com.cyleno.smartguyde.chat.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.activities.SettingsActivity;
import com.cyleno.smartguyde.chat.ChatManager;
import com.cyleno.smartguyde.chat.ChatTestSupport;
import com.cyleno.smartguyde.chat.activity.ChatActivity;
import com.cyleno.smartguyde.chat.model.ChatMessageSeed;
import com.cyleno.smartguyde.chat.model.MemberSeed;
import com.cyleno.smartguyde.stub.StubServers;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.cyleno.smartguyde.member.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// A sandbox of the chat tests' own (the extra instrumented package sets it apart): the stand-ins start
// in it before the app's config and MessageService load and read their addresses, whatever ran before.
@Config(instrumentedPackages = "com.cyleno.smartguyde.stub")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageServiceTest {
    private Application app;

    @Before
    public void setUp() {
        app = ChatTestSupport.setUp();
    }

    /** The chat stand-in's messages not yet acknowledged by the member. */
    private static Map<?, ?> pending(String memberId) {
        Map<String, Map<?, ?>> pending = ReflectionHelpers.getField(StubServers.chat, "pending");
        synchronized (pending) {
            return pending.containsKey(memberId) ? new java.util.HashMap<>(pending.get(memberId)) : new java.util.HashMap<>();
        }
    }

    @Test
    public void incomingMessageIsStoredOnceAcknowledgedBroadcastAndNotified() throws Exception {
        JSONObject me = ChatTestSupport.newMember("Ann"), partner = ChatTestSupport.newMember("Bob");
        String myId = me.getString("member_id"), partnerId = partner.getString("member_id");
        ChatTestSupport.signIn(me);
        final List<ChatMessageSeed> broadcasts = new ArrayList<>();
        // The receiver is registered before the service starts, so the broadcast for the first
        // message cannot be missed.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.<ChatMessageSeed>getParcelableExtra("ARG_RECEIVE_MSG"));
            }
        }, new IntentFilter(MessageService.BROADCAST_MESSAGE_RECEIVE));
        MessageService service = ChatTestSupport.startService(app);
        ChatTestSupport.Client bob = new ChatTestSupport.Client(partnerId);
        waitFor(service::isConnected);

        bob.send(partnerId, myId, "hello");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification comes first, then the wait for the server to drop the message from
        // pending, which happens once the service has acknowledged it.
        waitFor(() -> shadowOf(notifications).size() == 1);
        waitFor(() -> pending(myId).isEmpty());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Bob", shadowOf(notification).getContentTitle().toString());
        assertEquals("hello", shadowOf(notification).getContentText().toString());
        // The sender's photo is fetched from its URL and only the centre pixels are compared,
        // because the large icon need not have the photo's size.
        Bitmap photo = BitmapFactory.decodeStream(new URL(partner.getString("photo")).openStream());
        Bitmap icon = notification.getLargeIcon().getBitmap();
        assertEquals("the sender's photo", photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2),
                icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
        // The notification's tap must open ChatActivity for the sender, passed as ARG_CHAT_MEMBER.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(partnerId, open.<MemberSeed>getParcelableExtra("ARG_CHAT_MEMBER").member_id);
        assertEquals(1, broadcasts.size());
        assertEquals("hello", broadcasts.get(0).msg);
        List<ChatMessageSeed> stored = ChatManager.getInstance().getChatList(partnerId, myId, true);
        assertEquals(1, stored.size());
        // A received message is stored unread.
        assertFalse(stored.get(0).read);
        assertEquals("Bob", ChatManager.getInstance().getUsers(partnerId).get(0).member_name);

        // the server delivers a message again until it is acknowledged: it is stored once
        JSONObject again = new JSONObject().put("id", stored.get(0).msgId).put("msg", "hello")
                .put("sender", new JSONObject().put("id", partnerId).put("member_name", "Bob").put("photo", ""))
                .put("receiver", new JSONObject().put("id", myId).put("member_name", "Ann").put("photo", ""));
        // Calls the message handler directly with the stored message's id, as a second delivery
        // from the server would arrive. Both the stored count and the unread count must stay at 1.
        service.call(again.toString());
        assertEquals(1, ChatManager.getInstance().getChatList(partnerId, myId, true).size());
        assertEquals(1, ChatManager.getInstance().getUnreadCount());
        bob.socket.disconnect();
        service.disconnect();
    }

    @Test
    public void aSenderIdThatIsNoNumberIsNotifiedAndADisconnectStays() throws Exception {
        JSONObject me = ChatTestSupport.newMember("Ann");
        ChatTestSupport.signIn(me);
        MessageService service = ChatTestSupport.startService(app);
        waitFor(service::isConnected);
        // The sender id "b7" is not a number. The member's own photo URL serves as the sender's
        // photo, so the notification has an image it can fetch.
        service.call(new JSONObject().put("id", "m-b7").put("msg", "hi")
                .put("sender", new JSONObject().put("id", "b7").put("member_name", "Bea").put("photo", me.getString("photo")))
                .put("receiver", new JSONObject().put("id", me.getString("member_id"))).toString());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).size() == 1);

        // no reconnect 3 s later undoes it
        service.disconnect();
        for (int i = 0; i < 5; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(200);
        }
        assertFalse(service.isConnected());
    }

    @Test
    public void messagesSavedInOneMillisecondAreAllKept() {
        for (int i = 0; i < 20; i++) {
            ChatMessageSeed seed = new ChatMessageSeed();
            seed.msgId = "m" + i;
            seed.senderId = "21";
            seed.receiverId = "12";
            seed.receive = true;
            ChatManager.getInstance().saveChat(seed, false);
        }
        assertEquals(20, ChatManager.getInstance().getChatList("21", "12", true).size());
    }

    @Test
    public void logoutClearsTheChatAndTheNextMemberGetsTheirOwnMessages() throws Exception {
        JSONObject ann = ChatTestSupport.newMember("Ann"), bob = ChatTestSupport.newMember("Bob"), cy = ChatTestSupport.newMember("Cy");
        String annId = ann.getString("member_id"), bobId = bob.getString("member_id"), cyId = cy.getString("member_id");
        ChatTestSupport.signIn(ann);
        MessageService service = ChatTestSupport.startService(app);
        ChatTestSupport.Client bobClient = new ChatTestSupport.Client(bobId);
        waitFor(service::isConnected);
        bobClient.send(bobId, annId, "for Ann");
        waitFor(() -> ChatManager.getInstance().getUnreadCount() == 1);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Logging out through the settings screen, then idling the main looper to run the work
        // that the click posts.
        settings.findViewById(R.id.logout_box).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", MemberSeed.getCurrentMember().member_id);
        assertEquals(0, ChatManager.getInstance().getCurrentChatUserList().size());
        assertEquals(0, ChatManager.getInstance().getUnreadCount());
        // Ten seconds of main-looper time, well past a 3 s delay, with short sleeps for the socket
        // threads, before checking that no connection came back.
        for (int i = 0; i < 10; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        assertFalse("no socket comes back for nobody", service.isConnected());

        // Cy signs in on the same device: member_login starts the service again
        ChatTestSupport.signIn(cy);
        // A second start command, id 2, made on the running service as a new sign-in would make
        // it.
        service.onStartCommand(new Intent(app, MessageService.class), 0, 2);
        waitFor(service::isConnected);
        // One message goes to Ann, now signed out, and one goes to Cy. Only Cy's is expected to be
        // counted unread.
        bobClient.send(bobId, annId, "for Ann again");
        bobClient.send(bobId, cyId, "for Cy");
        waitFor(() -> ChatManager.getInstance().getUnreadCount() == 1);
        // The extra pause gives Ann's message time to arrive if the service still received it, so
        // the empty check below means something.
        Thread.sleep(300);
        List<ChatMessageSeed> forCy = ChatManager.getInstance().getChatList(bobId, cyId, true);
        assertEquals(1, forCy.size());
        assertEquals("for Cy", forCy.get(0).msg);
        assertTrue(ChatManager.getInstance().getChatList(bobId, annId, true).isEmpty());
        bobClient.socket.disconnect();
        service.disconnect();
    }
}
