/* Part of the stand-in for the app's own server (see AppServer): the User endpoints. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The users the server holds (add them with add), whom each user follows, and the fields a user
 * changes on themself. Every call needs a held access token; changes only by the user themself.
 */
public final class UserEndpoints {

    private final AppServer server;

    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();

    private final Map<String, Set<String>> followings = new ConcurrentHashMap<>();

    /** Friend requests: the user asked, then who asked and the request's status. */
    private final Map<String, Map<String, String>> friendApplications = new ConcurrentHashMap<>();

    UserEndpoints(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("GET", "users/{user}", this::query)
                .route("POST", "users/search", this::search)
                .route("POST", "users/{user}/followings/{target}", call -> follow(call, true))
                .route("DELETE", "users/{user}/followings/{target}", call -> follow(call, false))
                .route("GET", "users/{user}/contacts", this::contacts)
                .route("GET", "users/{user}/friend-applications", this::friendApplications)
                .route("DELETE", "users/{user}/contacts/{contact}", this::removeContact)
                .route("GET", "users/{user}/qrcode", this::qrcode)
                .route("POST", "users/{user}/{field}", this::update);
    }

    /** Holds a user of domainId; returns its json, which the endpoints read and change. */
    public JsonObject add(String userId, String username, String name, String domainId) {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", userId);
        user.addProperty("username", username);
        user.addProperty("name", name);
        // The pinyin a list sorts the user by; a latin name's is the name in lower case.
        user.addProperty("pinyin", name.toLowerCase());
        user.addProperty("domain_id", domainId);
        users.put(userId, user);
        return user;
    }

    /** A friend request from one held user to another, with its status (APPLYING, APPROVED, ...). */
    public void applyFriend(String from, String to, String status) {
        friendApplications.computeIfAbsent(to, k -> new ConcurrentHashMap<>()).put(from, status);
    }

    /** The status of the friend request from one user to another; null when none was sent. */
    public String friendApplication(String from, String to) {
        return friendApplications.getOrDefault(to, Map.of()).get(from);
    }

