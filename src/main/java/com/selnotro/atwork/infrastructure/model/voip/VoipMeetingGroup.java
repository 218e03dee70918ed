/*
 * Models a VoIP meeting: its id, texts, type, status, creator, times, meeting info and member
 * list. Members sit in a CopyOnWriteArrayList, so the lookups iterate over a snapshot while other
 * code adds or removes members. compareTo orders groups newest first by createdTime, and the class
 * round-trips through a Parcel.
 */
package com.selnotro.atwork.infrastructure.model.voip;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;

import java.util.concurrent.CopyOnWriteArrayList;

public class VoipMeetingGroup implements Parcelable, Comparable {

    public String groupId;

    public String title = "";

    public String description = null;

    public VoipType type;
    public VoipMeetingStatus status;

    public boolean enabled = true;

    public UserHandleInfo creator;

    public long createdTime;

    public long updatedTime;

    public CopyOnWriteArrayList<VoipMeetingMember> members = new CopyOnWriteArrayList<>();

    public MeetingInfo meetingInfo;


    public VoipMeetingGroup() {
    }

    /**
     * Returns the first member whose userId equals the argument; a null argument matches nothing
     * and gives null.
     */
    @Nullable
    public VoipMeetingMember findMember(String userId) {
        for (VoipMeetingMember member : members) {
            if (member.userId.equals(userId)) {
                return member;
            }
        }
        return null;
    }

    /**
     * Returns the first member that User.isCurrentUser rejects, or null when the list is empty or
     * holds only the current user.
     */
    @Nullable
    public VoipMeetingMember findFirstOtherMember(Context context) {
        for (VoipMeetingMember member : members) {
            if (!User.isCurrentUser(context, member.userId)) {
                return member;
            }
        }
        return null;
    }


    @Override
    public int compareTo(Object o) {
        // A null or non-group argument returns -1, placing this group before it.
        if (o == null || !(o instanceof VoipMeetingGroup)) return -1;

        // Positive when the other group is newer, so newer groups sort first; example: this 100
        // and other 200 give 100, so 1 is returned.
        long amount = ((VoipMeetingGroup) o).createdTime - this.createdTime;

        if (0 < amount) {
            return 1;
        } else if (0 == amount) {
            return 0;
        } else {
            return -1;
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupId);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeParcelable(this.creator, flags);
        dest.writeParcelable(this.meetingInfo, flags);
        dest.writeLong(this.createdTime);
        dest.writeLong(this.updatedTime);
        // Enums go out as ordinals with -1 for null, so they depend on constant declaration order;
        // enabled is not written, so a copy read back has enabled true.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeTypedList(this.members);
    }

    protected VoipMeetingGroup(Parcel in) {
        this.groupId = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.creator = in.readParcelable(VoipMeetingMember.class.getClassLoader());
        this.meetingInfo = in.readParcelable(MeetingInfo.class.getClassLoader());
        this.createdTime = in.readLong();
        this.updatedTime = in.readLong();
        int tmpStatus = in.readInt();
        this.status = tmpStatus == -1 ? null : VoipMeetingStatus.values()[tmpStatus];
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : VoipType.values()[tmpType];
        // The reads above mirror writeToParcel field for field; members is rebuilt as a new
        // CopyOnWriteArrayList.
        this.members = new CopyOnWriteArrayList<>(in.createTypedArrayList(VoipMeetingMember.CREATOR));
    }

    public static final Parcelable.Creator<VoipMeetingGroup> CREATOR = new Parcelable.Creator<VoipMeetingGroup>() {
        @Override
        public VoipMeetingGroup createFromParcel(Parcel source) {
            return new VoipMeetingGroup(source);
        }

        @Override
        public VoipMeetingGroup[] newArray(int size) {
            return new VoipMeetingGroup[size];
        }
    };
}
