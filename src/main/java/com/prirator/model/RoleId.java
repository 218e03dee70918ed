/*
 * Keys a role by id, domain id and owner id. Gson fills it from JSON, and it crosses Android
 * Parcels as three strings.
 */
package com.prirator.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** The key of a role: its id within an org (domain) and owner. */
public class RoleId implements Parcelable {

    @SerializedName("id")
    public String id = "";
    @SerializedName("domain_id")
    public String domainId = "";
    @SerializedName("owner_id")
    public String ownerId = "";

    public RoleId() {
    }

    /**
     * Reads the strings in the same order writeToParcel writes them (id, domainId, ownerId).
     * Changing one order without the other swaps the fields.
     */
    protected RoleId(Parcel in) {
        id = in.readString();
        domainId = in.readString();
        ownerId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(domainId);
        dest.writeString(ownerId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * DocRole's parcel constructor calls createFromParcel to read its embedded key.
     */
    public static final Creator<RoleId> CREATOR = new Creator<RoleId>() {
        @Override
        public RoleId createFromParcel(Parcel in) {
            return new RoleId(in);
        }

        @Override
        public RoleId[] newArray(int size) {
            return new RoleId[size];
        }
    };
}
