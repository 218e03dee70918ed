package com.selnotro.atwork.infrastructure.model.employee;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A post an employee holds: the job in a department of an organization.
 */
public class Position implements Parcelable {

    @SerializedName("org_name")
    public String orgName;

    @SerializedName("company_name")
    public String companyName;

    @SerializedName("department_name")
    public String departmentName;

    @SerializedName("job_title")
    public String jobTitle;

    @SerializedName("position_name")
    public String positionName;

    /** The department's path in the organization's tree, which the org's settings scope by. */
    @SerializedName("path")
    public String path;

    /** The position's own id (the docs center keys a member's role by it). */
    @SerializedName("id")
    public String id;

    /** The names of the departments down to it, "/"-separated. */
    @SerializedName("full_name_path")
    public String fullNamePath;

    public Position() {
    }

    protected Position(Parcel in) {
        orgName = in.readString();
        companyName = in.readString();
        departmentName = in.readString();
        jobTitle = in.readString();
        positionName = in.readString();
        path = in.readString();
        id = in.readString();
        fullNamePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orgName);
        dest.writeString(companyName);
        dest.writeString(departmentName);
        dest.writeString(jobTitle);
        dest.writeString(positionName);
        dest.writeString(path);
        dest.writeString(id);
        dest.writeString(fullNamePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Position> CREATOR = new Creator<Position>() {
        @Override
        public Position createFromParcel(Parcel in) {
            return new Position(in);
        }

        @Override
        public Position[] newArray(int size) {
            return new Position[size];
        }
    };
}
