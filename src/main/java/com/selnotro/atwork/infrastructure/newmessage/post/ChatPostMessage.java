package com.selnotro.atwork.infrastructure.newmessage.post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A message shown in a chat. Besides the envelope it reads the chat body's common fields.
 */
public abstract class ChatPostMessage extends PostTypeMessage implements Comparable<ChatPostMessage> {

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
    @SerializedName("chat_send_type")
    public ChatSendType chatSendType = ChatSendType.RECEIVER;

    /** Whether a received message was read. */
    public ReadStatus read = ReadStatus.Unread;

    /** Who the message was sent to: 0 a chat, 1 and 3 a broadcast to users. */
    public int mTargetScope;

    public static final String MY_NAME = "my_name";
    public static final String MY_AVATAR = "my_avatar";
    public static final String ORG_ID = "org_id";
    public static final String DISPLAY_NAME = "display_name";
    public static final String DISPLAY_AVATAR = "display_avatar";
    public static final String BURN = "burn";
    public static final String EMERGENCY = "emergency";
    public static final String SOURCE = "source";

    /** The sender's name and avatar as the sender put them in the body. */
    @Expose
    @SerializedName("my_name")
    public String mMyName;

    /** The sender's name inside the discussion the message was sent in, when it has one there. */
    public transient String mMyNameInDiscussion;

    @Expose
    @SerializedName("my_avatar")
    public String mMyAvatar;

    /** The name and avatar the sender is shown with in this chat. */
    @Expose
    @SerializedName("display_name")
    public String mDisplayName;

    @Expose
    @SerializedName("display_avatar")
    public String mDisplayAvatar;

    /** The organization the message was sent in, if any. */
    @Expose
    @SerializedName("org_id")
    public String mOrgId;

    /** A message that is destroyed once read. */
    @Expose
    @SerializedName("burn")
    public boolean burn;

    /** A message that notifies even in a muted chat. */
    @Expose
    @SerializedName("emergency")
    public boolean emergency;

    /** When the message was taken back (its undo event's delivery time). */
    @Expose
    @SerializedName("undo_success_time")
    public long undoSuccessTime = -1;

    /** Where the message was sent from (an app's name), shown under it; none for a plain chat message. */
    @Expose
    @SerializedName("source")
    public String source;

    /** Whether the receiver confirmed an emergency message. */
    @Expose
    @SerializedName("emergency_confirmed")
    public boolean emergencyConfirmed;

    /** Why the server rejected the message, from its ack. */
    public String rejectReason;

    public int rejectCode;

    public String rejectMessage;

    /** Deleted on this device: it is no longer dispatched. */
    public transient boolean isDeleted;

    /** The reply that quotes this message, when it is shown inside it. */
    public transient com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage parentReferenceMessage;

    /** The message's text turned into another language (or a voice into text), once asked for, and whether it shows. */
    public String translatedResult;

    public boolean translateStatusVisible;

    public transient boolean translating;

    /** How often sending was tried again. */
    public transient int mRetries;

    /** The multipart message this one is shown inside, if any. */
    public transient com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage parentMultipartChatMessage;

    /** Where the message is shown. */
    public transient ChatEnvironment chatEnvironment = ChatEnvironment.CHAT;

    /** Whether the message is picked in a chat's multi-select mode. */
    public transient boolean select;

    public abstract ChatType getChatType();

    /** The body the message is sent with. */
    @Override
    public abstract Map<String, Object> getChatBody();

    /** The text a search of the chat matches against. */
    public abstract String getSearchAbleString();

    /** The text the chat list shows for the session's last message. */
    public abstract String getSessionShowTitle();

    /** Makes the signed-in user the message's sender: id, domain, name and avatar; it goes out as sent by this device. */
    public void buildSenderInfo(android.content.Context context) {
        chatSendType = ChatSendType.SENDER;
        chatStatus = ChatStatus.Sending;
        from = LoginUserInfo.getInstance().getLoginUserId(context);
        mFromDomain = LoginUserInfo.getInstance().getLoginUserDomainId(context);
        mMyName = LoginUserInfo.getInstance().getLoginUserName(context);
        mMyAvatar = LoginUserInfo.getInstance().getLoginUserAvatar(context);
    }

