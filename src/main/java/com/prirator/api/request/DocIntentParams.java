/*
 * Carries the place a docs screen opens on across an intent, from volume and folder down to a
 * single item, along with the owner, display and permission details. Android rebuilds it through
 * CREATOR, which calls the Parcel constructor. That constructor must read values in exactly the
 * order writeToParcel writes them, so a new field goes in at the same position in both. The two
 * list-page constructors turn null arguments into "", while fromDoc assigns the Doc's values as
 * they are.
 */
package com.prirator.api.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.prirator.model.Doc;

/** What a docs screen is opened on (volume, folder, item) and for which owner, passed as an intent extra. */
public class DocIntentParams implements Parcelable {

    public String volumeId = "";
    public String volumeType = "";
    public String volumeName = "";
    public String orgCode = "";
    public String ownerCode = "";
    public String ownerId = "";
    public String ownerType = "";
    public String parentId = "";
    public String parentName = "";
    /** The folder a list opens (a doc's parent, or the folder itself). */
    public String dirId = "";
    public String dirName = "";
    public String targetParentId = "";
    public String itemId = "";
    public String fileId = "";
    public String docName = "";
    public String docType = "";
    public String fileType = "";
    public String mimeType = "";
    public String mediaId = "";
    public String path = "";
    public String pathToken = "";
    public String sourcePath = "";
    public String dirPath = "";
    public String title = "";
    public String teamId = "";
    public String spaceId = "";
    public String folderId = "";
    public String checkType = "";
    public String callbackUrl = "";
    public String name = "";
    public int roleType;
    /** The acl bits the caller holds where the screen opens. */
    public int permission;

    /** The collection (tab) a list page shows, e.g. "recently_usage"; "" for a folder. */
    public String collectionType = "";
    public String resourceId = "";
    public boolean shared;

    /**
     * Leaves every string at "", both ints at 0 and shared at false; fromDoc starts from this and
     * fills only what a Doc supplies.
     */
    public DocIntentParams() {
    }

    /** The place a list page opens: a volume's folder (parentId, "" for its root). */
    public DocIntentParams(String volumeId, String collectionType, String volumeType, String ownerCode, String parentId) {
        // Each null becomes "", so these five fields stay non-null even when a caller passes
        // nothing for a root folder or a plain list.
        this.volumeId = volumeId == null ? "" : volumeId;
        this.collectionType = collectionType == null ? "" : collectionType;
        this.volumeType = volumeType == null ? "" : volumeType;
        this.ownerCode = ownerCode == null ? "" : ownerCode;
        this.parentId = parentId == null ? "" : parentId;
    }

    /** A folder to open: where it lies, its id (the new parent), its name (the page's title), path and shared flag. */
    public DocIntentParams(String volumeId, String collectionType, String volumeType, String ownerCode, String parentId,
                           String parentName, String path, boolean shared) {
        // Sets the five place values first through the shorter constructor, so the null rules for
        // them stay in one place.
        this(volumeId, collectionType, volumeType, ownerCode, parentId);
        this.parentName = parentName == null ? "" : parentName;
        this.title = this.parentName;
        this.path = path == null ? "" : path;
        this.shared = shared;
    }

    public String getOwnerCode() {
        return ownerCode;
    }

    public String getOwnerId() {
        return ownerId;
    }

