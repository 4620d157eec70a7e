package com.cyleno.smartguyde.chat;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import com.cyleno.smartguyde.chat.activity.ChatActivity;
import com.cyleno.smartguyde.chat.model.MemberSeed;
import com.cyleno.smartguyde.chat.service.MessageService;
import com.cyleno.smartguyde.stub.StubServers;
import com.garrirel.pia_framework.Variable.PIA_LocalValue;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import io.socket.client.IO;
import io.socket.client.Socket;

import static com.cyleno.smartguyde.member.Screens.jpeg;
import static com.cyleno.smartguyde.member.Screens.post;
import static com.cyleno.smartguyde.member.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat tests' common steps: the stand-in servers, members made through the API stand-in, the
 * signed-in member as member_login stores it, MessageService run and bound the way Android
 * would, and a second member as a plain socket.io client.
 */
public class ChatTestSupport {
    static int members;

    /** Starts the stand-in servers (before config and MessageService load) and resets the app's statics. */
    public static Application setUp() {
        StubServers.start(0, 0);
        Application app = RuntimeEnvironment.getApplication();
        PIA_LocalValue.init(app);
        // a device has an id; Robolectric's has none until it is given one
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        MemberSeed.clearCurrentMember();
        ChatActivity.isRunning = false;
        // Sugar finds its tables by scanning the class path, which under Robolectric is slow off the
        // main thread: the store is opened here first, as the app's screens open it.
        ChatManager.getInstance().getUnreadCount();
        return app;
    }

    /** Registers a new member with a photo through the API stand-in and signs in: its sign-in data. */
    public static JSONObject newMember(String name) throws Exception {
        String phone = "5550" + (System.nanoTime() % 100000000L) + (++members);
        post("member/register", jpeg(), "name", name, "password", "secret1", "phone_no", phone, "gender", "F", "age", "18-21",
                "email", "", "lang", "1");
        return post("member/sign_in", null, "email", phone, "password", "secret1").getJSONObject("sdata");
    }

    /** Stores the member as signed in, as member_login does after a sign-in. */
    public static void signIn(JSONObject member) throws Exception {
        for (String key : new String[]{"member_id", "session_id", "member_name", "photo"}) {
            PIA_LocalValue.set(key, member.getString(key));
        }
        MemberSeed.clearCurrentMember();
    }

    /** Runs MessageService as a started service and hands its binder to bindService callers. */
    public static MessageService startService(Application app) {
        Intent intent = new Intent(app, MessageService.class);
        MessageService service = Robolectric.buildService(MessageService.class, intent).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessageService.class), service.onBind(intent));
        return service;
    }

    /** A member's own socket.io client, registered, with the messages it receives. */
    public static class Client {
        public final Socket socket;
        public final BlockingQueue<JSONObject> inbox = new LinkedBlockingQueue<>();
        private volatile boolean registered;

        public Client(final String memberId) throws Exception {
            IO.Options opts = new IO.Options();
            opts.forceNew = true;
            socket = IO.socket(System.getProperty("smartguyde.chat_url"), opts);
            socket.on("receiveMsg_" + memberId, args -> {
                try {
                    inbox.add(new JSONObject((String) args[0]));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            socket.on(Socket.EVENT_CONNECT, args -> {
                try {
                    socket.emit("register", new Object[]{new JSONObject().put("receiverId", memberId)}, ack -> registered = true);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            socket.connect();
            waitFor(() -> registered);
        }

        public void send(String from, String to, String text) throws Exception {
            socket.emit("sendMsgToUser", new JSONObject().put("senderId", from).put("receiverId", to)
                    .put("msgTime", System.currentTimeMillis()).put("msg", text));
        }

        public JSONObject next() {
            waitFor(() -> !inbox.isEmpty());
            return inbox.poll();
        }
    }
}
