package com.selnotro.atwork.infrastructure.model.bing;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.SourceType;

/**
 * Where a new bing is written from: a user's own list (USER), or a discussion (DISCUSSION, with the
 * discussion's id and domain), whose members it is sent to.
 */
public class BingSourceInfo implements Parcelable {

    public SourceType sourceType;

    public String sourceId;

    public String domainId;

    public BingSourceInfo(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    protected BingSourceInfo(Parcel in) {
        int type = in.readInt();
        sourceType = -1 == type ? null : SourceType.values()[type];
        sourceId = in.readString();
        domainId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(null == sourceType ? -1 : sourceType.ordinal());
        dest.writeString(sourceId);
        dest.writeString(domainId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BingSourceInfo> CREATOR = new Creator<BingSourceInfo>() {
        @Override
        public BingSourceInfo createFromParcel(Parcel in) {
            return new BingSourceInfo(in);
        }

        @Override
        public BingSourceInfo[] newArray(int size) {
            return new BingSourceInfo[size];
        }
    };
}
