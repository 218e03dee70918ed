/* Part of the stand-in for the app's own server (see AppServer): the Log endpoints. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The behavior logs the app uploads, kept per user in the order they came.
 */
public final class LogEndpoints {

    private final AppServer server;
    /** user id -> uploaded log entries */
    public final Map<String, List<JsonObject>> behaviorLogs = new ConcurrentHashMap<>();

    LogEndpoints(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("POST", "logs/behavior", this::behavior);
    }

    private AppServer.Reply behavior(AppServer.Call call) {
        String user = server.caller(call);
        if (user == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject body = call.json();
        if (!body.has("logs") || !body.get("logs").isJsonArray()) {
            throw new AppServer.BadRequest("logs is required");
        }
        List<JsonObject> mine = behaviorLogs.computeIfAbsent(user, u -> new CopyOnWriteArrayList<>());
        for (JsonElement log : body.getAsJsonArray("logs")) {
            mine.add(log.getAsJsonObject());
        }
        JsonObject result = new JsonObject();
        result.addProperty("accepted", body.getAsJsonArray("logs").size());
        return AppServer.Reply.ok(result);
    }
}
