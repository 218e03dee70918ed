package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The media center of the stand-in server: files uploaded as multipart/form-data (part "file")
 * are kept in memory under a new media id and served back by that id (from an offset, for a
 * "Range: bytes=N-" request).
 */
public final class MediaEndpoints {

    public static final class Media {
        public final String name;
        public final byte[] data;
        public final String owner;
        public final long time = System.currentTimeMillis();

        Media(String name, byte[] data, String owner) {
            this.name = name;
            this.data = data;
            this.owner = owner;
        }
    }

    private final AppServer server;
    public final Map<String, Media> medias = new ConcurrentHashMap<>();
    /** link key -> {media id, expiry in ms}: a link downloads its media without a token until it expires. */
    private final Map<String, Object[]> links = new ConcurrentHashMap<>();

    MediaEndpoints(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("POST", "medias", this::upload)
                .route("GET", "medias/{id}", this::download)
                .route("GET", "medias/{id}/info", this::info)
                .route("POST", "medias/{id}/links", this::link);
    }

    /** Keeps a file as the given user's and returns its new media id. */
    public String put(String name, byte[] data, String owner) {
        String id = UUID.randomUUID().toString();
        medias.put(id, new Media(name, data, owner));
        return id;
    }

    private AppServer.Reply upload(AppServer.Call call) {
        String user = server.caller(call);
        if (user == null) {
            return AppServer.tokenNotFound();
        }
        String type = call.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || at < 0) {
            throw new AppServer.BadRequest("expected multipart/form-data");
        }
        byte[] boundary = ("--" + type.substring(at + "boundary=".length())).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = call.body;
        int partStart = indexOf(body, boundary, 0);
        int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
        int partEnd = indexOf(body, ("\r\n" + new String(boundary, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1), headerEnd);
        if (partStart < 0 || headerEnd < 0 || partEnd < 0) {
            throw new AppServer.BadRequest("malformed multipart body");
        }
        String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
        int nameAt = headers.indexOf("filename=\"");
        String name = nameAt < 0 ? "" : headers.substring(nameAt + 10, headers.indexOf('"', nameAt + 10));
        byte[] data = Arrays.copyOfRange(body, headerEnd + 4, partEnd);
        String id = put(name, data, user);
        JsonObject result = new JsonObject();
        result.addProperty("id", id);
        result.addProperty("name", name);
        result.addProperty("size", data.length);
        result.addProperty("digest", FaceBioEndpoints.sha256(data));
        return AppServer.Reply.ok(result);
    }

    private AppServer.Reply download(AppServer.Call call) {
        Object[] link = call.query("link") == null ? null : links.get(call.query("link"));
        boolean linked = link != null && link[0].equals(call.param("id")) && (long) link[1] > System.currentTimeMillis();
        if (!linked && server.caller(call) == null) {
            return AppServer.tokenNotFound();
        }
        Media media = medias.get(call.param("id"));
        if (media == null) {
            return AppServer.Reply.fail(404, 404, "no media " + call.param("id"));
        }
        String range = call.headers.get("range");
        if (range != null && range.matches("bytes=\\d+-")) {
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from > media.data.length) {
                return AppServer.Reply.fail(416, 416, "range starts after the end");
            }
            return new AppServer.Reply(206, "application/octet-stream", Arrays.copyOfRange(media.data, from, media.data.length));
        }
        return AppServer.Reply.bytes(media.data);
    }

    private AppServer.Reply info(AppServer.Call call) {
        if (server.caller(call) == null) {
            return AppServer.tokenNotFound();
        }
        Media media = medias.get(call.param("id"));
        if (media == null) {
            return AppServer.Reply.fail(404, 404, "no media " + call.param("id"));
        }
        JsonObject result = new JsonObject();
        result.addProperty("id", call.param("id"));
        result.addProperty("name", media.name);
        result.addProperty("size", media.data.length);
        result.addProperty("digest", FaceBioEndpoints.sha256(media.data));
        result.addProperty("state", 1);
        result.addProperty("timestamp", media.time);
        return AppServer.Reply.ok(result);
    }

    /** A link to the media, good for expire_time ms from now. */
    private AppServer.Reply link(AppServer.Call call) {
        if (server.caller(call) == null) {
            return AppServer.tokenNotFound();
        }
        String id = call.param("id");
        if (!medias.containsKey(id)) {
            return AppServer.Reply.fail(404, 404, "no media " + id);
        }
        long expireTime = call.json().has("expire_time") ? call.json().get("expire_time").getAsLong() : 0;
        if (expireTime <= 0) {
            throw new AppServer.BadRequest("expire_time must be positive");
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        long until = System.currentTimeMillis() + expireTime;
        links.put(key, new Object[]{id, until});
        JsonObject result = new JsonObject();
        result.addProperty("url", server.url() + "medias/" + id + "?link=" + key);
        result.addProperty("expire_time", until);
        return AppServer.Reply.ok(result);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        if (from < 0) {
            return -1;
        }
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
