package com.selnotro.atwork.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.api.sdk.messagesync.MessageSyncApi;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.audio.voice.recorder.ChatMessageHelper;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage;
import com.selnotro.atwork.manager.offline.OfflineMessagePuller;
import com.selnotro.atwork.modules.chat.data.ChatMessageManager;
import com.selnotro.atwork.utils.ChatMessageSender;
import com.w6s.base.BasicApplication;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import common.task.executor.BackgroundExecutors;

/**
 * The service that keeps the chat connection of the signed-in user alive while the app runs.
 * connect starts it and disconnect (on logout) stops it. The socket itself (socket/SocketConnection)
 * is not in the build: while the service runs, a message on its way out (ChatMessageSender's
 * ACTION_MESSAGE_SENT, in the Sending state) goes to the server through the api part, whose answer
 * acks or rejects it; each start, and each reconnect asked for (ACTION_IM_RECONNECT), pulls the
 * messages the server kept for the user, and a reconnect sends again what is still Sending.
 */
public class ImSocketService extends Service {

    public static final String ACTION_IM_RECONNECT = "ACTION_IM_RECONNECT";

    private static ImSocketService running;

    private final BroadcastReceiver sendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Object message = intent.getSerializableExtra(ChatMessageSender.MESSAGE);
            if (message instanceof PostTypeMessage && ChatStatus.Sending == ((PostTypeMessage) message).chatStatus) {
                BackgroundExecutors.getExecutor().execute(() -> send((PostTypeMessage) message));
            }
        }
    };

    private final BroadcastReceiver reconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            List<PostTypeMessage> pending = new ArrayList<>();
            ChatMessageManager.getInstance().forEachPending(message -> {
                if (ChatStatus.Sending == message.chatStatus) {
                    pending.add(message);
                }
            });
            BackgroundExecutors.getExecutor().execute(() -> {
                for (PostTypeMessage message : pending) {
                    send(message);
                }
                OfflineMessagePuller.getInstance().pull(getApplicationContext());
            });
        }
    };

    public static void connect(Context context) {
        context.startService(new Intent(context, ImSocketService.class));
    }

    public static void disconnect() {
        ImSocketService service = running;
        if (service != null) {
            service.stopSelf();
        }
    }

    public static boolean isConnected() {
        return running != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this);
        broadcasts.registerReceiver(sendReceiver, new IntentFilter(ChatMessageSender.ACTION_MESSAGE_SENT));
        broadcasts.registerReceiver(reconnectReceiver, new IntentFilter(ACTION_IM_RECONNECT));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Context context = getApplicationContext();
        BackgroundExecutors.getExecutor().execute(() -> OfflineMessagePuller.getInstance().pull(context));
        return START_STICKY;
    }

    /**
     * Sends the message and hands the answer on: the server's ack marks a chat message sent with the
     * server's time, a refusal rejects it with the server's code and reason, no answer leaves it not sent.
     */
    private void send(PostTypeMessage message) {
        HttpResult result = MessageSyncApi.sendMessage(getApplicationContext(), message);
        if (!(message instanceof ChatPostMessage)) {
            return;
        }
        ChatPostMessage chatMessage = (ChatPostMessage) message;
        long deliveryTime = -1;
        try {
            deliveryTime = result.isSuccess() ? new JSONObject(result.responseText).getJSONObject("result").getLong("delivery_time") : -1;
        } catch (Exception e) {
            deliveryTime = -1;
        }
        long sentTime = deliveryTime;
        BasicApplication.runOnMainThread(() -> {
            if (-1 != sentTime) {
                ChatMessageManager.getInstance().onSendingMessagesSent(Collections.singletonList(chatMessage.deliveryId), sentTime);
            } else if (result.isNetSuccess() && null != result.resultResponse) {
                AckPostMessage ack = new AckPostMessage();
                ack.ackIds.add(chatMessage.deliveryId);
                ack.ackTime = chatMessage.deliveryTime;
                ack.rejectCode = result.resultResponse.status;
                ack.rejectMessage = result.resultResponse.message;
                ack.rejectReason = result.resultResponse.message;
                ChatMessageManager.getInstance().onSendingMessagesRejected(ack);
            } else {
                ChatMessageManager.getInstance().resetToNotSent(Collections.singletonList(chatMessage));
            }
            ChatMessageHelper.refreshMessageList();
        });
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this);
        broadcasts.unregisterReceiver(sendReceiver);
        broadcasts.unregisterReceiver(reconnectReceiver);
        running = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
