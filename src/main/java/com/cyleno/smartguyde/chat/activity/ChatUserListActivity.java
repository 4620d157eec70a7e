/*
 * Lists the stored chat partners and opens a chat when one is tapped. While the screen is resumed,
 * a receiver for MessageService.BROADCAST_MESSAGE_RECEIVE reloads the list from ChatManager on
 * each broadcast. onResume reloads it as well, so changes made while the screen was paused appear
 * on return. The final members list is the adapter's only data and is refilled in place.
 */
package com.cyleno.smartguyde.chat.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyleno.smartguyde.Navigator;
import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.chat.ChatManager;
import com.cyleno.smartguyde.chat.model.MemberSeed;
import com.cyleno.smartguyde.chat.service.MessageService;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Every stored chat partner with name and picture; a tap opens the chat with that member. The
 * list follows new messages through MessageService's broadcast.
 */
public class ChatUserListActivity extends Activity {
    /**
     * Backing list shared by the adapter and the click listener. A ListView position indexes
     * straight into it.
     */
    private final List<MemberSeed> members = new ArrayList<>();
    private UserAdapter adapter;

    /**
     * Registered without a Handler, so onReceive runs on the main thread and may touch the list
     * and the adapter.
     */
    private final BroadcastReceiver receiveMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadMembers();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_user_list);
        setTitle(R.string.chat_list_title);
        ListView list = (ListView) findViewById(R.id.lv_chat_users);
        adapter = new UserAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes members as last loaded, which is the same list the adapter
                // draws.
                Navigator.gotoChatActivity(ChatUserListActivity.this, members.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so broadcasts sent while paused are
        // missed. The loadMembers call right after catches up on them.
        registerReceiver(receiveMsgReceiver, new IntentFilter(MessageService.BROADCAST_MESSAGE_RECEIVE));
        loadMembers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. Unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(receiveMsgReceiver);
    }

    /**
     * Clears and refills the same list before notifying, so the adapter always reads from one list
     * object.
     */
    private void loadMembers() {
        members.clear();
        members.addAll(ChatManager.getInstance().getCurrentChatUserList());
        adapter.notifyDataSetChanged();
    }

    private class UserAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public MemberSeed getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_chat_user, parent, false);
            }
            MemberSeed member = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_chat_user_name)).setText(member.member_name);
            ImageView photo = (ImageView) convertView.findViewById(R.id.iv_chat_user_photo);
            // A null or empty photo shows the default picture at once. Otherwise the default
            // picture is the placeholder until Picasso loads the URL.
            if (TextUtils.isEmpty(member.photo)) {
                photo.setImageResource(R.drawable.chat_user_default);
            } else {
                Picasso.with(ChatUserListActivity.this).load(member.photo)
                        .placeholder(R.drawable.chat_user_default).into(photo);
            }
            return convertView;
        }
    }
}
