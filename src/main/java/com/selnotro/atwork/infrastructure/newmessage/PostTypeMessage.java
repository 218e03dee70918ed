package com.selnotro.atwork.infrastructure.newmessage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;

import java.io.Serializable;
import java.util.Map;

/**
 * A message that the server posts: who sent it to whom, when, and its delivery id. The subclasses
 * add their body.
 */
public class PostTypeMessage extends HasBodyMessage implements Serializable {

    public static final int MSG_TYPE = 6;

    public static final String DELIVERY_ID = "delivery_id";
    public static final String DELIVERY_TIME = "delivery_time";
    public static final String FROM = "from";
    public static final String FROM_DOMAIN = "from_domain";
    public static final String FROM_TYPE = "from_type";
    public static final String TO = "to";
    public static final String TO_DOMAIN = "to_domain";
    public static final String TO_TYPE = "to_type";
    public static final String BODY = "body";

    @Expose
    @SerializedName("delivery_id")
    public String deliveryId = "";

    @Expose
    @SerializedName("delivery_time")
    public long deliveryTime;

    @Expose
    @SerializedName("from")
    public String from = "";

    @Expose
    @SerializedName("from_domain")
    public String mFromDomain = "";

    @Expose
    @SerializedName("from_type")
    public ParticipantType mFromType = ParticipantType.User;

    @Expose
    @SerializedName("to")
    public String to = "";

    @Expose
    @SerializedName("to_domain")
    public String mToDomain = "";

    @Expose
    @SerializedName("to_type")
    public ParticipantType mToType = ParticipantType.User;

    /** Where the message is on its way out, or whether it was taken back or hidden. */
    @Expose
    @SerializedName("chat_status")
    public ChatStatus chatStatus = ChatStatus.Sended;

    @Override
    public int getMsgType() {
        return MSG_TYPE;
    }

    /** A post's body is encrypted on the socket when the app says so. */
    @Override
    public boolean encryptHandle() {
        return com.selnotro.atwork.infrastructure.support.AtworkConfig.ENCRYPT_IM_MESSAGE;
    }

    /** The message as it came from the server, when it was read from a json map. */
    public transient Map<String, Object> originalRawMessageData;

    /** The message as a json map: the one it was read from, else its envelope. */
    public Map<String, Object> getMessageBody() {
        if (null != originalRawMessageData) {
            return originalRawMessageData;
        }
        Map<String, Object> body = new java.util.HashMap<>();
        body.put(DELIVERY_ID, deliveryId);
        body.put(DELIVERY_TIME, deliveryTime);
        body.put(FROM, from);
        body.put(FROM_DOMAIN, mFromDomain);
        body.put(FROM_TYPE, mFromType.stringValue());
        body.put(TO, to);
        body.put(TO_DOMAIN, mToDomain);
        body.put(TO_TYPE, mToType.stringValue());
        return body;
    }

    /** Reads the envelope fields from the message's json map. */
    public void initPostTypeMessageValue(Map<String, Object> jsonMap) {
        originalRawMessageData = jsonMap;
        deliveryId = getString(jsonMap, DELIVERY_ID);
        deliveryTime = getLong(jsonMap, DELIVERY_TIME);
        from = getString(jsonMap, FROM);
        mFromDomain = getString(jsonMap, FROM_DOMAIN);
        mFromType = ParticipantType.toParticipantType(getString(jsonMap, FROM_TYPE));
        to = getString(jsonMap, TO);
        mToDomain = getString(jsonMap, TO_DOMAIN);
        mToType = ParticipantType.toParticipantType(getString(jsonMap, TO_TYPE));
    }

    /** The body the message is sent with; a message without a chat body sends an empty one. */
    public Map<String, Object> getChatBody() {
        return new java.util.HashMap<>();
    }

    /** Reads the chat body's common fields; chat messages read their body type here. */
    public void initChatTypeMessageValue(Map<String, Object> bodyMap) {
    }

    /** Sets the send state, unless the message was already taken back or hidden. */
    public void setChatStatusExcludingDismissed(ChatStatus status) {
        if (ChatStatus.UnDo != chatStatus && ChatStatus.Hide != chatStatus) {
            chatStatus = status;
        }
    }

    public String getDeliveryId() {
        return deliveryId;
    }

    public long getDeliveryTime() {
        return deliveryTime;
    }

    // ---------------------------------------------------------------- json map readers

    public static String getString(Map<?, ?> map, String key) {
        Object value = null == map ? null : map.get(key);
        return null == value ? null : String.valueOf(value);
    }

    /** A number or numeric text as long; 0 when missing. */
    public static long getLong(Map<?, ?> map, String key) {
        Object value = null == map ? null : map.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return (long) Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public static int getInt(Map<?, ?> map, String key) {
        return (int) getLong(map, key);
    }

    /** A boolean, or the text "true"; false when missing. */
    public static boolean getBoolean(Map<?, ?> map, String key) {
        Object value = null == map ? null : map.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return null != value && Boolean.parseBoolean(String.valueOf(value));
    }
}
