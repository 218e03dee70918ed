package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Content the server holds for organizations and users: skin themes per organization and the
 * widget list per user. A test or the start command puts it in; the app reads it.
 */
public final class ContentEndpoints {

    private final AppServer server;
    /** org code -> {"patches": [...], "themes": [...]} */
    public final Map<String, JsonObject> skinThemes = new ConcurrentHashMap<>();
    /** user id -> the user's widget list */
    public final Map<String, JsonElement> widgets = new ConcurrentHashMap<>();

    ContentEndpoints(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("GET", "skin-themes", this::skinThemes)
                .route("GET", "widgets", this::widgets);
    }

    /** The organization's themes; an organization with none gets two empty lists. */
    private AppServer.Reply skinThemes(AppServer.Call call) {
        if (server.caller(call) == null) {
            return AppServer.tokenNotFound();
        }
        String org = call.query("org_code");
        if (org == null || org.isEmpty()) {
            throw new AppServer.BadRequest("org_code is required");
        }
        JsonObject held = skinThemes.get(org);
        if (held != null) {
            return AppServer.Reply.ok(held);
        }
        JsonObject empty = new JsonObject();
        empty.add("patches", new JsonArray());
        empty.add("themes", new JsonArray());
        return AppServer.Reply.ok(empty);
    }

    private AppServer.Reply widgets(AppServer.Call call) {
        String user = call.query("user_id");
        if (user == null || user.isEmpty()) {
            throw new AppServer.BadRequest("user_id is required");
        }
        JsonElement held = widgets.get(user);
        if (held == null) {
            return AppServer.Reply.refuse(40401, "no widgets for " + user);
        }
        return AppServer.Reply.ok(held);
    }
}
