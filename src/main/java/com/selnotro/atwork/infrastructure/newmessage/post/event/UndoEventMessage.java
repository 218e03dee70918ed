package com.selnotro.atwork.infrastructure.newmessage.post.event;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.EventPostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Takes back messages: mEnvIds holds the delivery ids of the messages taken back.
 */
public class UndoEventMessage extends EventPostMessage {

    /** The body type an undo travels under. */
    public static final String UNDO = "UNDO";

    public List<String> mEnvIds = new ArrayList<>();

    /** An undo the server delivers: its envelope, and the ids taken back under its body's env_ids. */
    public static UndoEventMessage getUndoEventMessageFromJson(Map<String, Object> jsonMap) {
        UndoEventMessage message = new UndoEventMessage();
        message.initPostTypeMessageValue(jsonMap);
        Object ids = ((Map<?, ?>) jsonMap.get(BODY)).get("env_ids");
        for (Object id : ids instanceof List ? (List<?>) ids : new ArrayList<>()) {
            message.mEnvIds.add(String.valueOf(id));
        }
        return message;
    }

    /** The login user's event, on its way out, that takes back their message in its chat. */
    public static UndoEventMessage newUndoEventMessage(Context context, ChatPostMessage undone) {
        UndoEventMessage message = new UndoEventMessage();
        message.deliveryId = UUID.randomUUID().toString();
        message.deliveryTime = DateTimeUtil.getCurrentTimeWithOffset();
        message.from = LoginUserInfo.getInstance().getLoginUserId(context);
        message.mFromDomain = LoginUserInfo.getInstance().getLoginUserDomainId(context);
        message.to = undone.to;
        message.mToDomain = undone.mToDomain;
        message.mToType = undone.mToType;
        message.chatStatus = ChatStatus.Sending;
        message.mEnvIds.add(undone.deliveryId);
        return message;
    }

    /** The ids of the messages taken back travel in the body. */
    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put(ChatPostMessage.BODY_TYPE, UNDO);
        body.put("env_ids", mEnvIds);
        return body;
    }

    /** Whether the message with this delivery id is one of those taken back. */
    public boolean isMsgUndo(String deliveryId) {
        return mEnvIds.contains(deliveryId);
    }
}
