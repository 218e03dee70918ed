/* Part of the stand-in for the app's own server (see AppServer): the Conversation endpoints. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each user's settings of their conversations (sticky, notify, ...), one entry per participant.
 * An update names participants and the settings to change; settings it leaves out keep their value.
 */
public final class ConversationEndpoints {

    private final AppServer server;
    /** user id -> (participant key -> settings) */
    public final Map<String, Map<String, JsonObject>> settings = new ConcurrentHashMap<>();

    ConversationEndpoints(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("GET", "users/{user}/conversations/settings", this::read)
                .route("POST", "users/{user}/conversations/settings", this::update);
    }

    private Map<String, JsonObject> of(String user) {
        return settings.computeIfAbsent(user, u -> new LinkedHashMap<>());
    }

    private AppServer.Reply read(AppServer.Call call) {
        String user = call.param("user");
        if (!user.equals(server.caller(call))) {
            return AppServer.tokenNotFound();
        }
        JsonArray result = new JsonArray();
        synchronized (this) {
            of(user).values().forEach(result::add);
        }
        return AppServer.Reply.ok(result);
    }

    private AppServer.Reply update(AppServer.Call call) {
        String user = call.param("user");
        if (!user.equals(server.caller(call))) {
            return AppServer.tokenNotFound();
        }
        JsonElement body;
        try {
            body = JsonParser.parseString(new String(call.body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            throw new AppServer.BadRequest("body is not JSON");
        }
        if (!body.isJsonArray()) {
            throw new AppServer.BadRequest("body is not a list of settings");
        }
        synchronized (this) {
            for (JsonElement element : body.getAsJsonArray()) {
                JsonObject item = element.getAsJsonObject();
                if (!item.has("participant")) {
                    throw new AppServer.BadRequest("a setting names no participant");
                }
                JsonObject participant = item.getAsJsonObject("participant");
                String key = participant + "";
                JsonObject held = of(user).computeIfAbsent(key, k -> new JsonObject());
                item.entrySet().forEach(e -> held.add(e.getKey(), e.getValue()));
            }
        }
        return AppServer.Reply.ok(new JsonObject());
    }
}
