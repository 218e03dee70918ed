package com.prirator.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * One upload or download of a doc, kept in doc_transfer_ so the transfer list survives a restart.
 * state: 1 uploading, 2 upload paused/failed, 3 uploaded, 4 downloading, 5 download paused/failed,
 * 6 downloaded.
 */
public class DocTransfer {

    public String transferId = "";
    public String itemId = "";
    public String volumeId = "";
    public String volumeType = "";
    public String ownerCode = "";
    public String parentId = "";
    public String displayName = "";
    public String mimeType = "";
    public String mediaId = "";
    /** The local file an upload reads. */
    public String sourcePath = "";
    /** The folder path the upload goes into. */
    public String dirPath = "";
    public int state;
    /** Bytes moved so far. */
    public long progress;
    public long fileSize;
    public String digest = "";
    public long finishTime;
    /** Where a download is written. */
    public String localPath = "";
    /** "upload" or "download". */
    public String transferTag = "";
    public String fileSum = "";
    public String md5 = "";
    public String historyId = "";
    @SerializedName("extension")
    public HashMap<String, String> extension = new HashMap<>();

    public DocTransfer() {
    }

    /** The name the file is saved (or was uploaded) under. */
    public String getFileName() {
        return displayName;
    }

    public String getName() {
        return displayName;
    }

    /** The server's id for an upload under way (its digest's id): the item its chunks are sent to. */
    public String getUploadId() {
        return itemId;
    }

    public void setUploadId(String uploadId) {
        itemId = uploadId;
    }

    // The names the transfer repositories read these by.

    public int getStatus() {
        return state;
    }

    public void setStatus(int status) {
        state = status;
    }

    public long getTransferredSize() {
        return progress;
    }

    public void setTransferredSize(long size) {
        progress = size;
    }

    public long getUploadedSize() {
        return progress;
    }

    public void setUploadedSize(long size) {
        progress = size;
    }

    public long getTotalSize() {
        return fileSize;
    }

    public String getFilePath() {
        return localPath;
    }

    /** The history version a download fetches, "" for the current file. */
    public String getVersionId() {
        return historyId;
    }

    /** The tag of the repository (list) the transfer belongs to. */
    public String getRepositoryTag() {
        return transferTag;
    }

    public HashMap<String, String> getExtensions() {
        return extension;
    }

    /** The doc the transfer moves. */
    public Doc getDoc() {
        Doc doc = new Doc();
        doc.id = itemId;
        doc.volumeId = volumeId;
        doc.volumeType = volumeType;
        doc.ownerCode = ownerCode;
        doc.parentId = parentId;
        doc.name = getFileName();
        doc.displayName = getFileName();
        doc.size = fileSize;
        doc.md5 = md5;
        doc.mediaId = mediaId;
        doc.mimeType = mimeType;
        return doc;
    }

    public String getTransferKey() {
        return transferId;
    }

    public String getId() {
        return transferId;
    }

    public String getTransferId() {
        return transferId;
    }

    /** The file's size in bytes, as the transfer rows show it. */
    public long getSize() {
        return fileSize;
    }

    /** When the transfer finished; the done list is sorted by it. */
    public long getTransferTime() {
        return finishTime;
    }

    /** The extension values, as the reset step reads them (e.g. the item a reset replaces). */
    public HashMap<String, String> getExtras() {
        return extension;
    }

    public String getItemId() {
        return itemId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocTransfer && transferId != null && transferId.equals(((DocTransfer) o).transferId);
    }

    @Override
    public int hashCode() {
        return transferId == null ? 0 : transferId.hashCode();
    }
}
