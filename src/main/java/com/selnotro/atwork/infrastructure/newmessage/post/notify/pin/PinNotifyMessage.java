package com.selnotro.atwork.infrastructure.newmessage.post.notify.pin;

import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;

import java.util.Map;

/**
 * The server's notice that a chat message was pinned (body type PIN) or unpinned (UNPIN): which
 * message, the pin's id, and who did it.
 */
public class PinNotifyMessage extends NotifyPostMessage {

    public static final String PIN = "PIN";
    public static final String UNPIN = "UNPIN";

    /** PIN or UNPIN. */
    public String bodyType = "";

    public String pinId = "";

    /** The delivery id of the pinned message. */
    public String pinnedMsgId = "";

    public String operatorId = "";

    public String operatorDomain = "";

    public String operatorType = "";

    public String operatorName = "";

    /** The notice of a message's json map, its fields read from the body. */
    public static PinNotifyMessage getPinNotifyMessageFromJson(Map<String, Object> jsonMap) {
        PinNotifyMessage message = new PinNotifyMessage();
        message.initPostTypeMessageValue(jsonMap);
        if (!(jsonMap.get(BODY) instanceof Map)) {
            return message;
        }
        Map<?, ?> body = (Map<?, ?>) jsonMap.get(BODY);
        message.bodyType = getString(body, "body_type");
        message.pinId = getString(body, "pin_id");
        message.pinnedMsgId = getString(body, "msg_id");
        message.operatorId = getString(body, "operator_id");
        message.operatorDomain = getString(body, "operator_domain");
        message.operatorType = getString(body, "operator_type");
        message.operatorName = getString(body, "operator_name");
        return message;
    }

    /** The recipient's type as the server names it (USER, DISCUSSION). */
    public String getToType() {
        return mToType.stringValue();
    }
}
