package com.selnotro.atwork.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.selnotro.atwork.im.sdk.protocol.Protocol;
import com.selnotro.atwork.im.sdk.socket.ImSocketClient;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.newmessage.ConnectAckTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.ConnectRstTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.ConnectTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.DisconnectTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.Message;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.services.message.store.ChatMessageService;
import com.selnotro.atwork.socket.Connection;
import com.selnotro.atwork.socket.SocketConnection;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The service that keeps the chat connection of the signed-in user alive while the app runs.
 * connect starts it and disconnect (on logout) stops it. It opens the socket at the address the
 * app's settings give (BeeWorks' socketAddress, "host:port", or "ssl://host:port" for TLS), says
 * who connects, and reads the server's frames until the socket ends: chat messages delivered to
 * the user are stored, and messages made here go out through send.
 */
public class ImSocketService extends Service {

    private static final int CONNECT_TIMEOUT = 10_000;

    private static ImSocketService running;

    private final Connection connection = new SocketConnection();
    private final ImSocketClient client = new ImSocketClient(connection);
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private volatile boolean connected;

    public static void connect(Context context) {
        context.startService(new Intent(context, ImSocketService.class));
    }

    public static void disconnect() {
        ImSocketService service = running;
        if (service != null) {
            service.stopSelf();
        }
    }

    /** Whether the server took the connection. */
    public static boolean isConnected() {
        ImSocketService service = running;
        return service != null && service.connected;
    }

    /** Sends a message made here to the server; without a connection it is not sent. */
    public static void send(PostTypeMessage message) {
        ImSocketService service = running;
        if (service != null && service.connected) {
            service.sender.execute(() -> {
                try {
                    service.client.send(message);
                } catch (IOException e) {
                    LogUtil.e("IM_SOCKET:", "send failed: " + e.getMessage());
                }
            });
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
        new Thread(this::run, "im-socket").start();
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
        } else if (message instanceof ChatPostMessage) {
            ChatMessageService.getInstance().saveMessage(this, (ChatPostMessage) message);
        }
        return true;
    }

    private void close() {
        try {
            connection.close();
        } catch (IOException e) {
            LogUtil.e("IM_SOCKET:", "close failed: " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        running = null;
        connected = false;
        close();
        sender.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
