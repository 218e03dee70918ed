/* Part of the stand-in for the app's own server (see AppServer): the chat socket. */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat socket, on its own port of 127.0.0.1 (address() is what the app's socketAddress
 * setting points to). A frame is a byte with the type in its high four bits, the digest's length,
 * the digest, the body's length (two bytes) and a json body. A connect (1) whose access token was
 * issued to the user it names is taken (2), any other refused (3) and closed; a ping (4) is
 * answered (5). A post (6) from a connected user is stamped with its sender, id and time, and
 * delivered as BingEndpoints.deliver delivers it (to the connections of the user it is to, else
 * the user's offline list).
 */
public final class ImEndpoints {

    private static final int CONNECT = 1, CONNECT_ACK = 2, CONNECT_RST = 3, PING = 4, PONG = 5, POST = 6;

    private final AppServer server;
    private ServerSocket listener;
    /** user id -> the user's taken connections */
    private final Map<String, List<Peer>> online = new ConcurrentHashMap<>();

    private static final class Peer {
        final Socket socket;
        String userId;

        Peer(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(int type, String body) throws IOException {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            out.write(new byte[]{(byte) (type << 4), 0, (byte) (bytes.length >> 8), (byte) bytes.length});
            out.write(bytes);
            out.flush();
        }
    }

    ImEndpoints(AppServer server) {
        this.server = server;
    }

    void register() throws IOException {
        listener = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!listener.isClosed()) {
                try {
                    Socket socket = listener.accept();
                    Thread serve = new Thread(() -> serve(new Peer(socket)), "im-peer");
                    serve.setDaemon(true);
                    serve.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "im-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** The address the app's socketAddress setting is pointed at. */
    public String address() {
        return "127.0.0.1:" + listener.getLocalPort();
    }

    /** Whether a connection of the user is taken. */
    public boolean isOnline(String userId) {
        List<Peer> peers = online.get(userId);
        return peers != null && !peers.isEmpty();
    }

    void stop() {
        try {
            listener.close();
            for (List<Peer> peers : online.values()) {
                for (Peer peer : peers) {
                    peer.socket.close();
                }
            }
        } catch (IOException e) {
            // closing anyway
        }
    }

    /** Hands a message in as BingEndpoints.deliver does: a user's goes to the user's connections, else the offline list. */
    public void push(JsonObject message) {
        server.bings.deliver(message);
    }

    /**
     * Sends a message to the connections of this user (a notice of a group the user is in); with none,
     * it waits in the user's offline list.
     */
    public void pushTo(String userId, JsonObject message) {
        if (!isOnline(userId)) {
            server.bings.offline.merge(userId, new CopyOnWriteArrayList<>(List.of(message)), (held, added) -> {
                held.addAll(added);
                return held;
            });
        }
        for (Peer peer : online.getOrDefault(userId, List.of())) {
            try {
                peer.send(POST, message.toString());
            } catch (IOException e) {
                online.get(userId).remove(peer);
            }
        }
    }

    private void serve(Peer peer) {
        try (Socket socket = peer.socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                int head;
                try {
                    head = in.readUnsignedByte();
                } catch (EOFException e) {
                    return;
                }
                in.skipBytes(in.readUnsignedByte());
                byte[] body = new byte[in.readUnsignedShort()];
                in.readFully(body);
                String text = new String(body, StandardCharsets.UTF_8);
                int type = head >> 4;
                if (type == CONNECT) {
                    JsonObject hello = JsonParser.parseString(text).getAsJsonObject();
                    String userId = hello.has("user_id") ? hello.get("user_id").getAsString() : null;
                    String token = hello.has("access_token") ? hello.get("access_token").getAsString() : null;
                    if (userId == null || !userId.equals(server.userOf(token))) {
                        peer.send(CONNECT_RST, "{}");
                        return;
                    }
                    peer.userId = userId;
                    online.computeIfAbsent(userId, u -> new CopyOnWriteArrayList<>()).add(peer);
                    peer.send(CONNECT_ACK, "{}");
                } else if (type == PING) {
                    peer.send(PONG, "{}");
                } else if (type == POST && peer.userId != null) {
                    JsonObject message = JsonParser.parseString(text).getAsJsonObject();
                    message.addProperty("from", peer.userId);
                    if (!message.has("delivery_id") || message.get("delivery_id").getAsString().isEmpty()) {
                        message.addProperty("delivery_id", UUID.randomUUID().toString());
                    }
                    message.addProperty("delivery_time", System.currentTimeMillis());
                    push(message);
                }
            }
        } catch (IOException | RuntimeException e) {
            // the connection ends
        } finally {
            if (peer.userId != null) {
                online.get(peer.userId).remove(peer);
            }
        }
    }
}
