/* Part of the stand-in for the app's own server (see AppServer): the Robot endpoints. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The robot's instructions per robot id (the app asks with the signed-in user's id): the current
 * ones, paged by skip and limit, and the ids of those deleted since.
 */
public final class RobotEndpoints {

    private final AppServer server;
    /** robot id -> its instructions, each a JSON object with at least "id" */
    public final Map<String, List<JsonObject>> instructions = new ConcurrentHashMap<>();
    /** robot id -> ids of deleted instructions */
    public final Map<String, List<String>> deleted = new ConcurrentHashMap<>();

    RobotEndpoints(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("GET", "robots/instructions", this::instructions);
    }

    public void add(String robotId, JsonObject instruction) {
        instructions.computeIfAbsent(robotId, k -> new CopyOnWriteArrayList<>()).add(instruction);
    }

    private static int number(AppServer.Call call, String name) {
        try {
            return Integer.parseInt(call.query(name));
        } catch (NumberFormatException e) {
            throw new AppServer.BadRequest(name + " must be a number");
        }
    }

    private AppServer.Reply instructions(AppServer.Call call) {
        if (server.caller(call) == null) {
            return AppServer.tokenNotFound();
        }
        String robot = call.query("robot_id");
        int skip = number(call, "skip");
        int limit = number(call, "limit");
        List<JsonObject> held = instructions.getOrDefault(robot, new CopyOnWriteArrayList<>());
        JsonArray records = new JsonArray();
        for (int i = skip; i < held.size() && i < skip + limit; i++) {
            records.add(held.get(i));
        }
        JsonArray deletes = new JsonArray();
        for (String id : deleted.getOrDefault(robot, new CopyOnWriteArrayList<>())) {
            deletes.add(id);
        }
        JsonObject result = new JsonObject();
        result.addProperty("total_count", String.valueOf(held.size()));
        result.add("records", records);
        result.add("deletes", deletes);
        return AppServer.Reply.ok(result);
    }
}
