package com.selnotro.atwork.infrastructure.newmessage.post.event;

import com.selnotro.atwork.infrastructure.newmessage.post.EventPostMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes back messages: mEnvIds holds the delivery ids of the messages taken back.
 */
public class UndoEventMessage extends EventPostMessage {

    public List<String> mEnvIds = new ArrayList<>();

    /** Whether the message with this delivery id is one of those taken back. */
    public boolean isMsgUndo(String deliveryId) {
        return mEnvIds.contains(deliveryId);
    }
}
