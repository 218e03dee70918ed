/* Part of the stand-in for the app's own server (see AppServer): the Discussion endpoints. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The discussions (group chats) the server holds, each with its members (and the template it was
 * made from, if any); a user lists the discussions they are a member of.
 */
public final class DiscussionEndpoints {

    private final AppServer server;
    /** discussion id -> the discussion: discussion_id, name, members [{user_id}], template */
    public final Map<String, JsonObject> discussions = new ConcurrentHashMap<>();

    DiscussionEndpoints(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("GET", "users/{user}/discussions", this::listOfUser);
    }

    /** Holds a discussion with these members; returns its json, to which a test may add a template. */
    public JsonObject add(String discussionId, String name, String... memberIds) {
        JsonObject discussion = new JsonObject();
        discussion.addProperty("discussion_id", discussionId);
        discussion.addProperty("name", name);
        JsonArray members = new JsonArray();
        for (String memberId : memberIds) {
            JsonObject member = new JsonObject();
            member.addProperty("user_id", memberId);
            members.add(member);
        }
        discussion.add("members", members);
        discussions.put(discussionId, discussion);
        return discussion;
    }

    private static boolean isMember(JsonObject discussion, String userId) {
        for (JsonElement member : discussion.getAsJsonArray("members")) {
            if (userId.equals(member.getAsJsonObject().get("user_id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private AppServer.Reply listOfUser(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        if (!caller.equals(call.param("user"))) {
            return AppServer.Reply.refuse(403, "not your discussions");
        }
        JsonArray result = new JsonArray();
        for (JsonObject discussion : discussions.values()) {
            if (isMember(discussion, caller)) {
                result.add(discussion);
            }
        }
        return AppServer.Reply.ok(result);
    }
}
