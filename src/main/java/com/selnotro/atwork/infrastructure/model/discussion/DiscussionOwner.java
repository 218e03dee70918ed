/*
 * Names a discussion's owner by user and domain id, together with join and modify times and extra
 * settings read from JSON. An owner can be built from a "userId@domainId" string, copied from a
 * ShowListItem or a UserHandleInfo, and passed through an Android Parcel. Only the ids are filled
 * by parse and the setters; times stay as they were and settings stay null unless set elsewhere.
 */
package com.selnotro.atwork.infrastructure.model.discussion;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.google.gson.annotations.SerializedName;

public class DiscussionOwner implements Parcelable {

    @SerializedName("domain_id")
    public String domainId;

    @SerializedName("more_settings")
    public MoreSettings moreSettings;

    @SerializedName("join_time")
    public long joinTime;

    @SerializedName("modify_time")
    public long modifyTime;

    @SerializedName("user_id")
    public String userId;

    public DiscussionOwner() {
    }

    // id is expected in the form "userId@domainId"
    @Nullable
    public static DiscussionOwner parse(String id) {
        // When StringUtils.isEmpty reports the id empty, no owner is built and null is returned.
        if (!StringUtils.isEmpty(id)) {
            DiscussionOwner fakeOwner = new DiscussionOwner();
            // Splitting "u1@d1" gives userId "u1" and domainId "d1"; parts after a second "@" are
            // ignored, and an id with no "@" throws ArrayIndexOutOfBoundsException.
            String[] divideParts = id.split("@");
            fakeOwner.domainId = divideParts[1];
            fakeOwner.userId = divideParts[0];
            return fakeOwner;
        }

        return null;
    }

    /**
     * Only userId is passed on; domainId plays no part in the check.
     */
    public boolean isUserValid(Context context) {
        return User.isUserValid(context, userId);
    }

    /**
     * Copies just the two ids; joinTime, modifyTime and moreSettings are left untouched.
     */
    public void setFromListItem(@NonNull ShowListItem user) {
        this.userId = user.getId();
        this.domainId = user.getDomainId();
    }

    public void setFromHandleInfo(@NonNull UserHandleInfo user) {
        this.userId = user.userId;
        this.domainId = user.domainId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.domainId);
        dest.writeLong(this.joinTime);
        dest.writeLong(this.modifyTime);
        dest.writeString(this.userId);
        // MoreSettings goes last and may be null; the reading constructor must take fields in this
        // same order.
        dest.writeParcelable(this.moreSettings, flags);
    }

    protected DiscussionOwner(Parcel in) {
        this.domainId = in.readString();
        this.joinTime = in.readLong();
        this.modifyTime = in.readLong();
        this.userId = in.readString();
        // Uses MoreSettings' class loader so the nested parcelable can be found when it is
        // unpacked.
        this.moreSettings = in.readParcelable(MoreSettings.class.getClassLoader());
    }

    public static final Parcelable.Creator<DiscussionOwner> CREATOR = new Parcelable.Creator<DiscussionOwner>() {
        @Override
        public DiscussionOwner createFromParcel(Parcel source) {
            return new DiscussionOwner(source);
        }

        @Override
        public DiscussionOwner[] newArray(int size) {
            return new DiscussionOwner[size];
        }
    };
}
