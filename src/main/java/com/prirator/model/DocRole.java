package com.prirator.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A role (named set of acl bits) a member can hold on a doc or volume; doc_role_ keeps the role a
 * list was fetched with, under the folder (owner) it was fetched for.
 */
public class DocRole implements Parcelable {

    @SerializedName("role_id")
    public RoleId roleKey = new RoleId();
    @SerializedName("parent_id")
    public String parentId = "";
    @SerializedName("name")
    public String name = "";
    /** The acl bits the role grants. */
    @SerializedName("property")
    public int property;
    @SerializedName("sort")
    public int sort;
    @SerializedName("system")
    public boolean system;
    @SerializedName("pinned")
    public boolean pinned;
    @SerializedName("expanded")
    public boolean expanded;
    @SerializedName("disabled")
    public boolean disabled;
    @SerializedName("refresh_time")
    public long refreshTime;
    /** The folder (or volume) the role was fetched for. */
    public String owner = "";

    public DocRole() {
    }

    public String getId() {
        return roleKey.id;
    }

    /** The role's key; the screens name it roleId. */
    public RoleId getRoleId() {
        return roleKey;
    }

    public RoleId getRoleInfo() {
        return roleKey;
    }

    public void setRoleId(RoleId roleId) {
        roleKey = roleId;
    }

    protected DocRole(Parcel in) {
        roleKey = RoleId.CREATOR.createFromParcel(in);
        parentId = in.readString();
        name = in.readString();
        property = in.readInt();
        sort = in.readInt();
        system = in.readInt() != 0;
        pinned = in.readInt() != 0;
        expanded = in.readInt() != 0;
        disabled = in.readInt() != 0;
        refreshTime = in.readLong();
        owner = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        roleKey.writeToParcel(dest, flags);
        dest.writeString(parentId);
        dest.writeString(name);
        dest.writeInt(property);
        dest.writeInt(sort);
        dest.writeInt(system ? 1 : 0);
        dest.writeInt(pinned ? 1 : 0);
        dest.writeInt(expanded ? 1 : 0);
        dest.writeInt(disabled ? 1 : 0);
        dest.writeLong(refreshTime);
        dest.writeString(owner);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DocRole> CREATOR = new Creator<DocRole>() {
        @Override
        public DocRole createFromParcel(Parcel in) {
            return new DocRole(in);
        }

        @Override
        public DocRole[] newArray(int size) {
            return new DocRole[size];
        }
    };
}
