/*
 * Gson fills the six string fields from JSON, and the Parcelable methods let the object pass
 * between Android components. A Parcel is read back by position, so writeToParcel and the Parcel
 * constructor must handle the fields in the same order. CREATOR is what Android calls to rebuild
 * instances.
 */
package com.selnotro.atwork.api.sdk.qrcode.responseModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * What a group QR code carries: the discussion to join, its domain, its name and avatar, the user
 * who shared it and the key that proves the code.
 */
public class WorkplusQrCodeInfo implements Parcelable {

    @SerializedName("discussion_id")
    public String discussionId;

    @SerializedName("domain_id")
    public String domainId;

    @SerializedName("name")
    public String name;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("qr_key")
    public String qrKey;

    /**
     * Gson uses this no-argument constructor, and every field stays null until it is set.
     */
    public WorkplusQrCodeInfo() {
    }

    /**
     * Reads in the order writeToParcel writes: discussionId, domainId, name, avatar, userId,
     * qrKey. A new field has to go in at the same position in both methods.
     */
    protected WorkplusQrCodeInfo(Parcel in) {
        discussionId = in.readString();
        domainId = in.readString();
        name = in.readString();
        avatar = in.readString();
        userId = in.readString();
        qrKey = in.readString();
    }

    public String getDiscussionId() {
        return discussionId;
    }

    public String getDomainId() {
        return domainId;
    }

    public String getUserId() {
        return userId;
    }

    public String getQrKey() {
        return qrKey;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(discussionId);
        dest.writeString(domainId);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(userId);
        dest.writeString(qrKey);
    }

    public static final Creator<WorkplusQrCodeInfo> CREATOR = new Creator<WorkplusQrCodeInfo>() {
        @Override
        public WorkplusQrCodeInfo createFromParcel(Parcel in) {
            return new WorkplusQrCodeInfo(in);
        }

        @Override
        public WorkplusQrCodeInfo[] newArray(int size) {
            // Android uses this for typed arrays, and the entries start null.
            return new WorkplusQrCodeInfo[size];
        }
    };
}
