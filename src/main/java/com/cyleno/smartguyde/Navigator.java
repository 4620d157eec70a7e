/*
 * Static helpers that build intents and start the chat, chat-user-list, login and message-service
 * components. The two chat entries first check the current member's id. When it is empty they open
 * the login screen instead, so chat screens are started only for a member with a non-empty id.
 */
package com.cyleno.smartguyde;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cyleno.smartguyde.chat.activity.ChatActivity;
import com.cyleno.smartguyde.chat.activity.ChatUserListActivity;
import com.cyleno.smartguyde.chat.model.MemberSeed;
import com.cyleno.smartguyde.chat.service.MessageService;
import com.cyleno.smartguyde.member.member_login;

public class Navigator {

    /**
     * Returns the intent without starting it, so a caller can start it in its own way; the member
     * travels under the ARG_CHAT_MEMBER extra.
     */
    public static Intent getChatActivityIntent(Context context, MemberSeed member) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("ARG_CHAT_MEMBER", member);

        return intent;
    }

    public static void gotoChatActivity(Context context, MemberSeed member) {
        // user must get login in order to chat with others
        if (TextUtils.isEmpty(MemberSeed.getCurrentMember().member_id)) {
            gotoLoginActivity(context);
        } else {
            context.startActivity(getChatActivityIntent(context, member));
        }
    }

    public static void gotoChatUserListActivity(Context context) {
        if (TextUtils.isEmpty(MemberSeed.getCurrentMember().member_id)) {
            gotoLoginActivity(context);
        } else {
            Intent intent = new Intent(context, ChatUserListActivity.class);
            context.startActivity(intent);
        }
    }

    public static void gotoLoginActivity(Context context) {
        Intent intent = new Intent(context, member_login.class);
        context.startActivity(intent);
    }

    public static void startMessageService(Context ctx) {
        // The service intent is built from the application context, while the start call goes
        // through the given context.
        Intent intent = new Intent(ctx.getApplicationContext(), MessageService.class);
        ctx.startService(intent);
    }
}
