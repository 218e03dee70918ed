package com.selnotro.atwork.infrastructure.model.dropbox;

import com.google.gson.annotations.SerializedName;

/**
 * One file or folder of a cloud disk (a user's, keyed by its source id), as stored in cloud_disk_file_;
 * the server names the fields it sends.
 */
public class Dropbox implements Comparable<Dropbox> {

    public enum SourceType {
        User
    }

    public enum DropboxFileType {
        File, Image, Video, Audio, Archive, Application, Other
    }

    public enum UploadStatus {
        Fail
    }

    @SerializedName("id")
    public String mDropboxId;

    public String mDomainId;

    public String domainId;

    public String mSourceId;

    public SourceType mSourceType;

    public SourceType sourceType;

    public String userId;

    public String ownerId;

    @SerializedName("parent_id")
    public String parentId;

    @SerializedName("name")
    public String fileName;

    public DropboxFileType fileType;

    @SerializedName("is_dir")
    public boolean isDir;

    public String downloadUrl;

    @SerializedName("last_modify_time")
    public long modifyTime;

    @SerializedName("expired_time")
    public long expiredTime;

    public UploadStatus uploadStatus;

    public boolean needOverdueReport;

    /** A month label that the list shows above its files, not a stored file. */
    public boolean isTimeHeader;

    /** By file name, ignoring case (a file without a name first): the order of the list's Name mode. */
    @Override
    public int compareTo(Dropbox other) {
        String mine = fileName == null ? "" : fileName;
        String theirs = other.fileName == null ? "" : other.fileName;
        return mine.compareToIgnoreCase(theirs);
    }
}
