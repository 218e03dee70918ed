/*
 * Models a schedule attachment that moves three ways: Gson maps its JSON fields, the parcel
 * methods carry every field including the transient local state, and the two factories build an
 * outgoing copy from a picked file or image in the SENDING state. The transient fields stay out of
 * the JSON but travel in a parcel, so a screen handed the object still sees the local path, upload
 * id, progress and status. getFileType reads the stored type string back into the enum, and
 * isImage, isGif and isPreviewable all build on it.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.utils.FileUtil;

import java.io.File;
import java.io.Serializable;
import java.util.UUID;

/**
 * A file attached to a schedule. The writer's copy carries its local path and upload state (msgId,
 * progress, fileStatus SENDING/SENDED/SEND_FAIL); a reader's its download state.
 */
public class SchedulesAttachmentsData implements CalendarItem, FileStatusInfo, Serializable {

    @SerializedName("name")
    public String name;

    @SerializedName("media_id")
    public String mediaId;

    @SerializedName("size")
    public long size;

    /** The FileData.FileType's name, e.g. File_Image. */
    @SerializedName("file_type")
    public String fileType;

    @SerializedName("thumbnail")
    public String coverUrl;

    public transient String localPath;
    /** The upload's id while it is sent. */
    public transient String msgId;
    public transient int progress;
    /**
     * Defaults to NOT_DOWNLOAD, so an attachment read from JSON, where Gson skips transient
     * fields, starts undownloaded; the factories replace it with SENDING.
     */
    public transient FileStatus fileStatus = FileStatus.NOT_DOWNLOAD;

    public SchedulesAttachmentsData() {
    }

    /** A picked local file, to be uploaded. */
    public static SchedulesAttachmentsData fromFileData(FileData data) {
        SchedulesAttachmentsData attachment = new SchedulesAttachmentsData();
        attachment.localPath = data.filePath;
        // Falls back to the last part of the path when the picked file has no title; the type on
        // the next lines is then derived from that name.
        attachment.name = null != data.title ? data.title : FileUtil.getFileName(data.filePath);
        attachment.size = data.size;
        attachment.fileType = FileData.getFileType(attachment.name).toString();
        attachment.fileStatus = FileStatus.SENDING;
        return attachment;
    }

    /** A picked or taken image, to be uploaded. */
    public static SchedulesAttachmentsData fromImagePath(String path) {
        SchedulesAttachmentsData attachment = new SchedulesAttachmentsData();
        File file = new File(path);
        attachment.localPath = path;
        attachment.name = file.getName();
        attachment.size = file.length();
        FileData.FileType type = FileData.getFileType(attachment.name);
        // Anything the name does not type as File_Gif is recorded as File_Image, so an image
        // picked with an unusual extension still shows as an image.
        attachment.fileType = (FileData.FileType.File_Gif == type ? type : FileData.FileType.File_Image).toString();
        attachment.fileStatus = FileStatus.SENDING;
        return attachment;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getContent() {
        return name;
    }

    public String getType() {
        return fileType;
    }

    public void setType(String type) {
        fileType = type;
    }



    public boolean isImage() {
        FileData.FileType type = getFileType();
        return FileData.FileType.File_Image == type || FileData.FileType.File_Gif == type;
    }

    public boolean isGif() {
        return FileData.FileType.File_Gif == getFileType();
    }

    /** Whether the file is on this device. */
    public boolean isDownloaded() {
        // Checks the disk on each call, so a file deleted after download reads as not downloaded;
        // a null path gives false without touching the disk.
        return null != localPath && new File(localPath).exists();
    }

    /** The media id once uploaded, the upload's id before. */
    @Override
    public String getKeyId() {
        if (null != mediaId && !mediaId.isEmpty()) {
            return mediaId;
        }
        // Before upload the id is made once and kept in msgId, so repeated calls return the same
        // key; an empty mediaId counts as not uploaded.
        if (null == msgId) {
            msgId = UUID.randomUUID().toString();
        }
        return msgId;
    }

    @Override
    public String getMediaId() {
        return mediaId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public String getPath() {
        return localPath;
    }

    @Override
    public void setPath(String path) {
        localPath = path;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public FileStatus getFileStatus() {
        return fileStatus;
    }

    @Override
    public void setFileStatus(FileStatus fileStatus) {
        this.fileStatus = fileStatus;
    }

    @Override
    public FileData.FileType getFileType() {
        if (null != fileType) {
            // Matches the stored string against each constant's toString, the form the factories
            // write; a null or unmatched string falls through to a guess from the name.
            for (FileData.FileType each : FileData.FileType.values()) {
                if (each.toString().equals(fileType)) {
                    return each;
                }
            }
        }
        return FileData.getFileType(name);
    }

    @Override
    public boolean isPreviewable() {
        return isImage();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(mediaId);
        dest.writeLong(size);
        dest.writeString(fileType);
        dest.writeString(coverUrl);
        dest.writeString(localPath);
        dest.writeString(msgId);
        dest.writeInt(progress);
        dest.writeString(null == fileStatus ? null : fileStatus.name());
    }

    public static final Parcelable.Creator<SchedulesAttachmentsData> CREATOR = new Parcelable.Creator<SchedulesAttachmentsData>() {
        @Override
        public SchedulesAttachmentsData createFromParcel(Parcel in) {
            SchedulesAttachmentsData data = new SchedulesAttachmentsData();
            data.name = in.readString();
            data.mediaId = in.readString();
            data.size = in.readLong();
            data.fileType = in.readString();
            data.coverUrl = in.readString();
            data.localPath = in.readString();
            data.msgId = in.readString();
            data.progress = in.readInt();
            String status = in.readString();
            // A null name stays null rather than reverting to NOT_DOWNLOAD; valueOf throws on a
            // name no constant has.
            data.fileStatus = null == status ? null : FileStatus.valueOf(status);
            return data;
        }

        @Override
        public SchedulesAttachmentsData[] newArray(int size) {
            return new SchedulesAttachmentsData[size];
        }
    };
}
