/*
 * Signs in as u1 and listens locally for "CHAT_MESSAGE_REJECTED". Each test dispatches a
 * TextChatMessage in Sending state through MessageDispatcher, then calls ChatMessageManager
 * directly with the outcome an ack would bring. The assertions check the very object that was
 * dispatched, so the manager updates the instance it was handed, keyed by deliveryId. The sent
 * path is also checked in the message store and the developer send log; the rejected path in the
 * broadcast it sends.
 */
package com.selnotro.atwork.feature.chat.service;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.dev.DevMessageLogStore;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.modules.chat.data.ChatMessageManager;
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment;
import com.velbevan.db.service.dao.ChatMessageDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** u1 sends a text to u2: the dispatcher keeps it as sending until the server's ack marks it sent (and stored) or rejected. */
@RunWith(RobolectricTestRunner.class)
public class MessageDispatcherTest {

    private Context context;
    /**
     * Every intent broadcast under the rejection action, delivered once the main looper is idled.
     */
    private final List<Intent> rejected = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            rejected.add(intent);
        }
    };

    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.getInstance().setLoginToken(context, "t1", "r1", "u1", "d1");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("CHAT_MESSAGE_REJECTED"));
    }

    @After
    public void unregister() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * deliveryId is the key the acks refer to; the message starts in Sending with deliveryTime
     * 1000, before either ack time.
     */
    private TextChatMessage send(String deliveryId) {
        TextChatMessage message = new TextChatMessage();
        message.deliveryId = deliveryId;
        message.from = "u1";
        message.to = "u2";
        message.text = "hello";
        message.chatStatus = ChatStatus.Sending;
        message.deliveryTime = 1000L;
        MessageDispatcher.dispatchMessage(null, message);
        return message;
    }

    @Test
    public void theServersAckMarksTheMessageSentStoresItAndLogsTheSendTime() throws Exception {
        TextChatMessage message = send("d1");

        // Reports d1 as sent at 1300, as an accepting ack would.
        ChatMessageManager.getInstance().onSendingMessagesSent(Collections.singletonList("d1"), 1300L);

        // The status changes at once on the dispatched object, but the database write happens
        // later, so the test waits for the stored row.
        assertEquals(ChatStatus.Sended, message.chatStatus);
        waitFor(() -> null != ChatMessageDao.getInstance().queryMessage(context, "u2", "d1"));
        ChatPostMessage stored = ChatMessageDao.getInstance().queryMessage(context, "u2", "d1");
        assertNotNull(stored);
        assertEquals(ChatStatus.Sended, stored.chatStatus);
        // The developer log for the current API URL counts one sent message.
        assertEquals(1L, DevMessageLogStore.INSTANCE.loadSendMsgLog(context, AtworkConfig.getApiUrl())
                .getLogs().iterator().next().getSentMsgCount());
    }

    @Test
    public void aRejectingAckMarksTheMessageRejectedAndTellsTheChat() {
        TextChatMessage message = send("d2");
        // A rejecting ack names the rejected delivery ids and carries the reason shown to the
        // user.
        AckPostMessage ack = new AckPostMessage();
        ack.ackIds.add("d2");
        ack.ackTime = 1200L;
        ack.rejectReason = "sensitive";

        ChatMessageManager.getInstance().onSendingMessagesRejected(ack);
        // The rejection broadcast is delivered through the main looper, so it reaches the receiver
        // only after idling.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ChatStatus.Reject, message.chatStatus);
        assertEquals("sensitive", message.rejectReason);
        assertEquals(1, rejected.size());
        // assertSame shows the broadcast carries the ack object itself, not a copy.
        assertSame(ack, rejected.get(0).getSerializableExtra(ChatDetailFragment.EXTRA_NEW_MESSAGE));
    }
}
