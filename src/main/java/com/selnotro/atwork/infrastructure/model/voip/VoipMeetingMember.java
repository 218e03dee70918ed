/*
 * Keeps one call member on top of the user fields of UserHandleInfo, adding its call, display
 * name, side, status, video uid and microphone and video flags. As a Parcelable it crosses
 * component boundaries: writeToParcel lets the superclass write first and then appends meetingId,
 * name, the two enums and uid. The Parcel constructor calls super(in) and reads them back in that
 * same order. The enums travel as ordinals, with -1 standing for null.
 */
package com.selnotro.atwork.infrastructure.model.voip;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;

/**
 * One member of a call: who it is, its side and where it stands, and the uid its video is shown
 * under. meetingId names the call whose member list holds it.
 */
public class VoipMeetingMember extends UserHandleInfo {

    public String meetingId;

    public String name;

    private UserType userType;

    private UserStatus userStatus;

    /**
     * Stays -1 until setUid is called, and it is parceled as it is, so a -1 survives a round trip.
     */
    private int uid = -1;

    /** Whether the member's microphone is off. */
    public boolean mute;

    /** Whether the member's video is on. */
    public boolean videoShown;

    public VoipMeetingMember() {
        super();
    }

    /**
     * userId, domainId and avatar are fields of UserHandleInfo, set here after super(); meetingId
     * keeps null and uid keeps -1.
     */
    public VoipMeetingMember(String userId, String domainId, UserType userType, String name, String avatar, UserStatus userStatus) {
        super();
        this.userId = userId;
        this.domainId = domainId;
        this.userType = userType;
        this.name = name;
        this.avatar = avatar;
        this.userStatus = userStatus;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public UserStatus getStatus() {
        return userStatus;
    }

    public void setStatus(UserStatus userStatus) {
        this.userStatus = userStatus;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.meetingId);
        dest.writeString(this.name);
        // The reader maps -1 back to null and indexes values() with any other number, so
        // reordering UserType or UserStatus changes what an already parceled member reads as.
        dest.writeInt(this.userType == null ? -1 : this.userType.ordinal());
        dest.writeInt(this.userStatus == null ? -1 : this.userStatus.ordinal());
        dest.writeInt(this.uid);
    }

    /**
     * Must read exactly in the order writeToParcel wrote. mute and videoShown are not in the
     * parcel, so a member read here has both false.
     */
    protected VoipMeetingMember(Parcel in) {
        super(in);
        this.meetingId = in.readString();
        this.name = in.readString();
        int tmpType = in.readInt();
        this.userType = tmpType == -1 ? null : UserType.values()[tmpType];
        int tmpStatus = in.readInt();
        this.userStatus = tmpStatus == -1 ? null : UserStatus.values()[tmpStatus];
        this.uid = in.readInt();
    }

    /**
     * Lets Parcel and Bundle reads rebuild members of this class, both single members and arrays.
     */
    public static final Parcelable.Creator<VoipMeetingMember> CREATOR = new Parcelable.Creator<VoipMeetingMember>() {
        @Override
        public VoipMeetingMember createFromParcel(Parcel source) {
            return new VoipMeetingMember(source);
        }

        @Override
        public VoipMeetingMember[] newArray(int size) {
            return new VoipMeetingMember[size];
        }
    };
}
