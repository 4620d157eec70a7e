/*
 * Stores local chat messages and chat members through the OrmManager singleton, reached through
 * one shared ChatManager instance. Incoming messages go through saveChat or updateChat, which look
 * up the msgId first, store only unseen ones and stamp each with a distinct save time from
 * newSaveTime. updateChats stores a whole list as given. Reads filter messages by sender, receiver
 * and direction, count unread rows or list members. The only state held is lastSaveTime, shared by
 * every caller of the instance.
 */
package com.cyleno.smartguyde.chat;

import android.text.TextUtils;

import com.cyleno.smartguyde.chat.model.ChatMessageSeed;
import com.cyleno.smartguyde.chat.model.MemberSeed;
import com.cyleno.smartguyde.chat.orm.OrmManager;

import java.util.List;

public class ChatManager {
    private static final ChatManager ourInstance = new ChatManager();
    /** The save time given last: currentTime is a message's unique key, so no two get the same. */
    private long lastSaveTime;

    private ChatManager() {
    }

    public static ChatManager getInstance() {
        return ourInstance;
    }

    /**
     * Empties both tables: all messages and all stored members.
     */
    public void clearAll() {
        OrmManager.getInstance().deleteAll(ChatMessageSeed.class);
        OrmManager.getInstance().deleteAll(MemberSeed.class);
    }

    public List<ChatMessageSeed> getChatList(String senderId, String receiverId, boolean receive) {
        // The arguments follow the placeholder order, so receiverId comes before senderId, and the
        // boolean is matched as the string "1" or "0".
        return OrmManager.getInstance().query(ChatMessageSeed.class, "RECEIVER_ID=? AND SENDER_ID=? AND RECEIVE=?", receiverId,
                senderId, receive ? "1" : "0");
    }

    public List<MemberSeed> getCurrentChatUserList() {
        return OrmManager.getInstance().listAll(MemberSeed.class);
    }

    public int getUnreadCount() {
        List<ChatMessageSeed> seedList = OrmManager.getInstance().query(ChatMessageSeed.class, "READ=?","0");
        // A null query result counts as zero unread messages.
        return seedList != null ? seedList.size() : 0;
    }

    public void saveChat(ChatMessageSeed chatMessageSeed, boolean hasRead) {
        List<ChatMessageSeed> chatMessageSeeds = OrmManager.getInstance().getByMsgId(chatMessageSeed.msgId);

        // A msgId already stored is left as it is, and hasRead is then ignored.
        if (chatMessageSeeds.size() <= 0) {
            chatMessageSeed.read = hasRead;
            chatMessageSeed.currentTime = newSaveTime();
            OrmManager.getInstance().save(chatMessageSeed);
        }
    }

    public void saveOrUpdateUser(MemberSeed memberSeed) {
        // Null members and the signed-in member's own record are never stored; getCurrentMember
        // may load that record from local settings first.
        if (memberSeed != null && !TextUtils.equals(memberSeed.member_id, MemberSeed.getCurrentMember().member_id)) {
            OrmManager.getInstance().saveOrUpdate(memberSeed);
        }
    }

    public List<MemberSeed> getUsers(String memberId) {
        return OrmManager.getInstance().query(MemberSeed.class, "MEMBERID=?", memberId);
    }

    /**
     * Saves each message whose msgId is not stored yet.
     *
     * @param chatMessageSeeds
     */
    public void updateChat(ChatMessageSeed... chatMessageSeeds) {
        if (chatMessageSeeds != null) {
            for (ChatMessageSeed messageSeed : chatMessageSeeds) {
                List<ChatMessageSeed> stored = OrmManager.getInstance().getByMsgId(messageSeed.msgId);
                // Unlike saveChat, read is kept as received; a new message gets its own save time.
                if (stored.size() <= 0) {
                    messageSeed.currentTime = newSaveTime();
                    OrmManager.getInstance().saveOrUpdate(messageSeed);
                }
            }
        }
    }

    /** The current time in milliseconds, or one past the last given when that is not earlier. */
    private synchronized long newSaveTime() {
        // Synchronized, so concurrent saves never share a value. Example: last 1000 and the clock
        // at 1000 gives 1001, while the clock at 1005 gives 1005.
        lastSaveTime = Math.max(System.currentTimeMillis(), lastSaveTime + 1);
        return lastSaveTime;
    }

    public void updateChats(List<ChatMessageSeed> chatMessageSeed) {
        // Unlike the other save paths, there is no msgId check and currentTime is not assigned.
        OrmManager.getInstance().saveOrUpdateList(chatMessageSeed);
    }
}
