/*
 * Carries a file's media id and name between Android components as a Parcelable, written and read
 * field by field in one fixed order.
 */
package com.selnotro.atwork.infrastructure.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file shown in the web view through the online preview service: its media id and name.
 */
public class FilePreviewOnlineData implements Parcelable {

    public String mediaId;

    public String fileName;

    public FilePreviewOnlineData() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, mediaId then fileName;
     * changing one order without the other swaps the two values.
     */
    protected FilePreviewOnlineData(Parcel in) {
        mediaId = in.readString();
        fileName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaId);
        dest.writeString(fileName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable framework looks this field up by the name CREATOR to rebuild single instances
     * and arrays from a parcel.
     */
    public static final Creator<FilePreviewOnlineData> CREATOR = new Creator<FilePreviewOnlineData>() {
        @Override
        public FilePreviewOnlineData createFromParcel(Parcel in) {
            return new FilePreviewOnlineData(in);
        }

        @Override
        public FilePreviewOnlineData[] newArray(int size) {
            return new FilePreviewOnlineData[size];
        }
    };
}
