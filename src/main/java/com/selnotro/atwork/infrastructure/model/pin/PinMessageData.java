package com.selnotro.atwork.infrastructure.model.pin;

/**
 * A message pinned in a chat (chatId: the user or discussion it was pinned in; msgId: the pinned
 * message's delivery id), as the pin table and the pin cache hold it.
 */
public class PinMessageData implements java.io.Serializable {

    public String chatId;
    public String msgId;
    public String messageId;
    public String pinnedMsgId;
    public String pinId;
    /** when it was pinned */
    public long pinTime;
    public long time;
    public long createTime;
    public String operatorId;
    public String operatorName;
    public String operatorType;
    public String operatorDomain;
    public long deliveryTime;
    public long messageDeliveryTime;
    public long pinDeliveryTime;
    public long messageTime;
    public long readTime;
    public String source;
    public String sourceAvatar;
    public String sourceId;
    public String from;
    public String fromDomain;
    public String fromType;
    public String myName;
    public String myAvatar;
    public String bodyType;
    /** the pinned message's body as JSON */
    public String msgData;
    /** the pinned message, read from msgData */
    public com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage postMessage;
    public String chatBodyJson;
    public String extra;
    public String searchableText;
    public int visibleScope;
    public boolean deleted;

    /** The chat the pin belongs to. */
    public String getSessionId() {
        return chatId;
    }

    /** The pinned message's sender, as the pin list shows it. */
    public String getUserName() {
        return null != myName && !myName.isEmpty() ? myName : from;
    }

    public String getAvatar() {
        return myAvatar;
    }

    /** Who pinned the message. */
    public String getPinnerName() {
        return operatorName;
    }
}
