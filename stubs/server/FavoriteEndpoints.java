/* Part of the stand-in for the app's own server (see AppServer): the favorite endpoints. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each user's favorites: a message is kept from the request (its cost is the size of its body),
 * listed by what changed since a time (the removed ones as ids), tagged, removed by ids, and the
 * usage sums the live favorites' cost and gathers their tags.
 */
public final class FavoriteEndpoints {

    private final AppServer server;
    /** user id -> the user's favorites, each a JSON object as the server gives it, in the order kept */
    public final Map<String, List<JsonObject>> favorites = new ConcurrentHashMap<>();

    FavoriteEndpoints(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("GET", "users/{user}/favorites/usage", this::usage);
        server.route("GET", "users/{user}/favorites", this::list);
        server.route("POST", "users/{user}/favorites", this::keep);
        server.route("POST", "users/{user}/favorites/ids", this::remove);
        server.route("POST", "users/{user}/favorites/{id}/tags", this::tag);
    }

    /** The user the call acts for, when its token was issued to that user; else null. */
    private String owner(AppServer.Call call) {
        String caller = server.caller(call);
        return caller != null && caller.equals(call.param("user")) ? caller : null;
    }

    private List<JsonObject> of(String user) {
        return favorites.computeIfAbsent(user, u -> new CopyOnWriteArrayList<>());
    }

    private static long number(AppServer.Call call, String name) {
        try {
            return Long.parseLong(call.query(name));
        } catch (NumberFormatException e) {
            throw new AppServer.BadRequest(name + " must be a number");
        }
    }

    private static boolean live(JsonObject favorite) {
        return !favorite.get("disabled").getAsBoolean();
    }

    private AppServer.Reply keep(AppServer.Call call) {
        String user = owner(call);
        if (user == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject request = call.json();
        if (!request.has("body_type") || !request.has("body") || !request.get("body").isJsonObject()) {
            return AppServer.Reply.refuse(204001, "body_type and body are needed");
        }
        JsonObject favorite = request.deepCopy();
        favorite.addProperty("id", UUID.randomUUID().toString());
        favorite.addProperty("owner_id", user);
        favorite.addProperty("cost", request.get("body").toString().getBytes(StandardCharsets.UTF_8).length);
        favorite.add("tags", new JsonArray());
        favorite.addProperty("modify_time", System.currentTimeMillis());
        favorite.addProperty("disabled", false);
        of(user).add(favorite);
        return AppServer.Reply.ok(favorite);
    }

    private AppServer.Reply list(AppServer.Call call) {
        String user = owner(call);
        if (user == null) {
            return AppServer.tokenNotFound();
        }
        long created = number(call, "created");
        long skip = number(call, "skip");
        long limit = number(call, "limit");
        JsonArray kept = new JsonArray();
        JsonArray removedIds = new JsonArray();
        int changed = 0;
        int total = 0;
        for (JsonObject favorite : of(user)) {
            if (live(favorite)) {
                total++;
            }
            if (favorite.get("modify_time").getAsLong() < created) {
                continue;
            }
            if (changed >= skip && changed < skip + limit) {
                if (live(favorite)) {
                    kept.add(favorite);
                } else {
                    removedIds.add(favorite.get("id"));
                }
            }
            changed++;
        }
        JsonObject result = new JsonObject();
        result.add("favorites", kept);
        result.add("favorites_ids", removedIds);
        result.addProperty("total", total);
        return AppServer.Reply.ok(result);
    }

    private AppServer.Reply usage(AppServer.Call call) {
        String user = owner(call);
        if (user == null) {
            return AppServer.tokenNotFound();
        }
        long cost = 0;
        JsonArray tags = new JsonArray();
        for (JsonObject favorite : of(user)) {
            if (!live(favorite)) {
                continue;
            }
            cost += favorite.get("cost").getAsLong();
            for (JsonElement tag : favorite.getAsJsonArray("tags")) {
                if (!tags.contains(tag)) {
                    tags.add(tag);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("tags", tags);
        result.addProperty("cost", cost);
        result.addProperty("owner_id", user);
        return AppServer.Reply.ok(result);
    }

    private AppServer.Reply remove(AppServer.Call call) {
        String user = owner(call);
        if (user == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject request = call.json();
        if (!request.has("favorites_ids") || !request.get("favorites_ids").isJsonArray()) {
            return AppServer.Reply.refuse(204001, "favorites_ids is needed");
        }
        JsonArray ids = request.getAsJsonArray("favorites_ids");
        for (JsonObject favorite : of(user)) {
            if (live(favorite) && ids.contains(favorite.get("id"))) {
                favorite.addProperty("disabled", true);
                favorite.addProperty("modify_time", System.currentTimeMillis());
            }
        }
        return AppServer.Reply.ok(null);
    }

    private AppServer.Reply tag(AppServer.Call call) {
        String user = owner(call);
        if (user == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject request = call.json();
        if (!request.has("tags") || !request.get("tags").isJsonArray()) {
            return AppServer.Reply.refuse(204001, "tags is needed");
        }
        for (JsonObject favorite : of(user)) {
            if (live(favorite) && call.param("id").equals(favorite.get("id").getAsString())) {
                favorite.add("tags", request.getAsJsonArray("tags"));
                favorite.addProperty("modify_time", System.currentTimeMillis());
                return AppServer.Reply.ok(favorite);
            }
        }
        return AppServer.Reply.refuse(204004, "favorite not found");
    }
}
