/* Part of the stand-in for the app's own server (see AppServer): the Presence endpoints. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Who is online: a user counts as online while the server holds an access token issued to them
 * (signed in and not signed out).
 */
public final class PresenceEndpoints {

    private final AppServer server;

    PresenceEndpoints(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("POST", "users/online-status", this::onlineStatus);
    }

    /** Splits the posted user_ids into online and offline. */
    private AppServer.Reply onlineStatus(AppServer.Call call) {
        if (server.caller(call) == null) {
            return AppServer.tokenNotFound();
        }
        JsonElement ids = call.json().get("user_ids");
        if (ids == null || !ids.isJsonArray()) {
            throw new AppServer.BadRequest("user_ids is required");
        }
        JsonArray online = new JsonArray();
        JsonArray offline = new JsonArray();
        for (JsonElement id : ids.getAsJsonArray()) {
            (server.isSignedIn(id.getAsString()) ? online : offline).add(id.getAsString());
        }
        JsonObject result = new JsonObject();
        result.add("online", online);
        result.add("offline", offline);
        return AppServer.Reply.ok(result);
    }
}
