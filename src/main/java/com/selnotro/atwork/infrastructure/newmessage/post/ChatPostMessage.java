package com.selnotro.atwork.infrastructure.newmessage.post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A message shown in a chat. Besides the envelope it reads the chat body's common fields.
 */
public abstract class ChatPostMessage extends PostTypeMessage {

    /** What kind of chat message this is; the chat list picks its row by it. */
    public enum ChatType {
        Text, Image, Voice, File, MicroVideo, Share, MULTIPART, STICKER, ANNO_FILE, ANNO_IMAGE, QUOTED,
        Article, DOC, System, HistoryDivider, VOIP, AUDIOMEETING, BING_TEXT, BING_VOICE, RED_ENVELOP,
        RED_ENVELOP_GRABBED, RED_ENVELOP_ROLLBACK, CALENDAR_NOTICE, CALENDAR_TEXT_NOTICE, SCHEDULE_NOTICE,
        SCHEDULE_INVITE_NOTICE, SCHEDULE_TEXT_NOTICE, MEETING_NOTICE, TEMPLATE, TEMPLATE_MEETING
    }

    public static final String BODY_TYPE = "body_type";

    @Expose
    @SerializedName("body_type")
    public BodyType mBodyType;

    @Expose
    @SerializedName("chat_status")
    public ChatStatus chatStatus = ChatStatus.Sended;

    @Expose
    @SerializedName("chat_send_type")
    public ChatSendType chatSendType = ChatSendType.RECEIVER;

    /** An emergency message notifies even where notifications are off or the session is muted. */
    @Expose
    @SerializedName("emergency")
    public boolean emergency;

    /** A read-once message: lists and notifications don't show its content. */
    @Expose
    @SerializedName("burn")
    public boolean burn;

    public abstract ChatType getChatType();

    public boolean isEmergency() {
        return emergency;
    }

    public boolean isBurn() {
        return burn;
    }

    /** The body the message is sent with. */
    @Override
    public abstract Map<String, Object> getChatBody();

    /** The text a search of the chat matches against. */
    public abstract String getSearchAbleString();

    /** The text the chat list shows for the session's last message. */
    public abstract String getSessionShowTitle();

    /** Whether the message counts toward the unread number. */
    public boolean needCount() {
        return true;
    }

    /** Whether the message raises a notification. */
    public boolean needNotify() {
        return true;
    }

    /** Reads the chat body's common fields: its body type. */
    @Override
    public void initChatTypeMessageValue(Map<String, Object> bodyMap) {
        emergency = getBoolean(bodyMap, "emergency");
        burn = getBoolean(bodyMap, "burn");
        String bodyType = getString(bodyMap, BODY_TYPE);
        if (null != bodyType) {
            for (BodyType each : BodyType.values()) {
                if (each.name().equalsIgnoreCase(bodyType)) {
                    mBodyType = each;
                }
            }
        }
    }

    /** Reads the message's envelope; subclasses read their body after it. */
    protected void parseChatBody(Map<String, Object> message) {
        initPostTypeMessageValue(message);
    }

    /** The list of texts under the key, empty when missing. */
    public static List<String> getStringList(Map<?, ?> map, String key) {
        List<String> result = new ArrayList<>();
        Object value = null == map ? null : map.get(key);
        if (value instanceof List) {
            for (Object each : (List<?>) value) {
                result.add(null == each ? null : String.valueOf(each));
            }
        }
        return result;
    }
}
