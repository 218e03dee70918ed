package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.HasMediaChatPostMessage;

import java.io.File;
import java.util.Map;
import java.util.UUID;

/**
 * A file sent in a chat: its name, size and media id, and when the server drops it. The local
 * path and the transfer state are the device's own.
 */
public class FileTransferChatMessage extends HasMediaChatPostMessage implements FileStatusChatMessage {

    public static final String NAME = "name";
    public static final String SIZE = "size";
    public static final String MEDIA_ID = "media_id";
    public static final String EXPIRED_TIME = "expired_time";

    @Expose
    @SerializedName("name")
    public String name = "";

    @Expose
    @SerializedName("size")
    public long size;

    @Expose
    @SerializedName("media_id")
    public String mediaId = "";

    /** When the server drops the file; -1 for a file that never expires. */
    @Expose
    @SerializedName("expired_time")
    public long expiredTime = -1;

    @Expose
    @SerializedName("file_type")
    public FileData.FileType fileType = FileData.FileType.File_Unknown;

    /** Where the file lies on this device, once sent from or downloaded to it. */
    @Expose
    @SerializedName("file_path")
    public String filePath = "";

    @Expose
    @SerializedName("file_status")
    public FileStatus fileStatus = FileStatus.NOT_DOWNLOAD;

    /** Upload or download progress in percent. */
    public transient int progress;

    public FileTransferChatMessage() {
        mBodyType = BodyType.File;
    }

    public static FileTransferChatMessage getFileTransferChatMessageFromJson(Map<String, Object> jsonMap) {
        FileTransferChatMessage message = new FileTransferChatMessage();
        if (!message.parseEnvelopeAndBody(jsonMap)) {
            return message;
        }
        Map<?, ?> body = (Map<?, ?>) jsonMap.get(BODY);
        message.name = getString(body, NAME);
        message.size = getLong(body, SIZE);
        message.mediaId = getString(body, MEDIA_ID);
        message.expiredTime = body.containsKey(EXPIRED_TIME) ? getLong(body, EXPIRED_TIME) : -1;
        message.fileType = FileData.getFileType(message.name);
        return message;
    }

    /**
     * A file message the signed-in user sends now, of a picked file: one with a media id is on the
     * server already, one without is uploaded from its path. It expires at expiredTime (-1 never).
     */
    public static FileTransferChatMessage newFileTransferChatMessage(Context context, FileData fileData, User sender, String to,
                                                                     ParticipantType fromType, ParticipantType toType, String toDomain,
                                                                     BodyType bodyType, String orgId, String displayName,
                                                                     long expiredTime, String bingCreatorId) {
        FileTransferChatMessage message = getFIleTransferChatMessageFromFileData(fileData);
        message.initSendMessage(context, to, toDomain, toType, bodyType, orgId, displayName, false);
        message.mFromType = fromType;
        message.expiredTime = expiredTime;
        message.fileStatus = FileStatus.SENDING;
        return message;
    }

    /** A file message for a file on this device, not sent yet. */
    public static FileTransferChatMessage getFileTransferChatMessageFromPath(String path) {
        File file = new File(path);
        FileTransferChatMessage message = new FileTransferChatMessage();
        message.deliveryId = UUID.randomUUID().toString();
        message.name = file.getName();
        message.size = file.length();
        message.filePath = path;
        message.fileType = FileData.getFileType(message.name);
        message.fileStatus = FileStatus.NOT_SENT;
        return message;
    }

    /** A file message showing a file the app lists (from the files screen or a picker). */
    public static FileTransferChatMessage getFIleTransferChatMessageFromFileData(FileData fileData) {
        FileTransferChatMessage message = new FileTransferChatMessage();
        message.deliveryId = UUID.randomUUID().toString();
        message.name = fileData.title;
        message.size = fileData.size;
        message.mediaId = null == fileData.mediaId ? "" : fileData.mediaId;
        message.filePath = null == fileData.filePath ? "" : fileData.filePath;
        message.fileType = fileData.fileType;
        message.fileStatus = message.filePath.isEmpty() ? FileStatus.NOT_DOWNLOAD : FileStatus.DOWNLOADED;
        return message;
    }

    @Override
    public FileStatus getFileStatus() {
        return fileStatus;
    }

    @Override
    public void setFileStatus(FileStatus fileStatus) {
        this.fileStatus = fileStatus;
    }

    public String getMediaId() {
        return mediaId;
    }

    public boolean isGifType() {
        return FileData.FileType.File_Gif == FileData.getFileType(name);
    }

    /** An image that is not a gif, judged by the file's extension. */
    public boolean isStaticImgType() {
        return FileData.FileType.File_Image == FileData.getFileType(name);
    }

    /** A file sent by one user to another in their chat (not in a discussion, nor by an app). */
    public boolean isLegalP2pUserChat(Context context) {
        return isP2pUserChat(context, this);
    }

    /** The same test for the multipart message that holds this file. */
    public boolean isParentLegalP2pUserChat(Context context) {
        return null != parentMultipartChatMessage && isP2pUserChat(context, parentMultipartChatMessage);
    }

    private static boolean isP2pUserChat(Context context, ChatPostMessage message) {
        return ParticipantType.User == message.mFromType && ParticipantType.User == message.mToType
                && !(User.isLoginUser(context, message.from) && User.isLoginUser(context, message.to));
    }

    @Override
    public String[] getMedias() {
        return mediaIds(mediaId);
    }

    @Override
    public ChatType getChatType() {
        return ChatType.File;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = newChatBody();
        body.put(NAME, name);
        body.put(SIZE, size);
        body.put(MEDIA_ID, mediaId);
        body.put(EXPIRED_TIME, expiredTime);
        return body;
    }

    @Override
    public String getSearchAbleString() {
        return name;
    }

    @Override
    public String getSessionShowTitle() {
        return "[" + com.w6s.AppContextHolder.getAppContext().getString(com.selnotro.atwork.infrastructure.R.string.file_doc) + "]" + name;
    }
}
