/*
 * Carries a picked image's path between screens as a Parcelable. writeToParcel writes imageUrl as
 * one string and the Parcel constructor reads it back, so both must keep the same fields in the
 * same order.
 */
package com.selnotro.atwork.cordova.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

/** What the picture picker hands back ("data_select_imgs"): the picked image's path. */
public class MediaSelectedResponseJson implements Parcelable {

    public String imageUrl;

    public MediaSelectedResponseJson() {
    }

    protected MediaSelectedResponseJson(Parcel in) {
        imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, hence 0.
        return 0;
    }

    /**
     * Android uses this to rebuild the object from a Parcel and to size typed arrays.
     */
    public static final Creator<MediaSelectedResponseJson> CREATOR = new Creator<MediaSelectedResponseJson>() {
        @Override
        public MediaSelectedResponseJson createFromParcel(Parcel in) {
            return new MediaSelectedResponseJson(in);
        }

        @Override
        public MediaSelectedResponseJson[] newArray(int size) {
            return new MediaSelectedResponseJson[size];
        }
    };

    /** A picked image's details, as ImageResponse carries them; no caller reads a field of it. */
    public static class ImageInfo implements Parcelable {

        public ImageInfo() {
        }

        /**
         * ImageInfo holds no state: it writes nothing, and createFromParcel returns a fresh
         * instance without reading, so the two stay in step.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
            @Override
            public ImageInfo createFromParcel(Parcel in) {
                return new ImageInfo();
            }

            @Override
            public ImageInfo[] newArray(int size) {
                return new ImageInfo[size];
            }
        };
    }
}
