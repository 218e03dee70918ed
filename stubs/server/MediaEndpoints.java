package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The media center of the stand-in server: files uploaded as multipart/form-data (part "file")
 * are kept in memory under a new media id and served back by that id.
 */
public final class MediaEndpoints {

    public static final class Media {
        public final String name;
        public final byte[] data;
        public final String owner;

        Media(String name, byte[] data, String owner) {
            this.name = name;
            this.data = data;
            this.owner = owner;
        }
    }

    private final AppServer server;
    public final Map<String, Media> medias = new ConcurrentHashMap<>();

    MediaEndpoints(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("POST", "medias", this::upload)
                .route("GET", "medias/{id}", this::download);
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
        if (server.caller(call) == null) {
            return AppServer.tokenNotFound();
        }
        Media media = medias.get(call.param("id"));
        if (media == null) {
            return AppServer.Reply.fail(404, 404, "no media " + call.param("id"));
        }
        return AppServer.Reply.bytes(media.data);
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
