/*
 * Holds one docs-center file or folder in three forms. Gson fills it from the server's JSON
 * through the @SerializedName fields, it crosses screens as a Parcelable, and it answers the
 * DocShower interface the doc screens read, along with many alias getters that return the same few
 * fields under other names. Several answers are derived: the shown name falls back from
 * displayName to name, editability and writability are bit tests on the acl held in role, and
 * toChatPostMessage turns the doc into a chat card or a file message. Gson skips the transient
 * fields and the parcel leaves them out too, so they survive neither round trip.
 */
package com.prirator.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** A file or folder of the docs center, as the server lists it and doc_center_ keeps it. */
public class Doc implements DocShower, Parcelable {

    /** A doc's owner (or last editor): who and in which org. */
    public static class Owner {
        @SerializedName("id")
        public String id = "";
        @SerializedName("name")
        public String name = "";
        @SerializedName("username")
        public String username = "";
        @SerializedName("domain_id")
        public String domainId = "";
    }

    @SerializedName("id")
    public String id = "";
    /** The user it is shown to (set by the screens, not sent by the server). */
    public transient String userId = "";
    @SerializedName("volume_id")
    public String volumeId = "";
    @SerializedName("volume_type")
    public String volumeType = "";
    @SerializedName("volume_name")
    public String volumeName = "";
    @SerializedName("parent_id")
    public String parentId = "";
    @SerializedName("name")
    public String name = "";
    @SerializedName("display_name")
    public String displayName = "";
    /** The file's kind, e.g. "doc", "img", "video" (the lists filter by it). */
    @SerializedName("file_type")
    public String fileType = "";
    @SerializedName("remote_path")
    public String remotePath = "";
    @SerializedName("mime_type")
    public String mimeType = "";
    @SerializedName("size")
    public long size;
    @SerializedName("extension")
    public String extension = "";
    @SerializedName("pinyin")
    public String pinyin = "";
    @SerializedName("initial")
    public String initial = "";
    @SerializedName("state")
    public String state = "";
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("last_modify_time")
    public long lastModifyTime;
    /** 9999999999999 when the doc never expires. */
    @SerializedName("expired_time")
    public long expiredTime = 9999999999999L;
    @SerializedName("index")
    public int index;
    @SerializedName("md5")
    public String md5 = "";
    /** "file" or "directory". */
    @SerializedName("type")
    public String docType = "file";
    /**
     * owner and updater start as empty Owners. The Parcel constructor writes into them in place
     * and writeToParcel reads their fields directly, so both must be non-null when the doc is
     * parceled.
     */
    @SerializedName("owner")
    public Owner owner = new Owner();
    @SerializedName("updater")
    public Owner updater = new Owner();
    @SerializedName("shared")
    public boolean shared;
    @SerializedName("meta_data")
    public Map<String, String> metaData = new HashMap<>();
    @SerializedName("searchable")
    public boolean searchable = true;
    @SerializedName("name_path")
    public String namePath = "";
    @SerializedName("owner_code")
    public String ownerCode = "";
    @SerializedName("owner_type")
    public String ownerType = "";
    @SerializedName("downloads")
    public int downloads;
    @SerializedName("favorite")
    public boolean favorite;
    @SerializedName("version")
    public String version = "";
    @SerializedName("role_type")
    public int roleType;
    /** Whether the preview offers moving it (set by the screen that opens the preview). */
    public boolean canMove;
    /** The acl bits the caller holds on this doc. */
    @SerializedName("acl")
    public int role;
    /** What kind of media the file is (as the recent list copies it). */
    @SerializedName("media_type")
    public String mediaType = "";
    /** Kept on top of its list. */
    @SerializedName("pinned")
    public boolean pinned;
    @SerializedName("media_id")
    public String mediaId = "";
    /**
     * Null until setEditable is called, and while it is null isEditable falls back to the acl bit.
     * It is not parceled, so a doc rebuilt from a Parcel goes back to the acl test.
     */
    private transient Boolean editable;
    /** Whether it can be opened in the online editor. */
    public boolean extension1;
    public int extension2;
    public boolean extension3;

