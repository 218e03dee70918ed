package com.selnotro.atwork.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.api.sdk.messagesync.MessageSyncApi;
import com.selnotro.atwork.im.sdk.protocol.Protocol;
import com.selnotro.atwork.im.sdk.socket.ImSocketClient;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.newmessage.ConnectAckTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.ConnectRstTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.ConnectTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.DisconnectTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.Message;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.socket.Connection;
import com.selnotro.atwork.socket.SocketConnection;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.audio.voice.recorder.ChatMessageHelper;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage;
import com.selnotro.atwork.manager.offline.OfflineMessagePuller;
import com.selnotro.atwork.modules.chat.data.ChatMessageManager;
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment;
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.CalendarNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage;
import com.selnotro.atwork.calendar.schedule.ScheduleNotifier;
import com.selnotro.atwork.utils.ChatMessageSender;
import com.w6s.base.BasicApplication;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import common.task.executor.BackgroundExecutors;

/**
 * The service that keeps the chat connection of the signed-in user alive while the app runs.
 * connect starts it and disconnect (on logout) stops it. It opens the socket at the address the
 * app's settings give (BeeWorks' socketAddress, "host:port", or "ssl://host:port" for TLS), says
 * who connects, and reads the server's frames until the socket ends: a chat message delivered on
 * it is received as a pulled one is. While the service runs, a message on its way out
 * (ChatMessageSender's ACTION_MESSAGE_SENT, in the Sending state) goes to the server through the
 * API (MessageSyncApi), whose answer acks or rejects it; each start, and each reconnect asked for
 * (ACTION_IM_RECONNECT), pulls the messages the server kept for the user, and a reconnect sends
 * again what is still Sending.
 */
public class ImSocketService extends Service {

    public static final String ACTION_IM_RECONNECT = "ACTION_IM_RECONNECT";

    private static final int CONNECT_TIMEOUT = 10_000;

    private static ImSocketService running;

    private final Connection connection = new SocketConnection();
    private final ImSocketClient client = new ImSocketClient(connection);
    private volatile boolean connected;
    private Thread socketThread;

    /** Sends one message at a time, so messages go out in the order they were written. */
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();

