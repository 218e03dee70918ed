/* Part of the stand-in for the app's own server (see AppServer): the voice and video meeting endpoints. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Voice and video meetings: a user creates one with its members, and each member's device hears of
 * it, and of every member's answer (join, reject, busy, leave), as a MEETING message on the IM
 * socket; when a leave leaves fewer than two in it, the others hear it ENDED.
 */
public final class VoipEndpoints {

    private final AppServer server;
    /** meeting id -> the meeting: meeting_id, meeting_info, gateway, creator, members (each with a status) */
    public final Map<String, JsonObject> meetings = new ConcurrentHashMap<>();

    VoipEndpoints(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("POST", "voip/meetings", call -> {
            String user = server.caller(call);
            return user == null ? AppServer.tokenNotFound() : AppServer.Reply.ok(create(user, call.json()));
        });
        server.route("GET", "voip/meetings/{meeting}", call -> {
            JsonObject meeting = meetings.get(call.param("meeting"));
            if (server.caller(call) == null) {
                return AppServer.tokenNotFound();
            }
            return meeting == null ? AppServer.Reply.refuse(404, "meeting not found") : AppServer.Reply.ok(meeting);
        });
        server.route("POST", "voip/meetings/{meeting}/{action}", this::answer);
    }

    /** Creates the meeting of body (meeting_info, gateway, members) by user and tells the other members. */
    public JsonObject create(String user, JsonObject body) {
        JsonObject meeting = body.deepCopy();
        meeting.addProperty("meeting_id", UUID.randomUUID().toString());
        meeting.addProperty("created_time", System.currentTimeMillis());
        JsonObject creator = member(meeting, user);
        if (creator == null) {
            creator = new JsonObject();
            creator.addProperty("user_id", user);
            meeting.getAsJsonArray("members").add(creator);
        }
        creator.addProperty("status", "JOINED");
        meeting.add("creator", creator.deepCopy());
        meetings.put(meeting.get("meeting_id").getAsString(), meeting);
        tell(meeting, "CREATED", user);
        return meeting;
    }

    /** A member joins, rejects, is busy or leaves; the others hear of it. */
    private AppServer.Reply answer(AppServer.Call call) {
        String user = server.caller(call);
        if (user == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject meeting = meetings.get(call.param("meeting"));
        JsonObject member = meeting == null ? null : member(meeting, user);
        if (member == null) {
            return AppServer.Reply.refuse(404, "not a member of the meeting");
        }
        String action = call.param("action");
        String operation;
        if ("join".equals(action)) {
            operation = "MEMBER_JOINED";
        } else if ("reject".equals(action)) {
            operation = "MEMBER_REJECTED";
        } else if ("busy".equals(action)) {
            operation = "MEMBER_BUSY";
        } else if ("leave".equals(action)) {
            operation = "MEMBER_LEAVED";
        } else {
            return AppServer.Reply.refuse(400, "unknown action " + action);
        }
        member.addProperty("status", "join".equals(action) ? "JOINED" : "leave".equals(action) ? "LEFT" : action.toUpperCase());
        tell(meeting, operation, user);
        // Fewer than two still in it: the meeting ends for those left.
        if ("leave".equals(action) && remaining(meeting) < 2) {
            tell(meeting, "ENDED", user);
        }
        return AppServer.Reply.ok(meeting);
    }

    /** The members that have not left, turned the meeting down or been busy. */
    private static int remaining(JsonObject meeting) {
        int count = 0;
        for (JsonElement each : meeting.getAsJsonArray("members")) {
            JsonElement status = each.getAsJsonObject().get("status");
            if (status == null || !status.getAsString().matches("LEFT|REJECT|BUSY")) {
                count++;
            }
        }
        return count;
    }

    private static JsonObject member(JsonObject meeting, String user) {
        for (JsonElement each : meeting.getAsJsonArray("members")) {
            if (user.equals(each.getAsJsonObject().get("user_id").getAsString())) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    /** Sends the meeting's MEETING message of the operation, done by operator, to the other members. */
    private void tell(JsonObject meeting, String operation, String operator) {
        JsonObject body = meeting.deepCopy();
        body.addProperty("body_type", "MEETING");
        body.addProperty("operation", operation);
        JsonObject who = member(meeting, operator).deepCopy();
        who.addProperty("start_time", System.currentTimeMillis());
        body.add("operator", who);
        for (JsonElement each : meeting.getAsJsonArray("members")) {
            String to = each.getAsJsonObject().get("user_id").getAsString();
            if (!to.equals(operator)) {
                JsonObject message = new JsonObject();
                message.addProperty("delivery_id", UUID.randomUUID().toString());
                message.addProperty("delivery_time", System.currentTimeMillis());
                message.addProperty("from", operator);
                message.addProperty("from_type", "USER");
                message.addProperty("to", to);
                message.addProperty("to_type", "USER");
                message.add("body", body);
                server.im.push(message);
            }
        }
    }
}
