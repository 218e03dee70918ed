/*
 * A Parcelable with no fields: writeToParcel writes nothing, the Parcel constructor reads nothing,
 * and CREATOR builds an empty object from the Parcel, so an unparcelled copy holds the same state
 * as a new one.
 */
package com.selnotro.atwork.infrastructure.model.discussion;

import android.os.Parcel;
import android.os.Parcelable;

/** The owner's further discussion settings; the app reads none of them yet. */
public class MoreSettings implements Parcelable {

    public MoreSettings() {
    }

    /**
     * Whatever is added here must read exactly what writeToParcel writes, in the same order.
     */
    protected MoreSettings(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MoreSettings> CREATOR = new Creator<MoreSettings>() {
        @Override
        public MoreSettings createFromParcel(Parcel in) {
            return new MoreSettings(in);
        }

        @Override
        public MoreSettings[] newArray(int size) {
            return new MoreSettings[size];
        }
    };
}
