package com.cyleno.smartguyde.chat.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyleno.smartguyde.Navigator;
import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.chat.ChatManager;
import com.cyleno.smartguyde.chat.model.ChatMessageSeed;
import com.cyleno.smartguyde.chat.model.MemberSeed;
import com.cyleno.smartguyde.chat.service.MessageService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One-to-one chat with the member passed as "ARG_CHAT_MEMBER": the stored history, live incoming
 * messages through MessageService, and sending. Messages shown here count as read.
 */
public class ChatActivity extends Activity implements MessageService.MessageReceiver {
    /**
     * True while this screen is in front. MessageService reads it on the socket thread and posts
     * no notification while it is set.
     */
    public static volatile boolean isRunning = false;

    private MemberSeed partner;
    private MemberSeed me;
    private MessageService messageService;
    private final List<ChatMessageSeed> messages = new ArrayList<>();
    private ChatAdapter adapter;
    private ListView chatList;
    private EditText input;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            messageService = ((MessageService.MessageBinder) service).getService();
            messageService.registerMessageReceiver(partner.member_id, ChatActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            messageService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        partner = getIntent().getParcelableExtra("ARG_CHAT_MEMBER");
        me = MemberSeed.getCurrentMember();
        setTitle(partner.member_name);

        // A partner written to first is kept, so the chat list shows them; a stored one keeps the
        // details the server sent.
        if (ChatManager.getInstance().getUsers(partner.member_id).isEmpty()) {
            ChatManager.getInstance().saveOrUpdateUser(partner);
        }

        chatList = (ListView) findViewById(R.id.lv_chat);
        input = (EditText) findViewById(R.id.et_chat_message);
        adapter = new ChatAdapter();
        chatList.setAdapter(adapter);
        ((Button) findViewById(R.id.btn_chat_send)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(input.getText().toString().trim());
            }
        });

        // A screen that only binds gets a service without a socket: start it as well.
        Navigator.startMessageService(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        bindService(new Intent(this, MessageService.class), connection, Context.BIND_AUTO_CREATE);
        loadHistory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (messageService != null) {
            messageService.unregisterMessageReceiver(partner.member_id);
            messageService = null;
        }
        unbindService(connection);
    }

    /**
     * Runs on the socket thread. MessageService has stored the message before this call, so the
     * list is reloaded from the store, which also drops a message delivered twice.
     */
    @Override
    public void onMessageReceive(ChatMessageSeed chatMessageSeed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadHistory();
            }
        });
    }

    private void send(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        long timestamp = System.currentTimeMillis();
        if (messageService != null) {
            messageService.sendTextMessage(text, timestamp, me.member_id, partner.member_id);
        }
        // "-1" lets a local message past the msgId check; the server gives received ones their id.
        ChatMessageSeed seed = new ChatMessageSeed();
        seed.msgId = "-1";
        seed.senderId = me.member_id;
        seed.receiverId = partner.member_id;
        seed.receive = false;
        seed.msgTime = timestamp;
        seed.msg = text;
        ChatManager.getInstance().saveChat(seed, true);
        input.setText("");
        loadHistory();
    }

    /**
     * Both directions of the conversation in time order. The incoming ones are marked read.
     */
    private void loadHistory() {
        List<ChatMessageSeed> incoming = ChatManager.getInstance().getChatList(partner.member_id, me.member_id, true);
        List<ChatMessageSeed> unread = new ArrayList<>();
        for (ChatMessageSeed seed : incoming) {
            if (!seed.read) {
                seed.read = true;
                unread.add(seed);
            }
        }
        if (!unread.isEmpty()) {
            ChatManager.getInstance().updateChats(unread);
        }
        messages.clear();
        messages.addAll(incoming);
        messages.addAll(ChatManager.getInstance().getChatList(me.member_id, partner.member_id, false));
        Collections.sort(messages, new Comparator<ChatMessageSeed>() {
            @Override
            public int compare(ChatMessageSeed a, ChatMessageSeed b) {
                int byTime = Long.compare(a.msgTime, b.msgTime);
                return byTime != 0 ? byTime : Long.compare(a.currentTime, b.currentTime);
            }
        });
        adapter.notifyDataSetChanged();
        chatList.setSelection(messages.size() - 1);
    }

    private class ChatAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public ChatMessageSeed getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_chat_message, parent, false);
            }
            ChatMessageSeed seed = getItem(position);
            TextView text = (TextView) convertView.findViewById(R.id.tv_chat_message);
            TextView time = (TextView) convertView.findViewById(R.id.tv_chat_time);
            text.setText(seed.msg);
            text.setBackgroundResource(seed.receive ? R.drawable.chat_bubble_in : R.drawable.chat_bubble_out);
            time.setText(DateFormat.format("yyyy-MM-dd HH:mm", seed.msgTime));
            ((LinearLayout) convertView).setGravity(seed.receive ? Gravity.START : Gravity.END);
            return convertView;
        }
    }
}