    /**
     * Makes this a new message that the signed-in user sends now: a new delivery id, the send time,
     * the sender, the receiver (its id, domain and type), the body type, the organization it is sent
     * in, the name it is shown with and whether it burns once read.
     */
    public void initSendMessage(android.content.Context context, String to, String toDomain,
                                   com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType toType,
                                   BodyType bodyType, String orgId, String displayName, boolean burn) {
        deliveryId = java.util.UUID.randomUUID().toString();
        deliveryTime = com.selnotro.atwork.infrastructure.utils.DateTimeUtil.getCurrentTimeWithOffset();
        buildSenderInfo(context);
        this.to = to;
        mToDomain = toDomain;
        mToType = toType;
        mBodyType = bodyType;
        mOrgId = orgId;
        mDisplayName = displayName;
        this.burn = burn;
    }

    /** Whether the message counts toward the unread number. */
    public boolean needCount() {
        return true;
    }

    /** Whether the message raises a notification. */
    public boolean needNotify() {
        return true;
    }

    public boolean isBurn() {
        return burn;
    }

    public boolean isEmergency() {
        return emergency;
    }

    public void setEmergencyConfirm() {
        emergencyConfirmed = true;
    }

    /** Whether the message was taken back. */
    public boolean isUndo() {
        return ChatStatus.UnDo == chatStatus;
    }

    /** Whether sending it failed or never began. */
    public boolean notSent() {
        return ChatStatus.Not_Send == chatStatus;
    }

    public String getTranslatedResult() {
        return translatedResult;
    }

    public boolean isTranslateStatusVisible() {
        return translateStatusVisible;
    }

    public boolean isTranslating() {
        return translating;
    }

    public void select(boolean select) {
        this.select = select;
    }

    public boolean isSelect() {
        return select;
    }

    /** Reads the chat body's common fields: its body type, the sender's name and avatar, the org, burn and emergency. */
    @Override
    public void initChatTypeMessageValue(Map<String, Object> bodyMap) {
        BodyType bodyType = BodyType.toBodyType(getString(bodyMap, BODY_TYPE));
        if (null != bodyType) {
            mBodyType = bodyType;
        }
        mMyName = getString(bodyMap, MY_NAME);
        mMyAvatar = getString(bodyMap, MY_AVATAR);
        mDisplayName = getString(bodyMap, DISPLAY_NAME);
        mDisplayAvatar = getString(bodyMap, DISPLAY_AVATAR);
        mOrgId = getString(bodyMap, ORG_ID);
        burn = getBoolean(bodyMap, BURN);
        emergency = getBoolean(bodyMap, EMERGENCY);
        source = getString(bodyMap, SOURCE);
    }

    /** A body holding the common fields that initChatTypeMessageValue reads back; subclasses add their own. */
    protected Map<String, Object> newChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put(BODY_TYPE, null == mBodyType ? null : mBodyType.stringValue());
        body.put(MY_NAME, mMyName);
        body.put(MY_AVATAR, mMyAvatar);
        body.put(DISPLAY_NAME, mDisplayName);
        body.put(DISPLAY_AVATAR, mDisplayAvatar);
        body.put(ORG_ID, mOrgId);
        body.put(BURN, burn);
        body.put(EMERGENCY, emergency);
        body.put(SOURCE, source);
        return body;
    }

    /** Reads the envelope and the common body fields; false when the message has no body map. */
    protected boolean parseEnvelopeAndBody(Map<String, Object> message) {
        parseChatBody(message);
        if (!(message.get(BODY) instanceof Map)) {
            return false;
        }
        initChatTypeMessageValue((Map<String, Object>) message.get(BODY));
        return true;
    }

    /** Two chat messages are the same message when their delivery ids match. */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof ChatPostMessage && null != deliveryId && deliveryId.equals(((ChatPostMessage) other).deliveryId);
    }

    /** Chat messages sort by the time they were delivered, earliest first. */
    @Override
    public int compareTo(ChatPostMessage other) {
        return Long.compare(deliveryTime, other.deliveryTime);
    }

    @Override
    public int hashCode() {
        return null == deliveryId ? 0 : deliveryId.hashCode();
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

    /** Whether this user (id and domain) is the one signed in here. */
    public boolean isSelf(String userId, String domainId) {
        android.content.Context context = com.w6s.AppContextHolder.getAppContext();
        return com.selnotro.atwork.infrastructure.model.user.User.isLocalUser(context, userId)
                && android.text.TextUtils.equals(domainId, com.selnotro.atwork.infrastructure.shared.LoginUserInfo.getInstance().getLoginUserDomainId(context));
    }
}
