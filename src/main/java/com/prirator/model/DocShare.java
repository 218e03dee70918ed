package com.prirator.model;

import com.google.gson.annotations.SerializedName;

/** A share link made for a doc: who made it, until when, and how often it was downloaded. */
public class DocShare implements DocShower {

    @SerializedName("id")
    public String id = "";
    /** The user it is shown to (set by the screens, not sent by the server). */
    public transient String userId = "";
    @SerializedName("item")
    public Doc item = new Doc();
    @SerializedName("share_type")
    public String shareType = "";
    @SerializedName("share_name")
    public String shareName = "";
    /** The share as the list shows it: its name, the id it is known by and its kind (set from the above). */
    public String name = "";
    public String itemId = "";
    public String type = "";
    @SerializedName("password")
    public String password = "";
    @SerializedName("creator")
    public Doc.Owner creator = new Doc.Owner();
    @SerializedName("create_time")
    public long createTime;
    /** 9999999999999 for a link that never expires. */
    @SerializedName("expire_time")
    public long expireTime = 9999999999999L;
    @SerializedName("downloads")
    public int downloads;
    /** -1 when the link's downloads are not limited. */
    @SerializedName("download_limit")
    public int downloadLimit = -1;

    public String getShareId() {
        return id;
    }

    @Override
    public Doc getDoc() {
        return item;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getItemId() {
        return itemId.isEmpty() ? item.id : itemId;
    }

    @Override
    public String getDocId() {
        return item.id;
    }

    @Override
    public String getDocName() {
        return name.isEmpty() ? item.getDocName() : name;
    }

    @Override
    public String getDocType() {
        return item.docType;
    }

    @Override
    public long getDocSize() {
        return item.size;
    }

    @Override
    public String getFileExtension() {
        return item.extension;
    }

    @Override
    public String getVolumeId() {
        return item.volumeId;
    }

    @Override
    public String getVolumeType() {
        return item.volumeType;
    }

    @Override
    public String getParentId() {
        return item.parentId;
    }

    @Override
    public String getOwnerCode() {
        return item.ownerCode;
    }

    @Override
    public String getOwnerType() {
        return item.ownerType;
    }

    @Override
    public String getPath() {
        return item.namePath;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getModifyTime() {
        return createTime;
    }

    @Override
    public long getExpireTime() {
        return expireTime;
    }

    @Override
    public String getUpdaterName() {
        return creator.name;
    }

    @Override
    public String getFlag() {
        return "";
    }

    @Override
    public int getAuthority() {
        return item.role;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public boolean isAccessible() {
        return item.isAccessible();
    }

    @Override
    public Doc.Owner getShareEditor() {
        return creator;
    }

    @Override
    public int getDownloadCount() {
        return downloads;
    }

    @Override
    public int getRestDownloadTimes() {
        return downloadLimit < 0 ? -1 : Math.max(0, downloadLimit - downloads);
    }
}
