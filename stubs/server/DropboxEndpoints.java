/* Part of the stand-in for the app's own server (see AppServer): the cloud disk (dropbox) endpoints. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each user's cloud disk: files made from media the user uploaded (as the web disk adds them),
 * kept a year from then, and the shares of those files. Only the user reads or adds to their disk.
 */
public final class DropboxEndpoints {

    private static final long KEPT = 365L * 24 * 60 * 60 * 1000;

    private final AppServer server;
    /** user id -> file id (its media id) -> {id, name, parent_id, is_dir, last_modify_time, expired_time} */
    public final Map<String, Map<String, JsonObject>> files = new ConcurrentHashMap<>();
    /** user id -> share id -> {share_id, file_id, file_name, share_time} */
    public final Map<String, Map<String, JsonObject>> shares = new ConcurrentHashMap<>();

    DropboxEndpoints(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("GET", "users/{user}/dropbox/files", call -> list(call, files))
                .route("POST", "users/{user}/dropbox/files", this::addFile)
                .route("GET", "users/{user}/dropbox/shares", call -> list(call, shares))
                .route("POST", "users/{user}/dropbox/shares", this::share);
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }

    private AppServer.Reply list(AppServer.Call call, Map<String, Map<String, JsonObject>> held) {
        String user = call.param("user");
        if (!user.equals(server.caller(call))) {
            return AppServer.tokenNotFound();
        }
        JsonArray list = new JsonArray();
        held.getOrDefault(user, Map.of()).values().forEach(list::add);
        return AppServer.Reply.ok(list);
    }

    /** A file of one of the user's media: {"media_id", "name"}. */
    private AppServer.Reply addFile(AppServer.Call call) {
        String user = call.param("user");
        if (!user.equals(server.caller(call))) {
            return AppServer.tokenNotFound();
        }
        JsonObject request = call.json();
        MediaEndpoints.Media media = server.media.medias.get(String.valueOf(text(request, "media_id")));
        if (media == null || !user.equals(media.owner)) {
            return AppServer.Reply.refuse(404, "no such media of " + user);
        }
        String name = text(request, "name");
        JsonObject file = new JsonObject();
        file.addProperty("id", text(request, "media_id"));
        file.addProperty("name", name == null || name.isEmpty() ? media.name : name);
        file.addProperty("parent_id", "");
        file.addProperty("is_dir", false);
        file.addProperty("last_modify_time", media.time);
        file.addProperty("expired_time", media.time + KEPT);
        files.computeIfAbsent(user, u -> new ConcurrentHashMap<>()).put(file.get("id").getAsString(), file);
        return AppServer.Reply.ok(file);
    }

    /** Shares one of the user's files: {"file_id"}. */
    private AppServer.Reply share(AppServer.Call call) {
        String user = call.param("user");
        if (!user.equals(server.caller(call))) {
            return AppServer.tokenNotFound();
        }
        JsonObject file = files.getOrDefault(user, Map.of()).get(String.valueOf(text(call.json(), "file_id")));
        if (file == null) {
            return AppServer.Reply.refuse(404, "no such file of " + user);
        }
        JsonObject share = new JsonObject();
        share.addProperty("share_id", UUID.randomUUID().toString());
        share.addProperty("file_id", file.get("id").getAsString());
        share.addProperty("file_name", file.get("name").getAsString());
        share.addProperty("share_time", System.currentTimeMillis());
        shares.computeIfAbsent(user, u -> new ConcurrentHashMap<>()).put(share.get("share_id").getAsString(), share);
        return AppServer.Reply.ok(share);
    }
}
