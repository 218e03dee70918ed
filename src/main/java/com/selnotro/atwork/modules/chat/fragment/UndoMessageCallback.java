/*
 * Holds an UndoEventMessage and the fragment it belongs to. When invoked, it casts its argument to
 * ChatPostMessage and passes the stored event and that message to handleUndoEvent. The fragment
 * thus receives the undo event alongside the message supplied by the caller.
 */
package com.selnotro.atwork.modules.chat.fragment;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage;

import kotlin.jvm.functions.Function1;

public final class UndoMessageCallback implements Function1 {
    public final ChatDetailFragment fragment;
    public final UndoEventMessage event;

    public UndoMessageCallback(ChatDetailFragment chatDetailFragment, UndoEventMessage undoEventMessage) {
        this.fragment = chatDetailFragment;
        this.event = undoEventMessage;
    }

    @Override
    public final Object invoke(Object t) {
        fragment.handleUndoEvent(event, (ChatPostMessage) t);
        return null;
    }
}
