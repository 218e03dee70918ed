/*
 * Builds the outgoing event for a service account's menu, whose body adds only the menu's event
 * key to what newChatBody returns. The static factory fills every sender, receiver and display
 * field in one call and marks the message as a new outgoing send. The overrides then give the
 * event no searchable text or session title, and they opt it out of counting and notifying.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;

import java.util.Map;
import java.util.UUID;

/** The event a tap on a service account's menu sends to the service (its menu value); the chat doesn't show it. */
public class ServeEventChatMessage extends ChatPostMessage {

    /**
     * The body key that getChatBody writes eventKey under; it matches the field's serialized name,
     * so the Gson form and the body map both use "event_key".
     */
    public static final String EVENT_KEY = "event_key";

    /**
     * Starts as "" so a message built without the factory still puts a non-null key into its body.
     */
    @Expose
    @SerializedName("event_key")
    public String eventKey = "";

    /** The event of a menu from the user to the app, under the names both are shown with. */
    public static ServeEventChatMessage newEventChatMessage(String eventKey, BodyType bodyType, String from, String to,
                                                            ParticipantType fromType, ParticipantType toType,
                                                            String fromDomain, String toDomain, String orgCode,
                                                            String myAvatar, String myName, String displayAvatar, String displayName) {
        ServeEventChatMessage message = new ServeEventChatMessage();
        // A random UUID gives each tap its own delivery id, so two taps on the same menu item make
        // two separate messages.
        message.deliveryId = UUID.randomUUID().toString();
        message.deliveryTime = DateTimeUtil.getCurrentTimeWithOffset();
        // Marks the message as outgoing from this side and still in flight, the same state a
        // freshly composed message starts in.
        message.chatSendType = ChatSendType.SENDER;
        message.chatStatus = ChatStatus.Sending;
        message.eventKey = eventKey;
        message.mBodyType = bodyType;
        message.from = from;
        message.to = to;
        message.mFromType = fromType;
        message.mToType = toType;
        message.mFromDomain = fromDomain;
        message.mToDomain = toDomain;
        message.mOrgId = orgCode;
        message.mMyAvatar = myAvatar;
        message.mMyName = myName;
        message.mDisplayAvatar = displayAvatar;
        message.mDisplayName = displayName;
        return message;
    }

    @Override
    public ChatType getChatType() {
        // Reported as System rather than a visible chat type, since the event is only for the
        // service.
        return ChatType.System;
    }

    @Override
    public Map<String, Object> getChatBody() {
        // The event key is the only entry this class adds to the map newChatBody returns.
        Map<String, Object> body = newChatBody();
        body.put(EVENT_KEY, eventKey);
        return body;
    }

    @Override
    public String getSearchAbleString() {
        // Returns "", so the event gives search nothing to match.
        return "";
    }

    @Override
    public String getSessionShowTitle() {
        // Returns "", so the event adds no text to a session preview.
        return "";
    }

    @Override
    public boolean needCount() {
        // needCount and needNotify both answer false, so callers that check them neither count nor
        // notify this event.
        return false;
    }

    @Override
    public boolean needNotify() {
        return false;
    }
}
