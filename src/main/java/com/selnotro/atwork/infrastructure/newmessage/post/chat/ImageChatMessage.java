package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.R;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.HasMediaChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.crypto.Base64Util;
import com.w6s.AppContextHolder;

import java.io.Serializable;
import java.util.Map;

/**
 * An image in a chat: the image in the media center (and its original when sent in full), a
 * thumbnail sent inline as Base64 under "content", and the image's size and type.
 */
public class ImageChatMessage extends HasMediaChatPostMessage implements FileStatusChatMessage {

    public static final String MEDIA_ID = "media_id";
    public static final String FULL_MEDIA_ID = "full_media_id";
    public static final String THUMBNAIL_MEDIA_ID = "thumbnail_media_id";
    public static final String CONTENT = "content";
    public static final String IS_GIF = "is_gif";
    public static final String FULL_MODE = "full_mode";
    public static final String INFO = "info";

    @Expose
    @SerializedName("media_id")
    public String mediaId = "";

    /** The original image, set when it was sent in full. */
    @Expose
    @SerializedName("full_media_id")
    public String fullMediaId = "";

    @Expose
    @SerializedName("thumbnail_media_id")
    public String thumbnailMediaId = "";

    @Expose
    @SerializedName("is_gif")
    public boolean isGif;

    @Expose
    @SerializedName("full_mode")
    public boolean isFullMode;

    /** The original file on this device of an image sent in full; it is uploaded as it is. */
    public transient String fullImgPath;

    public boolean isFullMode() {
        return isFullMode;
    }

    @Expose
    @SerializedName("info")
    public ImageInfo info = new ImageInfo();

    /** The thumbnail's bytes, sent as Base64 under "content"; cleared once the message is sent. */
    public byte[] thumbnails;

    @Expose
    @SerializedName("file_status")
    public FileStatus fileStatus = FileStatus.SENDED;

    /** Upload or download progress in percent. */
    public transient int progress;

    public ImageChatMessage() {
        mBodyType = BodyType.Image;
    }

    /**
     * An image message the signed-in user sends now, showing the thumbnail until its image is
     * uploaded. The read and expiry times and the bing creator are for messages that carry them.
     */
    public static ImageChatMessage newSendImageMessage(android.content.Context context, byte[] thumbnails,
                                                       com.selnotro.atwork.infrastructure.model.user.User sender, String to,
                                                       com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType toType,
                                                       String toDomain, boolean gif, BodyType bodyType, String orgId, String displayName,
                                                       boolean burn, long readTime, long expiredTime, String bingCreatorId) {
        ImageChatMessage message = new ImageChatMessage();
        message.initSendMessage(context, to, toDomain, toType, bodyType, orgId, displayName, burn);
        message.thumbnails = thumbnails;
        message.isGif = gif;
        message.fileStatus = FileStatus.SENDING;
        return message;
    }

    public static ImageChatMessage getImageChatMessageFromJson(Map<String, Object> jsonMap) {
        ImageChatMessage message = new ImageChatMessage();
        if (!message.parseEnvelopeAndBody(jsonMap)) {
            return message;
        }
        Map<?, ?> body = (Map<?, ?>) jsonMap.get(BODY);
        message.mediaId = getString(body, MEDIA_ID);
        message.fullMediaId = getString(body, FULL_MEDIA_ID);
        message.thumbnailMediaId = getString(body, THUMBNAIL_MEDIA_ID);
        message.isGif = getBoolean(body, IS_GIF);
        message.isFullMode = getBoolean(body, FULL_MODE);
        String content = getString(body, CONTENT);
        message.thumbnails = null == content ? null : Base64Util.decode(content);
        if (body.get(INFO) instanceof Map) {
            Map<?, ?> info = (Map<?, ?>) body.get(INFO);
            message.info.width = getInt(info, "width");
            message.info.height = getInt(info, "height");
            message.info.size = getLong(info, "size");
            message.info.type = getString(info, "type");
        }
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

    /** Drops the inline thumbnail; the sent message refers to its media instead. */
    public void clearThumbnails() {
        thumbnails = null;
    }

    @Override
    public String[] getMedias() {
        return mediaIds(mediaId, fullMediaId, thumbnailMediaId);
    }

    @Override
    public ChatType getChatType() {
        return ChatType.Image;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = newChatBody();
        body.put(MEDIA_ID, mediaId);
        body.put(FULL_MEDIA_ID, fullMediaId);
        body.put(THUMBNAIL_MEDIA_ID, thumbnailMediaId);
        body.put(IS_GIF, isGif);
        body.put(FULL_MODE, isFullMode);
        body.put(INFO, info.toMap());
        if (null != thumbnails) {
            body.put(CONTENT, Base64Util.encode(thumbnails));
        }
        return body;
    }

    @Override
    public String getSearchAbleString() {
        return "";
    }

    @Override
    public String getSessionShowTitle() {
        return "[" + AppContextHolder.getAppContext().getString(R.string.image) + "]";
    }

    /** An image's pixel size, byte size and type (such as "jpg" or "gif"). */
    public static class ImageInfo implements Serializable {
        @Expose
        public int width;

        @Expose
        public int height;

        @Expose
        public long size;

        @Expose
        public String type;

        public Map<String, Object> toMap() {
            Map<String, Object> map = new java.util.HashMap<>();
            map.put("width", width);
            map.put("height", height);
            map.put("size", size);
            map.put("type", type);
            return map;
        }
    }
}