    /** The user follows the target: the target is among the user's contacts (friends). */
    public void addFollowing(String userId, String target) {
        followings.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet()).add(target);
    }

    public JsonObject user(String userId) {
        return users.get(userId);
    }

    public boolean follows(String userId, String target) {
        return followings.getOrDefault(userId, Set.of()).contains(target);
    }

    /** One user by "key@domain", the key being its user id (type id) or its username. */
    private AppServer.Reply query(AppServer.Call call) {
        if (server.caller(call) == null) {
            return AppServer.tokenNotFound();
        }
        String qualified = call.param("user");
        int at = qualified.lastIndexOf('@');
        if (at < 0) {
            throw new AppServer.BadRequest("user must be key@domain");
        }
        String key = qualified.substring(0, at);
        String domain = qualified.substring(at + 1);
        String field = "username".equals(call.query("type")) ? "username" : "user_id";
        for (JsonObject user : users.values()) {
            if (key.equals(user.get(field).getAsString()) && domain.equals(user.get("domain_id").getAsString())) {
                // The face sign-in state is what the face endpoints hold for the user.
                JsonObject answer = user.deepCopy();
                String userId = user.get("user_id").getAsString();
                answer.addProperty("face_id", server.faceBio.films.getOrDefault(userId, ""));
                answer.addProperty("face_bio_enabled", server.faceBio.enabledUsers.contains(userId));
                return AppServer.Reply.ok(answer);
            }
        }
        return AppServer.Reply.refuse(404, "user not found");
    }

    /** The held users among the posted ids. */
    private AppServer.Reply search(AppServer.Call call) {
        if (server.caller(call) == null) {
            return AppServer.tokenNotFound();
        }
        JsonElement ids = call.json().get("ids");
        if (ids == null || !ids.isJsonArray()) {
            throw new AppServer.BadRequest("ids is required");
        }
        JsonArray found = new JsonArray();
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject user = users.get(id.getAsString());
            if (user != null) {
                found.add(user);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("total_count", found.size());
        result.add("users", found);
        return AppServer.Reply.ok(result);
    }

    private AppServer.Reply follow(AppServer.Call call, boolean following) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        if (!caller.equals(call.param("user"))) {
            return AppServer.Reply.refuse(403, "not your followings");
        }
        if (!users.containsKey(call.param("target"))) {
            return AppServer.Reply.refuse(404, "user not found");
        }
        Set<String> followed = followings.computeIfAbsent(caller, k -> ConcurrentHashMap.newKeySet());
        if (following) {
            followed.add(call.param("target"));
        } else {
            followed.remove(call.param("target"));
        }
        return AppServer.Reply.ok(new JsonObject());
    }

    /** The users the caller follows, as contact entries. */
    private AppServer.Reply contacts(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        if (!caller.equals(call.param("user"))) {
            return AppServer.Reply.refuse(403, "not your contacts");
        }
        JsonArray entries = new JsonArray();
        for (String target : followings.getOrDefault(caller, Set.of())) {
            JsonObject user = users.get(target);
            if (user == null) {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("id", target);
            entry.addProperty("status", "NORMAL");
            entry.add("contact", user);
            entries.add(entry);
        }
        return AppServer.Reply.ok(entries);
    }

    /** The friend requests sent to the caller, each with its sender. */
    private AppServer.Reply friendApplications(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        if (!caller.equals(call.param("user"))) {
            return AppServer.Reply.refuse(403, "not your requests");
        }
        JsonArray applications = new JsonArray();
        for (Map.Entry<String, String> request : friendApplications.getOrDefault(caller, Map.of()).entrySet()) {
            JsonObject application = new JsonObject();
            application.addProperty("status", request.getValue());
            application.add("user", users.get(request.getKey()));
            applications.add(application);
        }
        JsonObject result = new JsonObject();
        result.add("applications", applications);
        return AppServer.Reply.ok(result);
    }

    /** A contact is a followed user; removing one that isn't followed is refused. */
    private AppServer.Reply removeContact(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        if (!caller.equals(call.param("user"))) {
            return AppServer.Reply.refuse(403, "not your contacts");
        }
        Set<String> followed = followings.get(caller);
        if (followed == null || !followed.remove(call.param("contact"))) {
            return AppServer.Reply.refuse(404, "not a contact");
        }
        return AppServer.Reply.ok(new JsonObject());
    }

    /** The user's profile, status, employee-info (the fields sent) or nickname. */
    private AppServer.Reply update(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject user = users.get(call.param("user"));
        if (!caller.equals(call.param("user")) || user == null) {
            return AppServer.Reply.refuse(403, "not yourself");
        }
        JsonObject body = call.json();
        switch (call.param("field")) {
            case "profile":
                copy(body, "content", user, "profile_content");
                break;
            case "status":
                copy(body, "status", user, "status");
                break;
            case "nickname":
                copy(body, "name", user, "name");
                break;
            case "signature":
                copy(body, "signature", user, "signature");
                break;
            case "avatar":
                copy(body, "avatar", user, "avatar");
                break;
            case "employee-info":
                for (String field : new String[]{"name", "phone", "email", "birthday", "gender"}) {
                    copy(body, field, user, field);
                }
                break;
            default:
                throw new AppServer.BadRequest("no such field: " + call.param("field"));
        }
        return AppServer.Reply.ok(user);
    }

    /**
     * A held user's personal QR code: the link it carries (naming the user's domain and id) and
     * until when it holds, in seconds, a week from the asking.
     */
    private AppServer.Reply qrcode(AppServer.Call call) {
        if (server.caller(call) == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject user = users.get(call.param("user"));
        if (user == null) {
            return AppServer.Reply.refuse(404, "no such user");
        }
        long deadline = System.currentTimeMillis() / 1000 + 7 * 24 * 3600;
        JsonObject result = new JsonObject();
        result.addProperty("content", server.url() + "qrcodes/users/" + user.get("domain_id").getAsString() + "/"
                + user.get("user_id").getAsString() + "?deadline=" + deadline);
        result.addProperty("deadline", deadline);
        return AppServer.Reply.ok(result);
    }

    private static void copy(JsonObject from, String name, JsonObject to, String as) {
        if (from.has(name) && !from.get(name).isJsonNull()) {
            to.add(as, from.get(name));
        }
    }
}
