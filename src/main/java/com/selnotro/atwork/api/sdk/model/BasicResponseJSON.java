package com.selnotro.atwork.api.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope every server reply shares: {"status": 0, "message": "...", "result": ...}.
 * status 0 is success; any other value is the server's error code, with message telling why.
 * A reply without status reads as 0, as ResponseJsonFields reads it.
 */
public class BasicResponseJSON implements Parcelable {

    @SerializedName("status")
    public Integer status = 0;

    @SerializedName("message")
    public String message;

    public BasicResponseJSON() {
    }

    protected BasicResponseJSON(Parcel in) {
        status = in.readInt();
        message = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status == null ? 0 : status);
        dest.writeString(message);
    }

    public static final Creator<BasicResponseJSON> CREATOR = new Creator<BasicResponseJSON>() {
        @Override
        public BasicResponseJSON createFromParcel(Parcel in) {
            return new BasicResponseJSON(in);
        }

        @Override
        public BasicResponseJSON[] newArray(int size) {
            return new BasicResponseJSON[size];
        }
    };
}