    public Doc() {
    }

    public String getItemId() {
        return id;
    }

    public void setItemId(String itemId) {
        id = itemId;
    }

    @Override
    public Doc getDoc() {
        return this;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDocId() {
        return id;
    }

    @Override
    public String getDocName() {
        // Falls back to name when displayName is null or empty. For example, displayName "" with
        // name "a.txt" gives "a.txt".
        return displayName == null || displayName.isEmpty() ? name : displayName;
    }

    @Override
    public String getDocType() {
        return docType;
    }

    @Override
    public long getDocSize() {
        return size;
    }

    @Override
    public String getFileExtension() {
        return extension;
    }

    @Override
    public String getVolumeId() {
        return volumeId;
    }

    @Override
    public String getVolumeType() {
        return volumeType;
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    @Override
    public String getOwnerCode() {
        return ownerCode;
    }

    @Override
    public String getOwnerType() {
        return ownerType;
    }

    @Override
    public String getPath() {
        return namePath;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getModifyTime() {
        return lastModifyTime;
    }

    @Override
    public long getExpireTime() {
        return expiredTime;
    }

    @Override
    public String getUpdaterName() {
        // Returns the last editor's name, or the owner's name when the updater has none.
        // setModifier writes the name this method prefers.
        return updater.name == null || updater.name.isEmpty() ? owner.name : updater.name;
    }

    @Override
    public String getFlag() {
        // Returns only "favorite" or "". DocCollection answers the same way for its favorite
        // collection.
        return favorite ? "favorite" : "";
    }

    @Override
    public int getAuthority() {
        return role;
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
        // Only the state "deleted" makes the doc inaccessible. An empty or null state counts as
        // accessible.
        return !"deleted".equals(state);
    }

    @Override
    public Owner getShareEditor() {
        return updater;
    }

    @Override
    public int getDownloadCount() {
        return downloads;
    }

    @Override
    public int getRestDownloadTimes() {
        // Always -1 here, whatever the doc's fields hold.
        return -1;
    }

    // Other names the doc screens read these by.

    public String docDisplayName() {
        return getDocName();
    }

    public String getDocDisplayName() {
        return docDisplayName();
    }

    public String getTitle() {
        return getDocName();
    }

    public void setTitle(String title) {
        // Sets both name fields, so getDocName returns the new title even when displayName held
        // another value before.
        name = title;
        displayName = title;
    }

    public String getFileName() {
        return getDocName();
    }

    /** The stored file's id, its digest: a download is kept as "<md5>_<name>" (DocTransferDao). */
    public String getFileId() {
        return md5;
    }

    public String getItemType() {
        return docType;
    }

    public void setItemType(String itemType) {
        docType = itemType;
    }

    public boolean isFavorite() {
        return favorite;
    }

    /** Whether the user may change it: the screens keep what they were told, else the acl's edit bit. */
    public boolean isEditable() {
        // A value set through setEditable wins. Otherwise bit 0x10 of role decides: role 0x13
        // gives 0x13 & 0x10 = 0x10, so true, while role 0x0F gives 0, so false.
        return editable != null ? editable : (role & 0x10) == 0x10;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** Who edited it last, or null when no one has since it was made. */
    public Owner getLatestEditor() {
        // Returns null when updater is null or its name is null or empty, so callers can tell a
        // doc with no recorded editor apart. getUpdaterName falls back to the owner instead.
        return updater == null || updater.name == null || updater.name.isEmpty() ? null : updater;
    }

    public long getLatestEditTime() {
        return lastModifyTime;
    }

    public long getModifiedTime() {
        return lastModifyTime;
    }

    public void setModifiedTime(long time) {
        lastModifyTime = time;
    }

    public String getModifier() {
        return getUpdaterName();
    }

    public void setModifier(String modifier) {
        updater.name = modifier;
    }

    /** The acl bits, as the attribute screen tests them. */
    public int getFlags() {
        return role;
    }

    public Owner getCreator() {
        return owner;
    }

    public boolean isShared() {
        return shared;
    }

    /** The file's kind ("image", "doc", ...). */
    public String getFileCategory() {
        return fileType;
    }

    public String getOrgCode() {
        return ownerCode;
    }

    public void setOrgCode(String orgCode) {
        ownerCode = orgCode;
    }

    public String getDocVolumeId() {
        return volumeId;
    }

    public String getDocParentId() {
        return parentId;
    }

    public String getSpaceId() {
        return volumeId;
    }

    public String getSpaceType() {
        return volumeType;
    }

    /** The owner a doc's request goes to (its owner's id). */
    public void setOwnerId(String ownerId) {
        owner.id = ownerId;
    }

    /** Where a doc was opened from (e.g. "DocTransferType" for the transfer list); not sent or stored. */
    public transient String sourceType = "";

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getDomainId() {
        return owner.domainId;
    }

    public String getCorpId() {
        return mediaId;
    }

    public String getRepoId() {
        return volumeId;
    }

    public String getVolumeOwnerCode() {
        return ownerCode;
    }

    public String getVolumeOwnerType() {
        return ownerType;
    }

    /** docType, as the lists sort by it. */
    public String getType() {
        return docType;
    }

    public void setType(String type) {
        docType = type;
    }

    public long getUpdateTime() {
        return lastModifyTime;
    }

    /** The caller's acl bits on the doc, as the role screens hand them back. */
    public int getPermission() {
        return role;
    }

    public void setPermission(int permission) {
        role = permission;
    }

    public int getPermissions() {
        return role;
    }

    /** The user may add files and folders in it (acl bit 0x10000). */
    public boolean isWritable() {
        // Needs bit 0x10000. Role 0x10010 passes both this test and isEditable's, while role 0x10
        // passes only isEditable's.
        return (role & 0x10000) == 0x10000;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isDirectory() {
        // The test ignores case, so "Directory" also counts. Any other docType, including the
        // default "file", does not.
        return "directory".equalsIgnoreCase(docType);
    }

    /**
     * The doc as a chat message: a "link" sends a doc card that opens it in the docs center; any
     * other send type sends the file itself (its media id) as a file message.
     */
    public ChatPostMessage toChatPostMessage(String sendType, String mediaId) {
        // Only the exact, case-sensitive "link" takes the card path. Any other value, null
        // included, goes to the file branch.
        if ("link".equals(sendType)) {
            DocChatMessage message = new DocChatMessage();
            // Each call gets a new random delivery id, so converting the same doc twice gives two
            // distinct messages.
            message.deliveryId = UUID.randomUUID().toString();
            message.id = id;
            message.name = getDocName();
            message.namePath = namePath;
            message.parentId = parentId;
            // isDir comes from isDirectory, so it follows the same case-insensitive test.
            message.isDir = isDirectory();
            message.itemType = docType;
            message.ownerCode = ownerCode;
            message.size = size;
            message.volumeId = volumeId;
            message.volumeType = volumeType;
            return message;
        }
        FileTransferChatMessage message = new FileTransferChatMessage();
        message.deliveryId = UUID.randomUUID().toString();
        message.name = getDocName();
        message.size = size;
        // mediaId is only used on this path, and null becomes "".
        message.mediaId = mediaId == null ? "" : mediaId;
        // The file type comes from the shown name through FileData, not from the fileType or
        // extension fields.
        message.fileType = FileData.getFileType(message.name);
        message.fileStatus = FileStatus.NOT_DOWNLOAD;
        return message;
    }

    @Override
    public boolean equals(Object o) {
        // Docs match on id alone, whatever else differs. A doc whose id is null equals nothing,
        // and hashCode gives it 0.
        return o instanceof Doc && id != null && id.equals(((Doc) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    // ---- Parcelable

    protected Doc(Parcel in) {
        // Reads in exactly the order writeToParcel writes. owner and updater are filled in place,
        // which relies on the field initializers having created them. userId, editable and
        // sourceType are not read, so they keep their defaults.
        id = in.readString();
        volumeId = in.readString();
        volumeType = in.readString();
        volumeName = in.readString();
        parentId = in.readString();
        name = in.readString();
        displayName = in.readString();
        fileType = in.readString();
        remotePath = in.readString();
        mimeType = in.readString();
        size = in.readLong();
        extension = in.readString();
        pinyin = in.readString();
        initial = in.readString();
        state = in.readString();
        createTime = in.readLong();
        lastModifyTime = in.readLong();
        expiredTime = in.readLong();
        index = in.readInt();
        md5 = in.readString();
        docType = in.readString();
        owner.id = in.readString();
        owner.name = in.readString();
        owner.username = in.readString();
        owner.domainId = in.readString();
        updater.id = in.readString();
        updater.name = in.readString();
        updater.username = in.readString();
        updater.domainId = in.readString();
        shared = in.readInt() != 0;
        // metaData arrives as a count followed by that many key and value pairs.
        int metaSize = in.readInt();
        metaData = new HashMap<>();
        for (int i = 0; i < metaSize; i++) {
            metaData.put(in.readString(), in.readString());
        }
        searchable = in.readInt() != 0;
        namePath = in.readString();
        ownerCode = in.readString();
        ownerType = in.readString();
        downloads = in.readInt();
        favorite = in.readInt() != 0;
        version = in.readString();
        roleType = in.readInt();
        // canMove is set by screens, yet it is parceled with the server's fields, so it survives a
        // hand-off to another screen.
        canMove = in.readInt() != 0;
        role = in.readInt();
        mediaId = in.readString();
        pinned = in.readInt() != 0;
        mediaType = in.readString();
        extension1 = in.readInt() != 0;
        extension2 = in.readInt();
        extension3 = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(volumeId);
        dest.writeString(volumeType);
        dest.writeString(volumeName);
        dest.writeString(parentId);
        dest.writeString(name);
        dest.writeString(displayName);
        dest.writeString(fileType);
        dest.writeString(remotePath);
        dest.writeString(mimeType);
        dest.writeLong(size);
        dest.writeString(extension);
        dest.writeString(pinyin);
        dest.writeString(initial);
        dest.writeString(state);
        dest.writeLong(createTime);
        dest.writeLong(lastModifyTime);
        dest.writeLong(expiredTime);
        dest.writeInt(index);
        dest.writeString(md5);
        dest.writeString(docType);
        dest.writeString(owner.id);
        dest.writeString(owner.name);
        dest.writeString(owner.username);
        dest.writeString(owner.domainId);
        dest.writeString(updater.id);
        dest.writeString(updater.name);
        dest.writeString(updater.username);
        dest.writeString(updater.domainId);
        dest.writeInt(shared ? 1 : 0);
        // A null metaData is written with a count of 0, so it reads back as an empty map rather
        // than null.
        Map<String, String> meta = metaData == null ? new HashMap<>() : metaData;
        dest.writeInt(meta.size());
        for (Map.Entry<String, String> entry : meta.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeInt(searchable ? 1 : 0);
        dest.writeString(namePath);
        dest.writeString(ownerCode);
        dest.writeString(ownerType);
        dest.writeInt(downloads);
        dest.writeInt(favorite ? 1 : 0);
        dest.writeString(version);
        dest.writeInt(roleType);
        dest.writeInt(canMove ? 1 : 0);
        dest.writeInt(role);
        dest.writeString(mediaId);
        dest.writeInt(pinned ? 1 : 0);
        dest.writeString(mediaType);
        dest.writeInt(extension1 ? 1 : 0);
        dest.writeInt(extension2);
        dest.writeInt(extension3 ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Doc> CREATOR = new Creator<Doc>() {
        @Override
        public Doc createFromParcel(Parcel in) {
            return new Doc(in);
        }

        @Override
        public Doc[] newArray(int size) {
            return new Doc[size];
        }
    };
}
