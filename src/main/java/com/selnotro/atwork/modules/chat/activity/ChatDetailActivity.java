package com.selnotro.atwork.modules.chat.activity;

import android.content.Intent;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.audio.voice.recorder.ChatMessageHelper;
import com.selnotro.atwork.manager.chat.listener.ChatDetailListener;
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment;
import com.selnotro.atwork.services.ImSocketService;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * The chat screen of a session (the session id comes in the "Identifier" extra): ChatDetailFragment,
 * with the chat connection started, as the chat route starts it.
 */
public class ChatDetailActivity extends SingleFragmentActivity implements ChatDetailListener {

    /** Opens the chat of the session with this id. */
    public static Intent createIntent(Context context, String sessionId) {
        Intent intent = new Intent(context, ChatDetailActivity.class);
        intent.putExtra("Identifier", sessionId);
        return intent;
    }

    /** Opens the chat of the session with this id at the message with this id (the "MessageId" extra). */
    public static Intent createIntent(Context context, String sessionId, String messageId) {
        return createIntent(context, sessionId).putExtra("MessageId", messageId);
    }

    /** Opens the chat of the session at this message (a search hit). */
    public static Intent getLocateMessageIntent(Context context, String sessionId, com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage message) {
        return createIntent(context, sessionId, message.deliveryId);
    }

    /** Sends the messages on their way, then opens the chat of the session (which shows them). */
    public static Intent createIntentWithMessages(Context context, String sessionId, java.util.List<com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage> messages) {
        for (com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage message : messages) {
            com.selnotro.atwork.utils.ChatMessageSender.sendMessage(message);
        }
        return createIntent(context, sessionId);
    }

    public static Intent getIntent(Context context, String sessionId) {
        return createIntent(context, sessionId);
    }

    public static Intent newIntent(Context context, String sessionId) {
        return createIntent(context, sessionId);
    }

    /** Has the open chat read its messages again (a voice's playing state changed). */
    public static void refreshUI() {
        ChatMessageHelper.refreshMessageList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImSocketService.connect(this);
    }

    @Override
    protected Fragment createFragment() {
        return new ChatDetailFragment();
    }
}
