/*
 * A department record that Gson fills from search results and that moves between screens as a
 * Parcel, written by writeToParcel and read back by the Parcel constructor in the same field
 * order. As a ShowListItem it lists under its name, with its path as the info line and its org
 * code as the avatar key. Its selection is skipped by Gson but kept in memory and carried through
 * parcels.
 */
package com.selnotro.atwork.infrastructure.model.orgization;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.ShowListItem;

/**
 * A department of an organization, as department search finds it. In lists its avatar is its
 * organization's id (the list shows the organization's logo) and its info is its path.
 */
public class Department implements ShowListItem {

    @SerializedName("id")
    public String id;

    @SerializedName("org_code")
    public String orgCode;

    @SerializedName("name")
    public String name;

    @SerializedName("pinyin")
    public String pinyin;

    @SerializedName("path")
    public String path;

    @SerializedName("domain_id")
    public String domainId;

    /** The names of the path's steps, as "/org/dept/.../". */
    @SerializedName("full_name_path")
    public String fullNamePath;

    /**
     * Transient, so Gson neither reads nor writes it, yet writeToParcel carries it as one byte, so
     * a picked department is still picked after passing through a Parcel.
     */
    private transient boolean selected;

    public Department() {
    }

    /**
     * Reads the values in exactly the order writeToParcel writes them; moving or adding a field on
     * one side alone shifts every later value read.
     */
    protected Department(Parcel in) {
        id = in.readString();
        orgCode = in.readString();
        name = in.readString();
        pinyin = in.readString();
        path = in.readString();
        domainId = in.readString();
        fullNamePath = in.readString();
        // Any non-zero byte reads as selected; writeToParcel writes 1 for selected and 0
        // otherwise.
        selected = in.readByte() != 0;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getTitlePinyin() {
        return pinyin;
    }

    @Override
    public String getTitleI18n(Context context) {
        return name;
    }

    @Override
    public String getParticipantTitle() {
        return name;
    }

    @Override
    public String getInfo() {
        return path;
    }

    @Override
    public String getAvatar() {
        return orgCode;
    }

    @Override
    public String getDomainId() {
        return domainId;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Departments carry no status, so this returns the empty string and never null.
     */
    @Override
    public String getStatus() {
        return "";
    }

    @Override
    public void select(boolean checked) {
        selected = checked;
    }

    @Override
    public boolean isSelect() {
        return selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(orgCode);
        dest.writeString(name);
        dest.writeString(pinyin);
        dest.writeString(path);
        dest.writeString(domainId);
        dest.writeString(fullNamePath);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public static final Parcelable.Creator<Department> CREATOR = new Parcelable.Creator<Department>() {
        @Override
        public Department createFromParcel(Parcel in) {
            return new Department(in);
        }

        @Override
        public Department[] newArray(int size) {
            return new Department[size];
        }
    };
}
