/*
 * Carries a signed-in device's record, read by Gson and passed between components as a Parcelable.
 */
package com.selnotro.atwork.infrastructure.model.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A device the user has signed in on: its id, the name the user gave it, its platform and the time
 * of its last sign-in.
 */
public class LoginDeviceInfo implements Parcelable {

    @SerializedName("device_id")
    public String deviceId;

    @SerializedName("name")
    public String name;

    @SerializedName("platform")
    public String platform;

    @SerializedName("last_login_time")
    public long lastLoginTime;

    public LoginDeviceInfo() {
    }

    /**
     * Reads the four fields in exactly the order writeToParcel writes them; adding or reordering a
     * field means changing both, or values land in the wrong fields.
     */
    protected LoginDeviceInfo(Parcel in) {
        deviceId = in.readString();
        name = in.readString();
        platform = in.readString();
        lastLoginTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(name);
        dest.writeString(platform);
        dest.writeLong(lastLoginTime);
    }

    @Override
    public int describeContents() {
        // No file descriptors are in the parcel, hence 0.
        return 0;
    }

    public static final Creator<LoginDeviceInfo> CREATOR = new Creator<LoginDeviceInfo>() {
        @Override
        public LoginDeviceInfo createFromParcel(Parcel in) {
            // Delegates to the parcel constructor, the only place the read order lives.
            return new LoginDeviceInfo(in);
        }

        @Override
        public LoginDeviceInfo[] newArray(int size) {
            return new LoginDeviceInfo[size];
        }
    };
}
