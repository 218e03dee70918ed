/*
 * Holds one file attached to a bing and tracks its transfer through FileStatusInfo. fromFileData
 * and fromImagePath build a sender's attachment from a local file in SENDING state, while the
 * media id, name, size, type and expiry come from json through the Expose fields. The Parcel
 * constructor reads the fields in the order writeToParcel writes them, so the two must change
 * together. getKeyId hands out the media id once uploaded, else an upload id made on first use,
 * and getFileType turns the stored type name back into a FileData.FileType.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.utils.FileUtil;

import java.io.File;
import java.util.UUID;

/**
 * A file sent with a bing. The sender's copy carries its local path and upload state (uploadId,
 * progress, fileStatus SENDING/SENDED/SEND_FAIL); the receiver's its download state.
 */
public class BingAttachment extends BingItem implements FileStatusInfo {

    @Expose
    @SerializedName("media_id")
    public String mediaId = "";

    @Expose
    @SerializedName("name")
    public String fileName = "";

    @Expose
    @SerializedName("size")
    public long fileSize;

    /** The FileData.FileType's name, e.g. File_Image. */
    @Expose
    @SerializedName("file_type")
    public String fileType;

    /** When the media center drops the file (ms); 0: kept. */
    @Expose
    @SerializedName("expired_time")
    public long expiredTime;

    public String localPath;

    public String uploadId;

    public int progress;

    public FileStatus fileStatus = FileStatus.NOT_DOWNLOAD;

    public BingAttachment() {
    }

    /** A picked local file, to be uploaded. */
    public static BingAttachment fromFileData(FileData data) {
        BingAttachment attachment = new BingAttachment();
        attachment.localPath = data.filePath;
        // The picked file's title is preferred; without one the name is taken from the path.
        attachment.fileName = null != data.title ? data.title : FileUtil.getFileName(data.filePath);
        attachment.fileSize = data.size;
        // Stored as the FileType's text so it survives json; getFileType reads it back.
        attachment.fileType = FileData.getFileType(attachment.fileName).toString();
        attachment.fileStatus = FileStatus.SENDING;
        return attachment;
    }

    /** A picked or taken image, to be uploaded. */
    public static BingAttachment fromImagePath(String path) {
        BingAttachment attachment = new BingAttachment();
        File file = new File(path);
        attachment.localPath = path;
        attachment.fileName = file.getName();
        // File.length() gives 0 for a path that does not exist, so such an image goes out with
        // size 0.
        attachment.fileSize = file.length();
        FileData.FileType type = FileData.getFileType(attachment.fileName);
        // A gif keeps its own type; any other name is labelled as an image whatever its extension.
        attachment.fileType = (FileData.FileType.File_Gif == type ? type : FileData.FileType.File_Image).toString();
        attachment.fileStatus = FileStatus.SENDING;
        return attachment;
    }

    /**
     * Must read in exactly the order writeToParcel writes, or every later field gets the wrong
     * value.
     */
    protected BingAttachment(Parcel in) {
        mediaId = in.readString();
        fileName = in.readString();
        fileSize = in.readLong();
        fileType = in.readString();
        expiredTime = in.readLong();
        localPath = in.readString();
        uploadId = in.readString();
        progress = in.readInt();
        String status = in.readString();
        // A null status was written as null and comes back as null; valueOf throws on a name no
        // FileStatus has.
        fileStatus = null == status ? null : FileStatus.valueOf(status);
    }

    @Override
    public String getTitle() {
        return fileName;
    }

    @Override
    public String getContent() {
        return fileName;
    }

    public boolean isImage() {
        FileData.FileType type = getFileType();
        return FileData.FileType.File_Image == type || FileData.FileType.File_Gif == type;
    }

    public boolean isGif() {
        return FileData.FileType.File_Gif == getFileType();
    }

    /** Whether the media center has dropped the file. */
    public boolean isExpired() {
        // expiredTime 0 never expires; a set time expires once the clock passes it, e.g. 1000
        // against a current time in milliseconds is long past.
        return 0 < expiredTime && expiredTime < System.currentTimeMillis();
    }

    /** An expired attachment can only be taken off the list. */
    public boolean isRemovable() {
        return isExpired();
    }

    /** The media id once uploaded, the upload's id before. */
    @Override
    public String getKeyId() {
        // Once mediaId is set it wins over any upload id, so the key changes from the upload's id
        // to the media id after upload.
        if (null != mediaId && !mediaId.isEmpty()) {
            return mediaId;
        }
        if (null == uploadId) {
            // Made once and kept, so repeated calls before upload give the same key for tracking
            // progress.
            uploadId = UUID.randomUUID().toString();
        }
        return uploadId;
    }

    @Override
    public String getMediaId() {
        return mediaId;
    }

    @Override
    public String getName() {
        return fileName;
    }

    @Override
    public long getSize() {
        return fileSize;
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
        // The stored text is compared with each FileType's toString, the same form the factories
        // write.
        if (null != fileType) {
            for (FileData.FileType each : FileData.FileType.values()) {
                if (each.toString().equals(fileType)) {
                    return each;
                }
            }
        }
        // When no type was stored or it matches none, the type is guessed from the file name.
        return FileData.getFileType(fileName);
    }

    @Override
    public boolean isTransferable() {
        return true;
    }

    @Override
    public boolean isDownloadable() {
        return true;
    }

    @Override
    public boolean isPreviewable() {
        // Only images and gifs can be previewed.
        return isImage();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaId);
        dest.writeString(fileName);
        dest.writeLong(fileSize);
        dest.writeString(fileType);
        dest.writeLong(expiredTime);
        dest.writeString(localPath);
        dest.writeString(uploadId);
        dest.writeInt(progress);
        // The status goes as its enum name, which the Parcel constructor turns back with valueOf.
        dest.writeString(null == fileStatus ? null : fileStatus.name());
    }

    /**
     * Android uses this to rebuild attachments from a Parcel, through the Parcel constructor.
     */
    public static final Parcelable.Creator<BingAttachment> CREATOR = new Parcelable.Creator<BingAttachment>() {
        @Override
        public BingAttachment createFromParcel(Parcel in) {
            return new BingAttachment(in);
        }

        @Override
        public BingAttachment[] newArray(int size) {
            return new BingAttachment[size];
        }
    };
}
