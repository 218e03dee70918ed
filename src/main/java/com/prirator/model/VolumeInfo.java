package com.prirator.model;

import com.google.gson.annotations.SerializedName;

/** A volume's settings as the share screens read them: watermark, read-only, sharing and expiry limits. */
public class VolumeInfo {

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
    @SerializedName("shareable")
    public boolean shareable = true;
    /** The longest time a share link may stay valid, in ms. */
    @SerializedName("max_expire_duration")
    public long maxExpireDuration;
    @SerializedName("default_expire_duration")
    public long defaultExpireDuration;
    @SerializedName("acl")
    public int acl;

    public String getVolumeType() {
        return type;
    }
}
