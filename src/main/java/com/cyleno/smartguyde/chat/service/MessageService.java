/*
 * Keeps a Socket.IO connection for chat inside an Android bound service and moves messages between
 * it, local storage and the UI. connect() builds the socket once, attaches lifecycle handlers and,
 * through listen(), subscribes this object to the signed-in member's "receiveMsg_<id>" event. Each
 * incoming message goes to call(), which stores the sender, receiver and message through
 * ChatManager, shows a notification when ChatActivity is not running, broadcasts it, hands it to
 * the receiver registered for its sender and acknowledges it. Lost or failed connections are
 * retried on the main looper every 3 seconds until disconnect() sets the stop flag. Clients bind,
 * obtain the service through MessageBinder and send with sendTextMessage().
 */
package com.cyleno.smartguyde.chat.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.cyleno.smartguyde.Navigator;
import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.chat.ChatManager;
import com.cyleno.smartguyde.chat.activity.ChatActivity;
import com.cyleno.smartguyde.chat.model.ChatMessageSeed;
import com.cyleno.smartguyde.chat.model.MemberSeed;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageService extends Service implements IMessageAction, IConnection, Emitter.Listener {
    private static final String TAG = MessageService.class.getSimpleName();
    private static final String ARG_RECEIVE_MSG = "ARG_RECEIVE_MSG";

    /**
     * Action of the broadcast sent for each received message; the message travels as a
     * ChatMessageSeed extra under ARG_RECEIVE_MSG.
     */
    public static final String BROADCAST_MESSAGE_RECEIVE = "com.cyleno.smartguyde.BROADCAST_MESSAGE_RECEIVE";
    public static final String TEST_URL = "https://socketio-chat.now.sh/";
    /**
     * Read once at class load from the system property, falling back to the given default.
     */
    private static final String SocketUrl = System.getProperty("smartguyde.chat_url", "http://chat.example:6998/");
    private static final int PORT = 6998;

    private Socket socket;

    /**
     * Returned from every onBind() so clients can reach this instance through getService().
     */
    Binder binder = new MessageBinder();

    /**
     * Null until the first registerMessageReceiver(); keyed by the sender's member id, so one
     * receiver per sender.
     */
    private Map<String, MessageReceiver> messageReceivers;
    /** Picasso holds its targets weakly: each sender's photo target is kept here until it answers. */
    private final Set<Target> photoTargets = new HashSet<>();
    private boolean isConnecting = false;
    /** Set by disconnect(): no reconnect runs until connect() is called again. */
    private volatile boolean isDisconnected = false;
    /**
     * Member whose "receiveMsg_" event currently delivers to call(); null until listen() first
     * runs.
     */
    private String listeningMemberId;

    @Override
    public void call(Object... args) {
        try {
            // args[0] must be the JSON text; any other type or malformed JSON throws and lands in
            // the catch, so nothing is stored or acknowledged.
            JSONObject obj = new JSONObject((String)args[0]);
            Log.d(TAG, "Receive Message:" + obj);
            ChatMessageSeed chatMessageSeed = new ChatMessageSeed();
            chatMessageSeed.receive = true;
            chatMessageSeed.msgId = obj.optString("id");
            chatMessageSeed.msg = obj.optString("msg");

            // optLong yields 0 when "msgTime" is missing or unparsable; e.g. with no "msgTime" the
            // message is stamped with the current time instead of 0.
            chatMessageSeed.msgTime = obj.optLong("msgTime") == 0  ? System.currentTimeMillis() : obj.optLong("msgTime") ;

            // Kept outside the block so the notification below can tell whether a sender came with
            // the message.
            MemberSeed sender = null;
            JSONObject senderObj = obj.optJSONObject("sender");
            if (senderObj != null) {
                String id = senderObj.optString("id");
                String member_name = senderObj.optString("member_name");
                String photo = senderObj.optString("photo");

                sender =  new MemberSeed(id,member_name,photo);
                // The sender is stored before the message so the member record exists when the
                // chat is saved and displayed.
                ChatManager.getInstance().saveOrUpdateUser(sender);
                chatMessageSeed.senderId = id;
            }
            JSONObject receiverObj = obj.optJSONObject("receiver");
            if (receiverObj != null) {
                String id = receiverObj.optString("id");

                String member_name = receiverObj.optString("member_name");
                String photo = receiverObj.optString("photo");

                MemberSeed receiver =  new MemberSeed(id,member_name,photo);
                ChatManager.getInstance().saveOrUpdateUser(receiver);
                chatMessageSeed.receiverId = id;
            }
            ChatManager.getInstance().saveChat(chatMessageSeed,false);

            // the notification needs sender details; without them it would fail on the main thread
            if (!ChatActivity.isRunning && sender != null)
                sendNotification(sender, chatMessageSeed);

            // The broadcast goes out on every message, whether or not a receiver is registered or
            // a notification was shown.
            Intent intent = new Intent(BROADCAST_MESSAGE_RECEIVE);
            intent.putExtra(ARG_RECEIVE_MSG, chatMessageSeed);
            sendBroadcast(intent);
            // Map keys are unique, so only the receiver registered under this message's sender id
            // is called; with no "sender" object senderId is not set here.
            if (messageReceivers != null) {
                Iterator<Map.Entry<String, MessageReceiver>> iterator = messageReceivers.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, MessageReceiver> messageReceiverEntry = iterator.next();
                    if (messageReceiverEntry.getKey().equals(chatMessageSeed.senderId)) {
                        MessageReceiver messageReceiver = messageReceiverEntry.getValue();
                        messageReceiver.onMessageReceive(chatMessageSeed);
                    }
                }
            }
            // Sent last, so any exception in storing or dispatching skips the acknowledgement.
            sendAck(chatMessageSeed.receiverId, obj.optString("id"));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean connect() {
        boolean isConnect = true;
        // Clears the flag left by disconnect() so the retries scheduled by reconnect() run again.
        isDisconnected = false;
        try {
            if(socket != null){
                isConnecting = true;
                // Rebinds the message listener first, in case a different member signed in since
                // the socket was built.
                listen();
                socket.connect();
            } else {
                IO.Options opts = new IO.Options();
                // Makes the client open a fresh manager instead of reusing a cached connection for
                // the same URL.
                opts.forceNew = true;
                socket = IO.socket(SocketUrl, opts);
                socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        isConnecting = false;
                        // Runs on each successful connect, including reconnects, so the server
                        // links this socket to the current member every time.
                        sendRegister(MemberSeed.getCurrentMember().member_id);
                        Log.d(TAG, "Connect Success:" + args.toString());
                    }
                }).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        Log.d(TAG, "Disconnect Success:" + args.toString());
                        // After a logout nobody is signed in: the socket stays off until the next
                        // member connects.
                        if (!TextUtils.isEmpty(MemberSeed.getCurrentMember().member_id))
                            reconnect();
                    }
                }).on(Socket.EVENT_CONNECTING, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        Log.d(TAG, "Connecting:" + args.toString());
                    }
                }).on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        Log.d(TAG, "Connect Error:" + args.toString());
                        // Failed and timed-out attempts get the same delayed retry as a dropped
                        // connection.
                        reconnect();
                    }
                }).on(Socket.EVENT_CONNECT_TIMEOUT, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        Log.d(TAG, "Connect Timeout:" + args.toString());
                        reconnect();
                    }
                });
                listen();
                Log.d(TAG,"user_id: "+MemberSeed.getCurrentMember().member_id);
                socket.connect();
                isConnect = false;
                Log.d(TAG, "connect on:" + SocketUrl);
            }
        }catch (URISyntaxException e){
            // IO.socket() throws for a malformed URL; the socket then stays null and later sends
            // and ack calls do nothing.
            isConnect = false;
            e.printStackTrace();
        }
        return isConnect;
    }

    /**
     * Moves the "receiveMsg_<id>" listener to the member signed in now.
     */
    private void listen() {
        // Removing the old registration first keeps one member's channel bound; e.g. switching
        // from member "7" to "42" drops "receiveMsg_7" and adds "receiveMsg_42".
        socket.off("receiveMsg_" + listeningMemberId, this);
        listeningMemberId = MemberSeed.getCurrentMember().member_id;
        socket.on("receiveMsg_" + listeningMemberId, this);
    }

    /**
     * Each call posts its own attempt 3000 ms later on the main thread; the flag and the socket
     * are checked when it runs, not when it is scheduled.
     */
    public void reconnect() {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A disconnect() made during the 3-second wait cancels this attempt.
                if (socket != null && !isDisconnected)
                    socket.connect();
            }
        }, 3 * 1000);
    }

    @Override
    public boolean disconnect() {
        Log.d(TAG, "disconnect on:" + SocketUrl);
        // Set before disconnecting so the disconnect handler's retry, which runs later, finds the
        // flag and does not reconnect.
        isDisconnected = true;
        if(socket != null) {
            socket.disconnect();
        }
        return true;
    }

    @Override
    public boolean isConnected() {
        // False before connect() has built a socket.
        return socket != null && socket.connected();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 重连
        if(!TextUtils.isEmpty(MemberSeed.getCurrentMember().member_id)){
            // Only starts a connection when a member is signed in and none is open, so repeated
            // start commands do not reconnect a live socket.
            if(!isConnected()){
                connect();
            }
        }
        // START_STICKY asks the system to restart the service after it is killed, which reruns
        // this check.
        return START_STICKY;
    }

    /**
     * A later registration for the same sender replaces the earlier receiver.
     */
    public void registerMessageReceiver(String sender, MessageReceiver receiver){
        if (messageReceivers == null)
            messageReceivers = new HashMap<>();
        messageReceivers.put(sender, receiver);
    }

    private void sendNotification(final MemberSeed sender, final ChatMessageSeed chatMessageSeed) {

        // Picasso's into() has to be called on the main thread, while call() runs on the socket's
        // thread, so the image load is posted there.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        photoTargets.remove(this);
                        sendNotification(bitmap, sender, chatMessageSeed);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        photoTargets.remove(this);
                        // If the photo cannot be loaded the notification still appears, with the
                        // launcher icon as its large image.
                        sendNotification(BitmapFactory.decodeResource(getResources(),
                                R.drawable.ic_launcher), sender, chatMessageSeed);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
                photoTargets.add(target);
                Picasso.with(MessageService.this).load(sender.photo).into(target);
            }
        });
    }

    /**
     * Builds the notification shown for a received message; tapping it opens the chat with this
     * sender.
     */
    private void sendNotification(Bitmap bitmap, MemberSeed sender, ChatMessageSeed chatMessageSeed){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentText(chatMessageSeed.msg)
                .setContentTitle(sender.member_name)
                .setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(true) //用户触摸时，自动关闭
                .setOngoing(false)
                .setLargeIcon(bitmap);
        // Request code 0 with FLAG_UPDATE_CURRENT makes the system update the extras of a matching
        // pending intent instead of creating another.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, Navigator.getChatActivityIntent(this, sender), PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // One notification a sender; the id need not be a number.
        notificationManager.notify(sender.member_id.hashCode(), builder.build());
    }

    @Override
    public void sendTextMessage(String content, long timeStamp, String senderId, String receiverId) {
        // With no socket yet the message is dropped, not queued.
        if (socket != null){

            JSONObject obj = new JSONObject();
            try {
                obj.put("senderId", senderId);
                obj.put("receiverId", receiverId);
                obj.put("msgTime", timeStamp);
                // Payload shape, e.g.
                // {"senderId":"7","receiverId":"42","msgTime":1700,"msg":"hi"}; a failed put is
                // logged and the partly filled object is still emitted.
                obj.put("msg", content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "Send Message:" + obj);
            // The server's acknowledgement is only logged; delivery status is not recorded.
            socket.emit("sendMsgToUser", obj, new Ack() {
                @Override
                public void call(Object... args) {
                    Log.d(TAG, Arrays.toString(args));
                }
            });
        }
    }
    /**
     * Tells the server a message was received, using the receiver's id and the message id from the
     * incoming JSON.
     */
    public void sendAck(String receiverId, String messageId) {
        if (socket != null){
            JSONObject obj = new JSONObject();
            try {
                obj.put("receiverId", receiverId);
                obj.put("id", messageId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "ack:" + obj);
            socket.emit("receivedMsg", obj, new Ack() {
                @Override
                public void call(Object... args) {
                    Log.d(TAG, Arrays.toString(args));
                }
            });
        }
    }
    /**
     * Called from the connect handler with the current member id so the server routes that
     * member's messages to this socket.
     */
    public void sendRegister(String receiverId) {
        if (socket != null){
            JSONObject obj = new JSONObject();
            try {
                obj.put("receiverId", receiverId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "ack:" + obj);
            socket.emit("register", obj, new Ack() {
                @Override
                public void call(Object... args) {
                    Log.d(TAG, Arrays.toString(args));
                }
            });
        }
    }

    /**
     * Does nothing when no receiver was ever registered.
     */
    public void unregisterMessageReceiver(String sender) {
        if (messageReceivers != null)
            messageReceivers.remove(sender);
    }

    /**
     * Handed out by onBind(); bound clients call getService() to reach register, send and
     * connection methods directly.
     */
    public class MessageBinder extends Binder {

        public MessageService getService() {
            return MessageService.this;
        }
    }

    /**
     * Called from call() for messages whose sender id matches the key it was registered under.
     */
    public interface MessageReceiver {
        void onMessageReceive(ChatMessageSeed chatMessageSeed);
    }
}
