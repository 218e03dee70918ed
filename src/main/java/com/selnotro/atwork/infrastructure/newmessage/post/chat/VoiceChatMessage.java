package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.R;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.HasMediaChatPostMessage;
import com.w6s.AppContextHolder;

import java.io.File;
import java.util.Map;

/** A voice message: the recording in the media center and its length in seconds. */
public class VoiceChatMessage extends HasMediaChatPostMessage implements FileStatusChatMessage, ChatContext {

    public static final String MEDIA_ID = "media_id";
    public static final String DURATION = "duration";

    private static final String VOICE_DIR = "voice";

    @Expose
    @SerializedName("media_id")
    public String mediaId = "";

    /** The length in seconds. */
    @Expose
    @SerializedName("duration")
    public int duration;

    /** Whether the receiver has played it once (an unplayed voice shows a dot). */
    @Expose
    @SerializedName("play")
    public boolean play;

    @Expose
    @SerializedName("file_status")
    public FileStatus fileStatus = FileStatus.SENDED;

    /** The recording's bytes, read from its file before it is sent. */
    public transient byte[] content;

    /** Whether it is playing now. */
    public transient boolean playing;

    /** Played on its own, not followed by the chat's next unplayed voice. */
    public transient boolean isPlayAlone;

    /** The player id it plays under. */
    public transient String currentPlayId;

    public transient int progress;

    public VoiceChatMessage() {
        mBodyType = BodyType.Voice;
    }

    /**
     * A voice message the signed-in user sends now, of the recording kept under recordId (see
     * getAudioPath): the message takes that id as its delivery id. The read and expiry times and the
     * bing creator are for messages that carry them.
     */
    public static VoiceChatMessage newSendVoiceMessage(Context context, String recordId, int duration,
                                                       com.selnotro.atwork.infrastructure.model.user.User sender, String to,
                                                       com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType fromType,
                                                       com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType toType,
                                                       String toDomain, BodyType bodyType, String orgId, String displayName, boolean burn,
                                                       long readTime, long expiredTime, String bingCreatorId) {
        VoiceChatMessage message = new VoiceChatMessage();
        message.initSendMessage(context, to, toDomain, toType, bodyType, orgId, displayName, burn);
        message.deliveryId = recordId;
        message.mFromType = fromType;
        message.duration = duration;
        message.fileStatus = FileStatus.SENDING;
        return message;
    }

    public static VoiceChatMessage getVoiceChatMessageFromJson(Map<String, Object> jsonMap) {
        VoiceChatMessage message = new VoiceChatMessage();
        if (!message.parseEnvelopeAndBody(jsonMap)) {
            return message;
        }
        Map<?, ?> body = (Map<?, ?>) jsonMap.get(BODY);
        message.mediaId = getString(body, MEDIA_ID);
        message.duration = getInt(body, DURATION);
        return message;
    }

    /** Where the voice of that message (or recording) id is kept on this device. */
    public static String getAudioPath(Context context, String id) {
        return new File(voiceDir(context), id + ".amr").getPath();
    }

    /** Where a recording of that id is written before it is kept under getAudioPath. */
    public static String getAudioRecordingPath(Context context, String id) {
        return new File(voiceDir(context), id + ".recording").getPath();
    }

    private static File voiceDir(Context context) {
        File dir = new File(context.getFilesDir(), VOICE_DIR);
        dir.mkdirs();
        return dir;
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
    public String getMediaId() {
        return mediaId;
    }

    @Override
    public String getKeyId() {
        return deliveryId;
    }

    @Override
    public String[] getMedias() {
        return mediaIds(mediaId);
    }

    @Override
    public ChatType getChatType() {
        return ChatType.Voice;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = newChatBody();
        body.put(MEDIA_ID, mediaId);
        body.put(DURATION, duration);
        return body;
    }

    @Override
    public String getSearchAbleString() {
        return "";
    }

    @Override
    public String getSessionShowTitle() {
        return "[" + AppContextHolder.getAppContext().getString(R.string.audio2) + "]";
    }
}
