package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.infrastructure.newmessage.HasBodyMessage;
import com.selnotro.atwork.infrastructure.newmessage.Message;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingVoiceMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AnnoFileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AnnoImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.DiscussionNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.pin.PinNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoteMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionTodoMessage;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a message's json (its envelope with the chat body under "body") into the typed message
 * its body type names, and typed messages back into json.
 */
public final class ChatMessageParser {

    private static final Type MAP_TYPE = new TypeToken<Map<String, Object>>() {}.getType();
    private static final Type LIST_TYPE = new TypeToken<List<Map<String, Object>>>() {}.getType();

    private ChatMessageParser() {
    }

    /** The typed message of a json message; null when it is no json object or its body type is unknown. */
    public static PostTypeMessage parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            Map<String, Object> jsonMap = new Gson().fromJson(json, MAP_TYPE);
            return parseMessage(jsonMap);
        } catch (RuntimeException e) {
            LogUtil2.log("[message]", "parse failed: " + e.getMessage());
            return null;
        }
    }

    /** A message the socket delivers (its json text), read as parse does. */
    public static PostTypeMessage parsePostMessage(String json) {
        return parse(json);
    }

    /** The chat messages of a json list (a multipart message's parts); parts that can't be read are left out. */
    public static List<ChatPostMessage> parse(Context context, String json) {
        List<ChatPostMessage> messages = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return messages;
        }
        try {
            List<Map<String, Object>> list = new Gson().fromJson(json, LIST_TYPE);
            for (Map<String, Object> each : list) {
                PostTypeMessage message = parseMessage(each);
                if (message instanceof ChatPostMessage) {
                    messages.add((ChatPostMessage) message);
                }
            }
        } catch (RuntimeException e) {
            LogUtil2.log("[message]", "parse list failed: " + e.getMessage());
        }
        return messages;
    }

    /** The typed message of a json map, picked by the body's "body_type"; null when none fits. */
    public static PostTypeMessage parseMessage(Map<String, Object> jsonMap) {
        if (null == jsonMap || !(jsonMap.get(PostTypeMessage.BODY) instanceof Map)) {
            return null;
        }
        Map<?, ?> body = (Map<?, ?>) jsonMap.get(PostTypeMessage.BODY);
        String bodyType = PostTypeMessage.getString(body, ChatPostMessage.BODY_TYPE);
        if (null == bodyType) {
            return null;
        }
        switch (bodyType.toUpperCase(java.util.Locale.ROOT)) {
            case "TEXT":
                return TextChatMessage.getTextChatMessageFromJson(jsonMap);
            case "IMAGE":
                return ImageChatMessage.getImageChatMessageFromJson(jsonMap);
            case "FILE":
                return FileTransferChatMessage.getFileTransferChatMessageFromJson(jsonMap);
            case "VOICE":
                return VoiceChatMessage.getVoiceChatMessageFromJson(jsonMap);
            case "VIDEO":
                return MicroVideoChatMessage.getMicroVideoChatMessageFromJson(jsonMap);
            case "STICKER":
                return StickerChatMessage.getStickerChatMessageFromJson(jsonMap);
            case "QUOTED":
                return ReferenceMessage.getReferenceMessageFromJson(jsonMap);
            case "MULTIPART":
                return MultipartChatMessage.getMultipartChatMessageFromJson(jsonMap);
            case "ANNOIMAGE":
                return AnnoImageChatMessage.getAnnoImageChatMessageFromJson(jsonMap);
            case "ANNOFILE":
                return AnnoFileTransferChatMessage.getAnnoFileTransferChatMessageFromJson(jsonMap);
            case "ARTICLE":
                return ArticleChatMessage.getArticleChatMessageFromJson(jsonMap);
            case "DOC":
                return DocChatMessage.getDocChatMessageFromJson(jsonMap);
            case "REDENVELOPE":
                return RedEnvelopeChatMessage.getRedEnvelopeChatMessageFromJson(jsonMap);
            case PinNotifyMessage.PIN:
            case PinNotifyMessage.UNPIN:
                return PinNotifyMessage.getPinNotifyMessageFromJson(jsonMap);
            case com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage.UNDO:
                return com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage.getUndoEventMessageFromJson(jsonMap);
            case "SHARE":
                return ShareChatMessage.getShareChatMessageFromJson(jsonMap);
            case "SCHEDULE_NOTICE":
                return com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage.getSchedulesNotifyMessageFromJson(jsonMap);
            case "CALENDAR_NOTICE":
                return com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.CalendarNotifyMessage.getCalendarNotifyMessageFromJson(jsonMap);
            case "DISCUSSION_NOTE":
                return DiscussionNoteMessage.Factory.create(jsonMap);
            case DiscussionNotifyMessage.DISCUSSION:
                return DiscussionNotifyMessage.getDiscussionNotifyMessageFromJson(jsonMap);
            case "DISCUSSION_TODO":
                return DiscussionTodoMessage.Companion.create(jsonMap);
            case BingTextMessage.BING_TEXT:
                return BingTextMessage.getBingTextMessageFromJson(jsonMap);
            case BingVoiceMessage.BING_VOICE:
                return BingVoiceMessage.getBingVoiceMessageFromJson(jsonMap);
            case com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage.SYSTEM:
                return com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage.getSystemChatMessageFromJson(jsonMap);
            case com.selnotro.atwork.infrastructure.model.chat.BingConfirmChatMessage.BING_CONFIRM:
                return com.selnotro.atwork.infrastructure.model.chat.BingConfirmChatMessage.getBingConfirmChatMessageFromJson(jsonMap);
            case "TEMPLATEMEETING":
                return com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage.getTemplateMessageFromJson(jsonMap);
            case com.selnotro.atwork.infrastructure.newmessage.post.VoipPostMessage.MEETING:
                return com.selnotro.atwork.infrastructure.newmessage.post.VoipPostMessage.getVoipPostMessageFromJson(jsonMap);
            default:
                return null;
        }
    }

    /**
     * The message a stored pin holds: its id, time and body type around the stored body json, read
     * as a typed message (its search text then comes from the message).
     */
    public static PostTypeMessage buildSearchText(String msgId, long deliveryTime, String bodyType, String msgData) {
        Map<String, Object> body;
        try {
            body = TextUtils.isEmpty(msgData) ? null : new Gson().fromJson(msgData, MAP_TYPE);
        } catch (RuntimeException e) {
            LogUtil2.log("[message]", "pin body unreadable: " + e.getMessage());
            return null;
        }
        if (null == body) {
            return null;
        }
        if (!body.containsKey(ChatPostMessage.BODY_TYPE) && null != bodyType) {
            body.put(ChatPostMessage.BODY_TYPE, bodyType);
        }
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put(PostTypeMessage.DELIVERY_ID, msgId);
        jsonMap.put(PostTypeMessage.DELIVERY_TIME, deliveryTime);
        jsonMap.put(PostTypeMessage.BODY, body);
        return parseMessage(jsonMap);
    }

    /** The message a favorite holds: read the same way as a stored pin's. */
    public static PostTypeMessage parsePostTypeMessage(String msgId, long deliveryTime, String bodyType, String msgData) {
        return buildSearchText(msgId, deliveryTime, bodyType, msgData);
    }

    /** A socket frame's json body read into a message of the given one's class; an empty body leaves the given one. */
    @SuppressWarnings("unchecked")
    public static <T extends Message> T parseBody(byte[] body, T message) {
        if (null == body || 0 == body.length) {
            return message;
        }
        return (T) new Gson().fromJson(new String(body, StandardCharsets.UTF_8), message.getClass());
    }

    /** A device's coming or going, read as parseBody does. */
    public static <T extends Message> T parseDeviceBody(byte[] body, T message) {
        return parseBody(body, message);
    }

    /** A message the socket delivers as a frame's json body, read as parse does. */
    public static PostTypeMessage parseMessage(byte[] body) {
        return parse(new String(body, StandardCharsets.UTF_8));
    }

    /** A socket message's json body: a post as the json map it is sent with, any other message as its fields. */
    public static String serialize(HasBodyMessage message) {
        if (message instanceof PostTypeMessage) {
            PostTypeMessage post = (PostTypeMessage) message;
            Map<String, Object> map = new HashMap<>(post.getMessageBody());
            map.put(PostTypeMessage.BODY, post.getChatBody());
            return new Gson().toJson(map);
        }
        return new Gson().toJson(message);
    }

    /** The json of a message (as serialize writes it, so parse reads it back), or of any other object. */
    public static String toJson(Object value) {
        if (value instanceof PostTypeMessage) {
            return serialize((PostTypeMessage) value);
        }
        return new Gson().toJson(value);
    }

    /** The json list of messages, each as the json map it is sent with. */
    public static String toJsonString(List<? extends PostTypeMessage> messages) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (null != messages) {
            for (PostTypeMessage each : messages) {
                Map<String, Object> map = new HashMap<>(each.getMessageBody());
                map.put(PostTypeMessage.BODY, each.getChatBody());
                list.add(map);
            }
        }
        return new Gson().toJson(list);
    }
}
