/*
 * Holds one discussion member as read from JSON through the Gson field names, shows it in lists
 * through ShowListItem, and writes it to and rebuilds it from an Android Parcel. In lists the
 * member's name is its title and its userId is its id. Two members are equal when discussionId and
 * userId match, so name, avatar, tags, selection and owner flag play no part in equality or
 * hashing.
 */
package com.selnotro.atwork.infrastructure.model.discussion;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class DiscussionMember implements ShowListItem {

    @SerializedName("user_id")
    public String userId;

    @SerializedName("domain_id")
    public String domainId;

    @SerializedName("discussion_id")
    public String discussionId;

    @SerializedName("join_time")
    public String joinTime;

    @SerializedName("name")
    public String name;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("tags")
    public List<String> tags;

    /**
     * Selection state for list UIs, read by isSelect and set by select; it travels in the parcel
     * but not in equals.
     */
    public boolean selected;

    /**
     * Starts false and is carried across parcels as the last byte.
     */
    public boolean isOwner = false;

    public DiscussionMember() {
    }

    /**
     * Stamps joinTime with the current time in milliseconds as a decimal string, so 1234 ms
     * becomes "1234".
     */
    public DiscussionMember(String discussionId, String userId, String domainId) {
        this.discussionId = discussionId;
        this.userId = userId;
        this.domainId = domainId;
        this.joinTime = Long.toString(DateTimeUtil.getCurrentTimeMillis());
    }

    @Override
    public String getTitlePinyin() {
        // An empty string rather than null, so callers get a value they can compare or sort on.
        return "";
    }

    @Override
    public String getStatus() {
        // Status, i18n title and info are not provided here, so these getters give null and
        // callers must handle it.
        return null;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getParticipantTitle() {
        return name;
    }

    @Override
    public String getTitleI18n(Context context) {
        return null;
    }

    @Override
    public String getInfo() {
        return null;
    }

    @Override
    public String getDomainId() {
        return domainId;
    }

    @Override
    public String getId() {
        // The list id is the member's userId, not the discussion id.
        return userId;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public boolean isSelect() {
        return selected;
    }

    @Override
    public void select(boolean selected) {
        this.selected = selected;
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field. Booleans come back as bytes, where any nonzero value means
     * true.
     */
    protected DiscussionMember(Parcel in) {
        discussionId = in.readString();
        userId = in.readString();
        domainId = in.readString();
        joinTime = in.readString();
        name = in.readString();
        avatar = in.readString();
        tags = in.createStringArrayList();
        selected = in.readByte() != 0;
        isOwner = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(discussionId);
        dest.writeString(userId);
        dest.writeString(domainId);
        dest.writeString(joinTime);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeStringList(tags);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (isOwner ? 1 : 0));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DiscussionMember that = (DiscussionMember) o;
        // Identity is the pair of discussion and user, so the same user in two discussions is two
        // different members.
        return Objects.equals(discussionId, that.discussionId) && Objects.equals(userId, that.userId);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, keeping hash-based sets and maps consistent
        // with equals.
        return Objects.hash(discussionId, userId);
    }

    public static final Parcelable.Creator<DiscussionMember> CREATOR = new Parcelable.Creator<DiscussionMember>() {
        @Override
        public DiscussionMember createFromParcel(Parcel in) {
            return new DiscussionMember(in);
        }

        @Override
        public DiscussionMember[] newArray(int size) {
            return new DiscussionMember[size];
        }
    };
}
