/* Part of the stand-in for the app's own server (see AppServer): the Calendar endpoints. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The schedules the server holds for each user ({"id", "start_date", "end_date", "base_date",
 * "repeat_type"}, times in ms), and the conflict check over them.
 */
public final class CalendarEndpoints {

    private final AppServer server;
    /** user id -> the user's schedules */
    public final Map<String, List<JsonObject>> schedules = new ConcurrentHashMap<>();

    CalendarEndpoints(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("POST", "schedules/conflicts", this::conflicts);
    }

    /** Schedules of the attendees that overlap [start_time, end_time], each once, minus the excluded ids. */
    private AppServer.Reply conflicts(AppServer.Call call) {
        if (server.caller(call) == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject body = call.json();
        if (!body.has("start_time") || !body.has("end_time")) {
            throw new AppServer.BadRequest("start_time and end_time are required");
        }
        long start = body.get("start_time").getAsLong();
        long end = body.get("end_time").getAsLong();
        Set<String> excluded = new HashSet<>();
        if (body.has("exclude_schedule_ids")) {
            body.getAsJsonArray("exclude_schedule_ids").forEach(id -> excluded.add(id.getAsString()));
        }
        Set<String> seen = new HashSet<>();
        JsonArray result = new JsonArray();
        if (body.has("attendees")) {
            for (JsonElement attendee : body.getAsJsonArray("attendees")) {
                String user = attendee.getAsJsonObject().get("user_id").getAsString();
                for (JsonObject schedule : schedules.getOrDefault(user, new CopyOnWriteArrayList<>())) {
                    String id = schedule.get("id").getAsString();
                    boolean overlaps = schedule.get("start_date").getAsLong() < end && schedule.get("end_date").getAsLong() > start;
                    if (overlaps && !excluded.contains(id) && seen.add(id)) {
                        result.add(schedule);
                    }
                }
            }
        }
        return AppServer.Reply.ok(result);
    }
}
