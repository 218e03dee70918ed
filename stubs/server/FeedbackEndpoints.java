/* Part of the stand-in for the app's own server (see AppServer): the Feedback endpoints. */
package server;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Feedback the users send: kept per user, each with the device and version it came from.
 */
public final class FeedbackEndpoints {

    private final AppServer server;
    /** user id -> feedback bodies in the order they came */
    public final Map<String, List<JsonObject>> feedbacks = new ConcurrentHashMap<>();

    FeedbackEndpoints(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("POST", "feedbacks", this::submit);
    }

    /** Feedback without text or attachment is refused. */
    private AppServer.Reply submit(AppServer.Call call) {
        String user = server.caller(call);
        if (user == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject body = call.json();
        boolean hasText = body.has("feedback") && !body.get("feedback").isJsonNull() && !body.get("feedback").getAsString().isEmpty();
        boolean hasAttachment = body.has("attachment") && !body.get("attachment").isJsonNull();
        if (!hasText && !hasAttachment) {
            return AppServer.Reply.refuse(40002, "feedback is empty");
        }
        List<JsonObject> mine = feedbacks.computeIfAbsent(user, u -> new CopyOnWriteArrayList<>());
        mine.add(body);
        JsonObject result = new JsonObject();
        result.addProperty("count", mine.size());
        return AppServer.Reply.ok(result);
    }
}