    private final BroadcastReceiver sendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Object message = intent.getSerializableExtra(ChatMessageSender.MESSAGE);
            if (message instanceof PostTypeMessage && ChatStatus.Sending == ((PostTypeMessage) message).chatStatus) {
                SENDER.execute(() -> send((PostTypeMessage) message));
            }
        }
    };

    private final BroadcastReceiver reconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startSocket();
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

    /** Whether the server took the socket's connection. */
    public static boolean isConnected() {
        ImSocketService service = running;
        return service != null && service.connected;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this);
        broadcasts.registerReceiver(sendReceiver, new IntentFilter(ChatMessageSender.ACTION_MESSAGE_SENT));
        broadcasts.registerReceiver(reconnectReceiver, new IntentFilter(ACTION_IM_RECONNECT));
        startSocket();
    }

    /** Opens the socket on its own thread unless one is still open. */
    private void startSocket() {
        if (socketThread == null || !socketThread.isAlive()) {
            socketThread = new Thread(this::run, "im-socket");
            socketThread.start();
        }
    }

    private void run() {
        String address = BeeWorks.getInstance().config.socketAddress;
        if (TextUtils.isEmpty(address) || !LoginUserInfo.getInstance().isLogin(this)) {
            return;
        }
        try {
            URI uri = URI.create(address.contains("://") ? address : "tcp://" + address);
            boolean tls = "ssl".equalsIgnoreCase(uri.getScheme()) || "tls".equalsIgnoreCase(uri.getScheme());
            connection.connect(this, new Handler(Looper.getMainLooper()), new InetSocketAddress(uri.getHost(), uri.getPort()), CONNECT_TIMEOUT, tls);

            ConnectTypeMessage hello = new ConnectTypeMessage();
            hello.domainId = AtworkConfig.getDomainId();
            hello.userId = LoginUserInfo.getInstance().getLoginUserId(this);
            hello.deviceId = AtworkConfig.getDeviceId();
            hello.accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(this);
            client.send(hello);

            Protocol frame;
            while (null != (frame = client.read()) && receive(frame.getMessage())) {
                // each frame is handled in receive
            }
        } catch (Exception e) {
            LogUtil.e("IM_SOCKET:", "connection ended: " + e.getMessage());
        } finally {
            connected = false;
            close();
        }
    }

    /** Handles one message from the server; false ends the connection. */
    private boolean receive(Message message) {
        if (message instanceof ConnectAckTypeMessage) {
            connected = true;
        } else if (message instanceof ConnectRstTypeMessage || message instanceof DisconnectTypeMessage) {
            return false;
        } else if (message instanceof UndoEventMessage) {
            receiveUndo((UndoEventMessage) message);
        } else if (message instanceof ChatPostMessage) {
            OfflineMessagePuller.receive(getApplicationContext(), (ChatPostMessage) message);
            ChatMessageHelper.refreshMessageList();
        } else if (message instanceof com.selnotro.atwork.infrastructure.newmessage.post.notify.DiscussionNotifyMessage) {
            com.selnotro.atwork.discussion.template.DiscussionNotifyHandler.getInstance().handleNotifyMessage((com.selnotro.atwork.infrastructure.newmessage.post.notify.DiscussionNotifyMessage) message);
        } else if (message instanceof com.selnotro.atwork.infrastructure.newmessage.post.VoipPostMessage) {
            com.selnotro.atwork.modules.voip.service.VoipPostMessageHandler.getInstance().dispatchPostMessage((com.selnotro.atwork.infrastructure.newmessage.post.VoipPostMessage) message);
        } else if (message instanceof SchedulesNotifyMessage && SchedulesNotifyMessage.SCHEDULES_REMIND.equals(((SchedulesNotifyMessage) message).mOperation)) {
            // A schedule's reminder: its notification, and the float over the screen.
            ScheduleNotifier.Companion.getInstance().postNotification(true, (SchedulesNotifyMessage) message);
        } else if (message instanceof SchedulesNotifyMessage || message instanceof CalendarNotifyMessage) {
            // Any other calendar helper's notice: its chat message in the helper's session.
            OfflineMessagePuller.receiveNotice(getApplicationContext(), (NotifyPostMessage) message);
            ChatMessageHelper.refreshMessageList();
        }
        return true;
    }

    /**
     * Another's undo takes their messages back as one's own does once sent (handleUndoEvents, whose
     * broadcast the open chat reads); an open dialog of a message hears it as UNDO_MESSAGE_RECEIVED.
     */
    private void receiveUndo(UndoEventMessage undo) {
        BasicApplication.runOnMainThread(() -> {
            ChatMessageManager.getInstance().cacheEvent(undo);
            ChatMessageManager.getInstance().handleUndoEvents(Collections.singletonList(undo.deliveryId));
            Intent intent = new Intent("UNDO_MESSAGE_RECEIVED");
            intent.putExtra(ChatDetailFragment.EXTRA_NEW_MESSAGE, undo);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        });
    }

    private void close() {
        try {
            connection.close();
        } catch (IOException e) {
            LogUtil.e("IM_SOCKET:", "close failed: " + e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startSocket();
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
        if (message instanceof com.selnotro.atwork.infrastructure.newmessage.post.EventPostMessage && result.isSuccess()) {
            // The server took the event (an undo): it takes effect here too.
            BasicApplication.runOnMainThread(() -> {
                message.chatStatus = ChatStatus.Sended;
                ChatMessageManager.getInstance().handleUndoEvents(Collections.singletonList(message.deliveryId));
            });
        }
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
        connected = false;
        close();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
