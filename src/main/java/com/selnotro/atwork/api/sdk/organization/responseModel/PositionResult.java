/*
 * Holds one organisational position of a user as mapped by Gson from JSON, can be passed between
 * Android components as a Parcelable, and offers a display form of its full name path.
 */
package com.selnotro.atwork.api.sdk.organization.responseModel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class PositionResult implements Parcelable {

    @SerializedName("path")
    public String path;

    @SerializedName("job_title")
    public String jobTitle;

    @SerializedName("employee_id")
    public String employeeId;

    @SerializedName("org_id")
    public String orgId;

    @SerializedName("org_name")
    public String orgName;

    @SerializedName("chief")
    public boolean chief;

    @SerializedName("corp_name")
    public String corpName;

    @SerializedName("primary")
    public boolean primary;


    @SerializedName("full_name_path")
    public String fullNamePath;


    /**
     * 去掉首尾的 "/"，并用 "-" 连接各级名称
     *
     * @return
     */
    public String getFormattedFullNamePath() {
        // For example "/Sales/East/" becomes "Sales-East"; only one leading and one trailing slash
        // are dropped, so "//A" yields "-A", and a null or empty path is returned unchanged.
        String userFullNamePath = this.fullNamePath;
        if (TextUtils.isEmpty(userFullNamePath)) {
            return this.fullNamePath;
        }
        if (userFullNamePath.startsWith("/")) {
            userFullNamePath = userFullNamePath.substring(1, userFullNamePath.length());
        }
        if (userFullNamePath.endsWith("/")) {
            userFullNamePath = userFullNamePath.substring(0, userFullNamePath.length() - 1);
        }

        // replaceAll takes a regex, but "/" has no special meaning there, so every slash is
        // replaced literally.
        userFullNamePath = userFullNamePath.replaceAll("/", "-");

        return userFullNamePath;
    }


    @SerializedName("type")
    public String type;

    public PositionResult() {}


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here differs from declaration order and must match the Parcel constructor
        // exactly, since Parcel values are read back by position.
        dest.writeString(this.employeeId);
        dest.writeString(this.orgId);
        dest.writeString(this.corpName);
        dest.writeString(this.orgName);
        dest.writeString(this.jobTitle);
        dest.writeString(this.path);
        dest.writeString(this.type);
        // Booleans are written as single bytes, 1 for true and 0 for false, and any nonzero byte
        // reads back as true.
        dest.writeByte(this.primary ? (byte) 1 : (byte) 0);
        dest.writeByte(this.chief ? (byte) 1 : (byte) 0);
        dest.writeString(this.fullNamePath);
    }

    protected PositionResult(Parcel in) {
        this.employeeId = in.readString();
        this.orgId = in.readString();
        this.corpName = in.readString();
        this.orgName = in.readString();
        this.jobTitle = in.readString();
        this.path = in.readString();
        this.type = in.readString();
        this.primary = in.readByte() != 0;
        this.chief = in.readByte() != 0;
        this.fullNamePath = in.readString();
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<PositionResult> CREATOR = new Parcelable.Creator<PositionResult>() {
        @Override
        public PositionResult createFromParcel(Parcel source) {
            return new PositionResult(source);
        }

        @Override
        public PositionResult[] newArray(int size) {
            return new PositionResult[size];
        }
    };
}
