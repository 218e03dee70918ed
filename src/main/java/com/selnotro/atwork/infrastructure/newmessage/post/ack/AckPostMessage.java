package com.selnotro.atwork.infrastructure.newmessage.post.ack;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The server's acknowledgement of messages: that they arrived (with the server's time), were
 * rejected (with why), or were removed for everyone (type REMOVE).
 */
public class AckPostMessage extends PostTypeMessage {

    public enum AckType {
        RECEIVED, READ, REMOVE
    }

    public AckType type = AckType.RECEIVED;

    /** The delivery ids it acknowledges. */
    public List<String> ackIds = new ArrayList<>();

    /** 1 when the ack is forwarded to the other devices of the sender; 0 when it concerns this device only. */
    public int ackForward;

    public long ackTime;

    public String rejectReason;

    public int rejectCode;

    public String rejectMessage;

    /** For an ack of messages in a bing room: the bing's id. */
    public String bingFrom;

    public static AckPostMessage getAckPostMessageFromJson(Map<String, Object> jsonMap) {
        AckPostMessage message = new AckPostMessage();
        message.initPostTypeMessageValue(jsonMap);
        if (!(jsonMap.get(BODY) instanceof Map)) {
            return message;
        }
        Map<?, ?> body = (Map<?, ?>) jsonMap.get(BODY);
        String type = getString(body, "type");
        for (AckType each : AckType.values()) {
            if (each.name().equalsIgnoreCase(type)) {
                message.type = each;
            }
        }
        message.ackIds = new ArrayList<>(com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage.getStringList(body, "ack_ids"));
        message.ackForward = getInt(body, "ack_forward");
        message.ackTime = getLong(body, "ack_time");
        message.rejectReason = getString(body, "reject_reason");
        message.rejectCode = getInt(body, "reject_code");
        message.rejectMessage = getString(body, "reject_message");
        message.bingFrom = getString(body, "bing_from");
        return message;
    }
}
