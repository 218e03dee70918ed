/*
 * Holds one receiver of a bing. BingPostMessage.getMembers builds it from a user id and domain id,
 * while Gson fills it through its exposed fields or a parcel restores it. Every name-like getter
 * returns the raw name, and info and status are empty strings. The selection flag is kept out of
 * JSON but written into the parcel, so a choice made in one screen survives being passed to
 * another as a Parcelable.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import android.content.Context;
import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.ShowListItem;

/** A receiver of a bing (a user of a domain), shown in the bing's member lists. */
public class BingMember implements ShowListItem {

    @Expose
    @SerializedName("user_id")
    public String userId;

    @Expose
    @SerializedName("domain_id")
    public String domainId;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("avatar")
    public String avatar;

    /**
     * Marked transient, so Gson's JSON leaves it out; only the parcel carries it.
     */
    private transient boolean selected;

    public BingMember() {
    }

    /**
     * Only the ids are set, so name and avatar stay null until filled in, and getTitle returns
     * null for members built by getMembers.
     */
    public BingMember(String userId, String domainId) {
        this.userId = userId;
        this.domainId = domainId;
    }

    protected BingMember(Parcel in) {
        userId = in.readString();
        domainId = in.readString();
        name = in.readString();
        avatar = in.readString();
        // Reads in exactly the order writeToParcel writes: four strings, then an int where 1 means
        // selected and any other value means not.
        selected = 1 == in.readInt();
    }

    @Override
    public String getTitle() {
        return name;
    }

    /**
     * The pinyin and localized titles are the name itself, with no conversion, so pinyin sorting
     * compares raw names.
     */
    @Override
    public String getTitlePinyin() {
        return name;
    }

    @Override
    public String getTitleI18n(Context context) {
        return name;
    }

    @Override
    public String getParticipantTitle() {
        return name;
    }

    @Override
    public String getInfo() {
        return "";
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getDomainId() {
        return domainId;
    }

    @Override
    public String getId() {
        return userId;
    }

    @Override
    public String getStatus() {
        return "";
    }

    @Override
    public void select(boolean checked) {
        selected = checked;
    }

    @Override
    public boolean isSelect() {
        return selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the parcel constructor, or fields shift into the wrong slots.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(domainId);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeInt(selected ? 1 : 0);
    }

    public static final Creator<BingMember> CREATOR = new Creator<BingMember>() {
        @Override
        public BingMember createFromParcel(Parcel in) {
            return new BingMember(in);
        }

        @Override
        public BingMember[] newArray(int size) {
            return new BingMember[size];
        }
    };
}
