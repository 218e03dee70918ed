/*
 * Carries a short video between the chat body map and its fields: getMicroVideoChatMessageFromJson
 * reads the media id, cover id, duration, size and Base64 cover from the body, and getChatBody
 * writes the same keys back, so a message survives a round trip through both. The file path and
 * transfer status on this device are never read from or written to the body. They keep their
 * defaults on parsed messages and change through setFileStatus as a transfer moves along.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.R;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.HasMediaChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.crypto.Base64Util;
import com.w6s.AppContextHolder;

import java.util.Map;

/** A short video: the video and its cover frame in the media center, and the cover inline as Base64 under "content". */
public class MicroVideoChatMessage extends HasMediaChatPostMessage implements FileStatusChatMessage {

    public static final String MEDIA_ID = "media_id";
    public static final String THUMBNAIL_MEDIA_ID = "thumbnail_media_id";
    public static final String CONTENT = "content";
    public static final String DURATION = "duration";

    @Expose
    @SerializedName("media_id")
    public String mediaId = "";

    @Expose
    @SerializedName("thumbnail_media_id")
    public String thumbnailMediaId = "";

    /** The length in seconds. */
    @Expose
    @SerializedName("duration")
    public int duration;

    /** The video file's size in bytes (the docs center saves it with this size). */
    @Expose
    @SerializedName("size")
    public long size;

    /** The cover frame's bytes. */
    public byte[] thumbnails;

    /** Where the video lies on this device, once recorded or downloaded. */
    @Expose
    @SerializedName("file_path")
    public String filePath = "";

    /**
     * Starts as SENDED, so a message parsed from the server counts as already sent until a
     * transfer sets another status.
     */
    @Expose
    @SerializedName("file_status")
    public FileStatus fileStatus = FileStatus.SENDED;

    public transient int progress;

    public MicroVideoChatMessage() {
        mBodyType = BodyType.Video;
    }

    public static MicroVideoChatMessage getMicroVideoChatMessageFromJson(Map<String, Object> jsonMap) {
        MicroVideoChatMessage message = new MicroVideoChatMessage();
        // When the envelope or body can't be parsed, the message comes back with the defaults
        // above and the body map is never read.
        if (!message.parseEnvelopeAndBody(jsonMap)) {
            return message;
        }
        Map<?, ?> body = (Map<?, ?>) jsonMap.get(BODY);
        message.mediaId = getString(body, MEDIA_ID);
        message.thumbnailMediaId = getString(body, THUMBNAIL_MEDIA_ID);
        message.duration = getInt(body, DURATION);
        // The size key is read by its literal name, which getChatBody writes the same way.
        message.size = getLong(body, "size");
        String content = getString(body, CONTENT);
        // A missing content key leaves thumbnails null, and then getChatBody writes no content key
        // either.
        message.thumbnails = null == content ? null : Base64Util.decode(content);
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

    @Override
    public String[] getMedias() {
        return mediaIds(mediaId, thumbnailMediaId);
    }

    @Override
    public ChatType getChatType() {
        return ChatType.MicroVideo;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = newChatBody();
        body.put(MEDIA_ID, mediaId);
        body.put(THUMBNAIL_MEDIA_ID, thumbnailMediaId);
        body.put(DURATION, duration);
        body.put("size", size);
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
        return "[" + AppContextHolder.getAppContext().getString(R.string.video2) + "]";
    }
}
