/*
 * Dispatches a meeting post message by its operation to the shared VoipPostMessageHandler. Created
 * and member-invited messages go to their own handlers with the notify flag, and any other
 * operation is dropped.
 */
package com.selnotro.atwork.modules.voip.service;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.post.VoipPostMessage;

/** Writes the chat record of a meeting message (its start or invite) without touching the running call. */
public class VoipEventReceiver {

    private static final VoipEventReceiver INSTANCE = new VoipEventReceiver();

    public static VoipEventReceiver getInstance() {
        return INSTANCE;
    }

    public void handleMessage(Context context, VoipPostMessage postMessage, boolean notify) {
        VoipPostMessageHandler handler = VoipPostMessageHandler.getInstance();
        // The constant is the receiver of equals, so a message with a null operation falls through
        // both branches without an error.
        if (VoipPostMessage.Operation.CREATED.equals(postMessage.mOperation)) {
            handler.handleCreatedMessage(context, postMessage, notify);
        } else if (VoipPostMessage.Operation.MEMBER_INVITED.equals(postMessage.mOperation)) {
            handler.handleMemberInvitedMessage(context, postMessage, notify);
        }
    }
}
