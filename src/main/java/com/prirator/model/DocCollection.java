/*
 * Holds one entry of a user's collection as the server's JSON lists it, and presents it to the doc
 * screens through DocShower by mapping each answer onto the item_ fields. getDoc copies the entry
 * into a new Doc, so screens that open documents can treat a collected item like any listed doc;
 * changes to that copy do not reach the entry. Several times are read from favoriteTime, the
 * moment the item entered the collection, whatever the collection type. Equality needs both the
 * entry id and the collection type to match.
 */
package com.prirator.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * A doc as one of the user's collections holds it: recently used, favorite or trashed
 * (collectionType). doc_collection_ keeps them per collection type.
 */
public class DocCollection implements DocShower {

    /**
     * The entry's own id. The collected item's id is collectionId, which getItemId, getDocId and
     * getDoc use instead.
     */
    @SerializedName("id")
    public String id = "";
    /** The user it is shown to (set by the screens, not sent by the server). */
    public transient String userId = "";
    @SerializedName("volume_id")
    public String volumeId = "";
    @SerializedName("volume_type")
    public String volumeType = "";
    @SerializedName("owner_code")
    public String ownerCode = "";
    @SerializedName("owner_id")
    public String ownerId = "";
    /** The collected item's id. */
    @SerializedName("collection_id")
    public String collectionId = "";
    /** "recent", "favorite" or "trash". */
    @SerializedName("collection_type")
    public String collectionType = "";
    @SerializedName("item_type")
    public String itemType = "";
    @SerializedName("item_name")
    public String itemName = "";
    @SerializedName("item_owner_id")
    public String itemOwnerId = "";
    @SerializedName("item_owner")
    public String itemOwner = "";
    @SerializedName("item_file_type")
    public String itemFileType = "";
    @SerializedName("item_name_path")
    public String itemNamePath = "";
    @SerializedName("item_create_time")
    public long itemCreateTime;
    @SerializedName("item_expire_time")
    public long itemExpireTime = 9999999999999L;
    @SerializedName("item_pinyin")
    public String itemPinyin = "";
    @SerializedName("item_initial")
    public String itemInitial = "";
    /**
     * The item's size, read by getDocSize and copied into getDoc's size.
     */
    @SerializedName("cost")
    public long cost;
    @SerializedName("favorite_time")
    public long favoriteTime;
    /** Whether the item can still be opened (not deleted, still allowed). */
    @SerializedName("reachable")
    public boolean reachable = true;
    @SerializedName("md5")
    public String md5 = "";
    @SerializedName("parent_id")
    public String parentId = "";
    @SerializedName("acl")
    public int acl;
    public HashMap<String, String> extension = new HashMap<>();
    public long extension3;

    public DocCollection() {
    }

    @SerializedName("media_type")
    public String mediaType = "";

    public String getTitle() {
        return itemName;
    }

    /** When it went into the collection (for the trash: when it was deleted). */
    public long getDeletedTime() {
        return favoriteTime;
    }

    public long getUpdateTime() {
        return favoriteTime;
    }

    public String getOrgCode() {
        return ownerCode;
    }

    public String getType() {
        return itemType;
    }

    /** When it was last used or made a favorite: the lists sort by it. */
    public long getSortTime() {
        return favoriteTime;
    }

    public String getName() {
        return itemName;
    }

    public void setName(String name) {
        itemName = name;
    }

    public void setDocName(String name) {
        itemName = name;
    }

    public void setPath(String path) {
        itemNamePath = path;
    }

    /** The collection the favorite ops put it in. */
    public void setFavoriteType(String type) {
        collectionType = type;
    }

    @Override
    public void setOrgCode(String orgCode) {
        ownerCode = orgCode;
    }

    /** The collected doc, as the doc screens open it. */
    @Override
    public Doc getDoc() {
        // Builds a new Doc on each call. The doc id is collectionId, not id, and both name fields
        // get itemName.
        Doc doc = new Doc();
        doc.id = collectionId;
        doc.volumeId = volumeId;
        doc.volumeType = volumeType;
        doc.ownerCode = ownerCode;
        doc.parentId = parentId;
        doc.name = itemName;
        doc.displayName = itemName;
        doc.docType = itemType;
        doc.extension = itemFileType;
        doc.namePath = itemNamePath;
        doc.createTime = itemCreateTime;
        // The entry keeps no modify time, so the copy's lastModifyTime is the item's creation
        // time.
        doc.lastModifyTime = itemCreateTime;
        doc.expiredTime = itemExpireTime;
        doc.size = cost;
        doc.md5 = md5;
        doc.pinyin = itemPinyin;
        doc.initial = itemInitial;
        doc.owner.id = itemOwnerId;
        doc.owner.name = itemOwner;
        // favorite is true only when this entry belongs to the "favorite" collection.
        doc.favorite = "favorite".equals(collectionType);
        // The acl bits carry over as role, so the copy's isEditable and isWritable test those same
        // bits.
        doc.role = acl;
        return doc;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getItemId() {
        return collectionId;
    }

    @Override
    public String getDocId() {
        return collectionId;
    }

    @Override
    public String getDocName() {
        return itemName;
    }

    @Override
    public String getDocType() {
        return itemType;
    }

    @Override
    public long getDocSize() {
        return cost;
    }

    @Override
    public String getFileExtension() {
        return itemFileType;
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
        return volumeType;
    }

    @Override
    public String getPath() {
        return itemNamePath;
    }

    @Override
    public long getCreateTime() {
        return itemCreateTime;
    }

    @Override
    public long getModifyTime() {
        // Returns favoriteTime, when the item entered the collection, not when the item last
        // changed.
        return favoriteTime;
    }

    @Override
    public long getExpireTime() {
        return itemExpireTime;
    }

    @Override
    public String getUpdaterName() {
        return itemOwner;
    }

    @Override
    public String getFlag() {
        return "favorite".equals(collectionType) ? "favorite" : "";
    }

    @Override
    public int getAuthority() {
        return acl;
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
        return reachable;
    }

    @Override
    public Doc.Owner getShareEditor() {
        // Builds a new Owner on each call with only the item owner's id and name. Its username and
        // domainId stay empty.
        Doc.Owner owner = new Doc.Owner();
        owner.id = itemOwnerId;
        owner.name = itemOwner;
        return owner;
    }

    @Override
    public int getDownloadCount() {
        // Always 0, because the entry carries no download count.
        return 0;
    }

    @Override
    public int getRestDownloadTimes() {
        return -1;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when both id and collectionType match, so the same id in the recent and
        // favorite lists gives two distinct entries. A null id or null type never matches.
        return o instanceof DocCollection && id != null && id.equals(((DocCollection) o).id)
                && collectionType != null && collectionType.equals(((DocCollection) o).collectionType);
    }

    @Override
    public int hashCode() {
        // Hashes the id only. Equal entries share an id and so share a hash, while entries that
        // differ only in collectionType get the same hash but stay unequal.
        return id == null ? 0 : id.hashCode();
    }
}
