/*
 * Carries a volume's settings from the server's JSON, which Gson maps by the serialized names, and
 * passes them between Android components as a Parcel. hasRight tests one acl bit, while
 * getWatermarkStatus and getVolumeType return raw fields. The Parcel constructor must read the
 * fields in exactly the order writeToParcel writes them.
 */
package com.prirator.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** A volume's settings as the share screens read them: watermark, read-only, sharing and expiry limits. */
public class VolumeInfo implements Parcelable {

    @SerializedName("id")
    public String id = "";
    @SerializedName("name")
    public String name = "";
    @SerializedName("type")
    public String type = "";
    @SerializedName("domain_id")
    public String domainId = "";
    @SerializedName("owner_id")
    public String ownerId = "";
    @SerializedName("org_code")
    public String orgCode = "";
    @SerializedName("quota")
    public long quota;
    @SerializedName("used_size")
    public long usedSize;
    @SerializedName("watermark")
    public String watermark = "";
    @SerializedName("readonly")
    public boolean readonly;
    /**
     * Defaults to true, so a JSON answer without shareable leaves sharing on.
     */
    @SerializedName("shareable")
    public boolean shareable = true;
    /** The longest time a share link may stay valid, in ms. */
    @SerializedName("max_expire_duration")
    public long maxExpireDuration;
    @SerializedName("default_expire_duration")
    public long defaultExpireDuration;
    @SerializedName("acl")
    public int acl;

    public VolumeInfo() {
    }

    /** Whether the user may preview its files (acl bit 0x4). */
    public boolean hasRight() {
        // Masks out every other bit. For example, acl 0x6 gives 0x4, so true; acl 0x3 gives 0, so
        // false.
        return (acl & 0x4) == 0x4;
    }

    /** watermark: "show" when files shown from it carry one. */
    public String getWatermarkStatus() {
        return watermark;
    }

    public String getVolumeType() {
        return type;
    }

    /**
     * Booleans come back as ints, with nonzero meaning true, matching the 1 or 0 that
     * writeToParcel stores. A field read out of order takes another field's value.
     */
    protected VolumeInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readString();
        domainId = in.readString();
        ownerId = in.readString();
        orgCode = in.readString();
        quota = in.readLong();
        usedSize = in.readLong();
        watermark = in.readString();
        readonly = in.readInt() != 0;
        shareable = in.readInt() != 0;
        maxExpireDuration = in.readLong();
        defaultExpireDuration = in.readLong();
        acl = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(domainId);
        dest.writeString(ownerId);
        dest.writeString(orgCode);
        dest.writeLong(quota);
        dest.writeLong(usedSize);
        dest.writeString(watermark);
        dest.writeInt(readonly ? 1 : 0);
        dest.writeInt(shareable ? 1 : 0);
        dest.writeLong(maxExpireDuration);
        dest.writeLong(defaultExpireDuration);
        dest.writeInt(acl);
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no special contents are reported.
        return 0;
    }

    /**
     * Lets Android rebuild a VolumeInfo, or an array of them, from a Parcel through the protected
     * constructor.
     */
    public static final Creator<VolumeInfo> CREATOR = new Creator<VolumeInfo>() {
        @Override
        public VolumeInfo createFromParcel(Parcel in) {
            return new VolumeInfo(in);
        }

        @Override
        public VolumeInfo[] newArray(int size) {
            return new VolumeInfo[size];
        }
    };
}
