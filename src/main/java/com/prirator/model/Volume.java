package com.prirator.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A volume (space) of the docs center: an org's, an employee's, a discussion's or a custom share
 * space. volume_ keeps the ones listed for an org.
 */
public class Volume implements Parcelable {

    @SerializedName("id")
    public String id = "";
    @SerializedName("volume_id")
    public String volumeId = "";
    /** "org", "employee", "discussion" or "custom". */
    @SerializedName("type")
    public String type = "";
    @SerializedName("owner_id")
    public String ownerId = "";
    @SerializedName("owner_code")
    public String ownerCode = "";
    @SerializedName("org_id")
    public String orgId = "";
    @SerializedName("name")
    public String name = "";
    @SerializedName("total_size")
    public long totalSize;
    @SerializedName("max_size")
    public long maxSize;
    @SerializedName("used_size")
    public long usedSize;
    @SerializedName("create_time")
    public long createTime;
    /** 1 for a space associated with (shared to) the org, 0 for one of its own. */
    @SerializedName("associated")
    public int associated;
    /** "show" when files shown from it carry a watermark, "" when not. */
    @SerializedName("watermark")
    public String watermark = "";
    @SerializedName("readonly")
    public boolean readonly;
    @SerializedName("shareable")
    public boolean shareable = true;
    @SerializedName("pinyin")
    public String pinyin = "";
    /** The acl bits the caller holds on the volume. */
    @SerializedName("acl")
    public int acl;
    @SerializedName("domain_id")
    public String domainId = "";
    @SerializedName("creator_id")
    public String creatorId = "";
    /** Higher sorts first among spaces of one kind. */
    @SerializedName("sort_weight")
    public long sortWeight;

    public Volume() {
    }

    // Other names the screens use: the org's code is the volume's owner code, the quota its max
    // size, the resource its id.

    public String getOrgCode() {
        return ownerCode;
    }

    public void setOrgCode(String orgCode) {
        ownerCode = orgCode;
    }

    public long getQuota() {
        return maxSize;
    }

    public void setQuota(long quota) {
        maxSize = quota;
    }

    public boolean getReadOnly() {
        return readonly;
    }

    public void setReadOnly(boolean readOnly) {
        readonly = readOnly;
    }

    public String getType() {
        return type;
    }

    public void setTitle(String title) {
        name = title;
    }

    public long getUsed() {
        return usedSize;
    }

    public long getCapacity() {
        return maxSize;
    }

    public String getResourceId() {
        return id;
    }

    /** associated, as the volume sync sets it. */
    public int getAssociateFlag() {
        return associated;
    }

    public void setAssociateFlag(int associateFlag) {
        associated = associateFlag;
    }

    public String getVolumeType() {
        return type;
    }

    protected Volume(Parcel in) {
        id = in.readString();
        volumeId = in.readString();
        type = in.readString();
        ownerId = in.readString();
        ownerCode = in.readString();
        orgId = in.readString();
        name = in.readString();
        totalSize = in.readLong();
        maxSize = in.readLong();
        usedSize = in.readLong();
        createTime = in.readLong();
        associated = in.readInt();
        watermark = in.readString();
        readonly = in.readInt() != 0;
        shareable = in.readInt() != 0;
        pinyin = in.readString();
        acl = in.readInt();
        sortWeight = in.readLong();
        domainId = in.readString();
        creatorId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(volumeId);
        dest.writeString(type);
        dest.writeString(ownerId);
        dest.writeString(ownerCode);
        dest.writeString(orgId);
        dest.writeString(name);
        dest.writeLong(totalSize);
        dest.writeLong(maxSize);
        dest.writeLong(usedSize);
        dest.writeLong(createTime);
        dest.writeInt(associated);
        dest.writeString(watermark);
        dest.writeInt(readonly ? 1 : 0);
        dest.writeInt(shareable ? 1 : 0);
        dest.writeString(pinyin);
        dest.writeInt(acl);
        dest.writeLong(sortWeight);
        dest.writeString(domainId);
        dest.writeString(creatorId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Volume && id != null && id.equals(((Volume) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    public static final Creator<Volume> CREATOR = new Creator<Volume>() {
        @Override
        public Volume createFromParcel(Parcel in) {
            return new Volume(in);
        }

        @Override
        public Volume[] newArray(int size) {
            return new Volume[size];
        }
    };
}
