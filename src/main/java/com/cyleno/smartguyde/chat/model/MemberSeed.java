/*
 * A chat member row holding an id, a name and a photo, stored by the ORM and parcelable for
 * Android, plus a static record of the signed-in member. getCurrentMember builds that record
 * lazily from the local settings keys member_id, member_name and photo, initializing the settings
 * with the application context if needed. clearCurrentMember drops the record so the next call
 * reloads it.
 */
package com.cyleno.smartguyde.chat.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cyleno.smartguyde.application.MainApplication;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;
import com.orm.dsl.Unique;
import com.garrirel.pia_framework.Variable.PIA_LocalValue;

@Table
public class MemberSeed implements Parcelable {

    public static final Creator<MemberSeed> CREATOR = new Creator<MemberSeed>() {
        @Override
        public MemberSeed createFromParcel(Parcel source) {
            return new MemberSeed(source);
        }

        @Override
        public MemberSeed[] newArray(int size) {
            return new MemberSeed[size];
        }
    };
    /**
     * ChatManager.saveOrUpdateUser never stores the row whose member_id equals the current
     * member's.
     */
    @Unique
    public String member_id;
    public String member_name;
    public String photo;
    @Ignore
    private static transient MemberSeed memberSeed;

    public MemberSeed(String member_id, String member_name, String photo) {
        this.member_id = member_id;
        this.member_name = member_name;
        this.photo = photo;
    }

    public MemberSeed() {
    }

    @NonNull
    public static MemberSeed getCurrentMember() {
        if (memberSeed == null) memberSeed = new MemberSeed();
        // The reload runs whenever member_id is empty, so a record with no stored id is retried on
        // every call.
        if (TextUtils.isEmpty(memberSeed.member_id)) {
            if (PIA_LocalValue.settings == null) PIA_LocalValue.init(MainApplication.getContext());

            memberSeed.member_id = PIA_LocalValue.get("member_id");
            memberSeed.member_name = PIA_LocalValue.get("member_name");
            memberSeed.photo = PIA_LocalValue.get("photo");
        }
        return memberSeed;
    }

    public static void clearCurrentMember() {
        memberSeed = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor below.
        dest.writeString(this.member_id);
        dest.writeString(this.member_name);
        dest.writeString(this.photo);
    }

    protected MemberSeed(Parcel in) {
        this.member_id = in.readString();
        this.member_name = in.readString();
        this.photo = in.readString();
    }
}