    /** The params that open a doc's own place: its volume, folder and item. */
    public static DocIntentParams fromDoc(Doc doc) {
        DocIntentParams params = new DocIntentParams();
        // No null mapping here: a null value on the Doc stays null in the params, unlike in the
        // constructors.
        params.volumeId = doc.volumeId;
        params.volumeType = doc.volumeType;
        params.volumeName = doc.volumeName;
        params.ownerCode = doc.ownerCode;
        // orgCode and ownerCode both take the doc's ownerCode, so a screen reading either one sees
        // the same owner.
        params.orgCode = doc.ownerCode;
        // The doc's owner must be non-null, or this line throws a NullPointerException before the
        // params are returned.
        params.ownerId = doc.owner.id;
        params.ownerType = doc.ownerType;
        params.parentId = doc.parentId;
        // A folder opens on itself and a file on its containing folder: for a folder with id f1,
        // dirId is f1; for a file whose parentId is f1, dirId is also f1.
        params.dirId = doc.isDirectory() ? doc.id : doc.parentId;
        // itemId and fileId both get the doc's id.
        params.itemId = doc.id;
        params.fileId = doc.id;
        params.docName = doc.getDocName();
        params.name = doc.getDocName();
        params.docType = doc.docType;
        params.fileType = doc.fileType;
        params.mimeType = doc.mimeType;
        params.mediaId = doc.mediaId;
        params.path = doc.namePath;
        // The doc's role is taken as the caller's acl bits at this place.
        params.permission = doc.role;
        return params;
    }

    /**
     * Reads in the same order writeToParcel writes: 30 strings, roleType, permission, two more
     * strings, then shared. A string written as null reads back as null, not "".
     */
    protected DocIntentParams(Parcel in) {
        volumeId = in.readString();
        volumeType = in.readString();
        volumeName = in.readString();
        orgCode = in.readString();
        ownerCode = in.readString();
        ownerId = in.readString();
        ownerType = in.readString();
        parentId = in.readString();
        parentName = in.readString();
        dirId = in.readString();
        dirName = in.readString();
        targetParentId = in.readString();
        itemId = in.readString();
        fileId = in.readString();
        docName = in.readString();
        docType = in.readString();
        fileType = in.readString();
        mimeType = in.readString();
        mediaId = in.readString();
        path = in.readString();
        pathToken = in.readString();
        sourcePath = in.readString();
        dirPath = in.readString();
        title = in.readString();
        teamId = in.readString();
        spaceId = in.readString();
        folderId = in.readString();
        checkType = in.readString();
        callbackUrl = in.readString();
        name = in.readString();
        roleType = in.readInt();
        permission = in.readInt();
        collectionType = in.readString();
        resourceId = in.readString();
        // shared travels as an int, 1 for true and 0 for false, matching the write below.
        shared = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract with the Parcel constructor; moving or inserting a line here
        // without the same change there shifts every later value.
        dest.writeString(volumeId);
        dest.writeString(volumeType);
        dest.writeString(volumeName);
        dest.writeString(orgCode);
        dest.writeString(ownerCode);
        dest.writeString(ownerId);
        dest.writeString(ownerType);
        dest.writeString(parentId);
        dest.writeString(parentName);
        dest.writeString(dirId);
        dest.writeString(dirName);
        dest.writeString(targetParentId);
        dest.writeString(itemId);
        dest.writeString(fileId);
        dest.writeString(docName);
        dest.writeString(docType);
        dest.writeString(fileType);
        dest.writeString(mimeType);
        dest.writeString(mediaId);
        dest.writeString(path);
        dest.writeString(pathToken);
        dest.writeString(sourcePath);
        dest.writeString(dirPath);
        dest.writeString(title);
        dest.writeString(teamId);
        dest.writeString(spaceId);
        dest.writeString(folderId);
        dest.writeString(checkType);
        dest.writeString(callbackUrl);
        dest.writeString(name);
        dest.writeInt(roleType);
        dest.writeInt(permission);
        dest.writeString(collectionType);
        dest.writeString(resourceId);
        dest.writeInt(shared ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // The object holds no file descriptors, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild the object when it reads the intent
     * extra.
     */
    public static final Creator<DocIntentParams> CREATOR = new Creator<DocIntentParams>() {
        @Override
        public DocIntentParams createFromParcel(Parcel in) {
            return new DocIntentParams(in);
        }

        @Override
        public DocIntentParams[] newArray(int size) {
            // Returns an empty array of the asked size; the Parcel machinery fills it.
            return new DocIntentParams[size];
        }
    };
}
