/*
 * A chat message row that the ORM stores as a table and that Android passes between components as
 * a Parcelable. writeToParcel and the Parcel constructor must use the same field order, with the
 * two booleans written as single bytes. CREATOR rebuilds instances through that constructor.
 */
package com.cyleno.smartguyde.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.dsl.Table;
import com.orm.dsl.Unique;

@Table
public class ChatMessageSeed implements Parcelable {

    /**
     * This is the unique column. saveChat fills it with the save time in milliseconds, one
     * later than the last when two saves fall in the same millisecond.
     */
    @Unique
    public long currentTime;
    public String msg;
    public long msgTime;
    public boolean read;
    /**
     * ChatManager.getChatList filters on this flag, and getUnreadCount counts rows whose read is
     * 0.
     */
    public boolean receive;
    public String receiverId;
    public String senderId;
    /**
     * ChatManager looks rows up by this id to skip messages that are already stored.
     */
    public String msgId;

    public ChatMessageSeed() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order must be repeated in the Parcel constructor, or the fields read
        // back shifted.
        dest.writeLong(this.currentTime);
        dest.writeString(this.msg);
        dest.writeLong(this.msgTime);
        dest.writeByte(this.read ? (byte) 1 : (byte) 0);
        dest.writeByte(this.receive ? (byte) 1 : (byte) 0);
        dest.writeString(this.receiverId);
        dest.writeString(this.senderId);
        dest.writeString(this.msgId);
    }

    protected ChatMessageSeed(Parcel in) {
        this.currentTime = in.readLong();
        this.msg = in.readString();
        this.msgTime = in.readLong();
        // Any nonzero byte reads back as true.
        this.read = in.readByte() != 0;
        this.receive = in.readByte() != 0;
        this.receiverId = in.readString();
        this.senderId = in.readString();
        this.msgId = in.readString();
    }

    public static final Parcelable.Creator<ChatMessageSeed> CREATOR = new Parcelable.Creator<ChatMessageSeed>() {
        @Override
        public ChatMessageSeed createFromParcel(Parcel source) {
            return new ChatMessageSeed(source);
        }

        @Override
        public ChatMessageSeed[] newArray(int size) {
            return new ChatMessageSeed[size];
        }
    };
}
