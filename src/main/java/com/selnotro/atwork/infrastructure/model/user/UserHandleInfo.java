/*
 * Carries a user's id, domain, nickname, avatar and status in a form that Gson can read and
 * Android can pass between components as a Parcelable. Static helpers pick the current user from a
 * list, build an instance from an untyped Gson map, and collect user ids. The parcel writer and
 * the Parcel constructor must keep the same field order.
 */
package com.selnotro.atwork.infrastructure.model.user;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

public class UserHandleInfo extends UserIdentity implements Parcelable {

    @Expose
    @SerializedName("nickname")
    public String nickname;

    @Expose
    @SerializedName("avatar")
    public String avatar;

    @Expose
    @SerializedName("status")
    public String status = "";

    public UserHandleInfo() {
        super();
    }

    /**
     * Returns the first entry whose userId User.isCurrentUser accepts, or null when none does; the
     * list itself must not be null.
     */
    @Nullable
    public static UserHandleInfo findCurrentUser(Context context, List<UserHandleInfo> userHandleInfos) {
        for (UserHandleInfo userHandleInfo : userHandleInfos) {
            if (User.isCurrentUser(context, userHandleInfo.userId)) {
                return userHandleInfo;
            }
        }

        return null;
    }

    /**
     * Expects the LinkedTreeMap Gson builds for an untyped object, so any other type throws
     * ClassCastException; absent keys leave fields null while status stays empty.
     */
    @Nullable
    public static UserHandleInfo parseFromMap(Object userInfoObj) {
        if (null == userInfoObj) {
            return null;
        }

        LinkedTreeMap userInfoMap = (LinkedTreeMap) userInfoObj;

        UserHandleInfo result = new UserHandleInfo();
        result.userId = (String) userInfoMap.get("user_id");
        result.domainId = (String) userInfoMap.get("domain_id");
        result.nickname = (String) userInfoMap.get("nickname");
        result.avatar = (String) userInfoMap.get("avatar");

        return result;
    }

    /**
     * Keeps list order and duplicates, one id per entry.
     */
    public static List<String> extractUserIds(List<? extends UserHandleInfo> userHandleInfoList) {
        List<String> userIds = new ArrayList<>();
        for (UserHandleInfo userHandleInfo : userHandleInfoList) {
            userIds.add(userHandleInfo.userId);
        }
        return userIds;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor below, because a Parcel is read back by
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeString(this.status);
        dest.writeString(this.userId);
        dest.writeString(this.domainId);
    }

    protected UserHandleInfo(Parcel in) {
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.status = in.readString();
        this.userId = in.readString();
        this.domainId = in.readString();
    }

    public static final Parcelable.Creator<UserHandleInfo> CREATOR = new Parcelable.Creator<UserHandleInfo>() {
        @Override
        public UserHandleInfo createFromParcel(Parcel source) {
            return new UserHandleInfo(source);
        }

        @Override
        public UserHandleInfo[] newArray(int size) {
            return new UserHandleInfo[size];
        }
    };
}
