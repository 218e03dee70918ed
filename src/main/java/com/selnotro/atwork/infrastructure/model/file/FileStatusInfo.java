package com.selnotro.atwork.infrastructure.model.file;

import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;

/** A file that can be downloaded and shown: its media id, name, size, local path and transfer state. */
public interface FileStatusInfo extends Parcelable {

    String getKeyId();

    String getMediaId();

    String getName();

    long getSize();

    String getPath();

    void setPath(String path);

    int getProgress();

    void setProgress(int progress);

    FileStatus getFileStatus();

    void setFileStatus(FileStatus fileStatus);

    FileData.FileType getFileType();

    default boolean isTransferable() {
        return true;
    }

    default boolean isDownloadable() {
        return true;
    }

    default boolean isPreviewable() {
        return false;
    }
}
