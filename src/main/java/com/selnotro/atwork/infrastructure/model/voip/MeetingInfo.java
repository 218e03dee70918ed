package com.selnotro.atwork.infrastructure.model.voip;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a call belongs to: a user (id is the user's id) or a discussion (id is the discussion's
 * id), with the organization and the user who started it.
 */
public class MeetingInfo implements Parcelable {

    public enum Type {
        USER,
        DISCUSSION
    }

    public Type type;

    public String id;

    public String orgCode;

    public String userId;

    public String description;

    /** Whether the meeting is held with video. */
    public boolean video;

    public MeetingInfo() {
    }

    protected MeetingInfo(Parcel in) {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        this.id = in.readString();
        this.orgCode = in.readString();
        this.userId = in.readString();
        this.description = in.readString();
        this.video = 1 == in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.id);
        dest.writeString(this.orgCode);
        dest.writeString(this.userId);
        dest.writeString(this.description);
        dest.writeInt(this.video ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MeetingInfo> CREATOR = new Parcelable.Creator<MeetingInfo>() {
        @Override
        public MeetingInfo createFromParcel(Parcel source) {
            return new MeetingInfo(source);
        }

        @Override
        public MeetingInfo[] newArray(int size) {
            return new MeetingInfo[size];
        }
    };
}
