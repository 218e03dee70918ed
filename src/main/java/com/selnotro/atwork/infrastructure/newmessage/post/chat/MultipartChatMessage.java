/*
 * Packs a group of forwarded chat messages or favorites into one message. Its body holds a title,
 * a short content line, the media id of the file that stores the messages, the source chats and an
 * internal discussion's watermark settings. getMultipartChatMessageFromJson fills these fields
 * from a body map, and getChatBody writes them back under the same keys, with the type as its enum
 * name. The messages themselves and their medias are not in the body: mMsgList and medias start
 * empty until other code fills them. Builder sets only the sender and a fresh delivery id.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Several chat messages forwarded as one: a title, a short content, and the file in the media
 * center that holds the messages' json. The medias of the messages inside are gathered here.
 */
public class MultipartChatMessage extends ChatPostMessage implements FileStatusChatMessage {

    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String FILE_ID = "file_id";
    public static final String MULTIPART_TYPE = "multipart_type";

    @Expose
    @SerializedName("title")
    public String mTitle = "";

    @Expose
    @SerializedName("content")
    public String mContent = "";

    /** The media id of the file holding the messages. */
    @Expose
    @SerializedName("file_id")
    public String mFileId = "";

    @Expose
    @SerializedName("multipart_type")
    public MultipartType multipartType = MultipartType.MULTIPART;

    @Expose
    @SerializedName("file_status")
    public FileStatus fileStatus = FileStatus.SENDED;

    /** The chats the messages came from (their names), for the title. */
    @Expose
    @SerializedName("participators")
    public List<String> mParticipators = new ArrayList<>();

    /** Forwarded from a discussion of the organization below, whose watermark setting it keeps. */
    @Expose
    @SerializedName("internal_discussion")
    public boolean mIsFromInternalDiscussion;

    @Expose
    @SerializedName("source_org_code")
    public String mSourceOrgCode;

    @Expose
    @SerializedName("watermark_enable")
    public boolean mWatermarkEnable;

    /** The messages inside, once read from the file. */
    public transient List<ChatPostMessage> mMsgList = new ArrayList<>();

    /** The media ids of the messages inside. */
    public ArrayList<String> medias = new ArrayList<>();

    public MultipartChatMessage() {
        mBodyType = BodyType.Multipart;
    }

    public static MultipartChatMessage getMultipartChatMessageFromJson(Map<String, Object> jsonMap) {
        MultipartChatMessage message = new MultipartChatMessage();
        // A failed parse returns the message with its defaults: MULTIPART type, SENDED status, and
        // empty lists and strings.
        if (!message.parseEnvelopeAndBody(jsonMap)) {
            return message;
        }
        Map<?, ?> body = (Map<?, ?>) jsonMap.get(BODY);
        message.mTitle = getString(body, TITLE);
        message.mContent = getString(body, CONTENT);
        message.mFileId = getString(body, FILE_ID);
        message.mParticipators = getStringList(body, "participators");
        message.mIsFromInternalDiscussion = getBoolean(body, "internal_discussion");
        message.mSourceOrgCode = getString(body, "source_org_code");
        message.mWatermarkEnable = getBoolean(body, "watermark_enable");
        // Any case of favorite gives FAVORITE, and any other text or a missing key gives
        // MULTIPART. equalsIgnoreCase is called on the constant, so a null argument returns false
        // without throwing. For example, favorite and Favorite both map to FAVORITE, while
        // multipart or an empty string map to MULTIPART.
        message.multipartType = MultipartType.FAVORITE.name().equalsIgnoreCase(getString(body, MULTIPART_TYPE))
                ? MultipartType.FAVORITE : MultipartType.MULTIPART;
        return message;
    }

    /**
     * Looks only at the media ids gathered in medias, which neither parsing nor getChatBody fills.
     */
    public boolean hasMedias() {
        return !medias.isEmpty();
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
    public ChatType getChatType() {
        return ChatType.MULTIPART;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = newChatBody();
        body.put(TITLE, mTitle);
        body.put(CONTENT, mContent);
        body.put(FILE_ID, mFileId);
        body.put(MULTIPART_TYPE, multipartType.name());
        // Puts the participator list itself into the map, not a copy, so later changes to
        // mParticipators show in this body.
        body.put("participators", mParticipators);
        body.put("internal_discussion", mIsFromInternalDiscussion);
        body.put("source_org_code", mSourceOrgCode);
        body.put("watermark_enable", mWatermarkEnable);
        return body;
    }

    @Override
    public String getSearchAbleString() {
        return mTitle;
    }

    @Override
    public String getSessionShowTitle() {
        return mTitle;
    }

    /** Builds a multipart message from its sender. */
    public static class Builder {
        private final MultipartChatMessage message = new MultipartChatMessage();

        public Builder setFrom(String from) {
            message.from = from;
            return this;
        }

        public Builder setFromDomain(String fromDomain) {
            message.mFromDomain = fromDomain;
            return this;
        }

        public Builder setFromType(ParticipantType fromType) {
            message.mFromType = fromType;
            return this;
        }

        public MultipartChatMessage build() {
            // Each call stamps a new random delivery id on the same instance, so calling build
            // twice returns one object carrying the second id.
            message.deliveryId = UUID.randomUUID().toString();
            return message;
        }
    }
}
