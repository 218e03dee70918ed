/* Part of the stand-in for the app's own server (see AppServer): the Caller endpoints. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The incoming-caller directory of each domain (add callers with add, drop them with delete):
 * answered in pages ordered by modify time, with the ids of the deleted callers.
 */
public final class CallerEndpoints {

    private final AppServer server;

    private final Map<String, List<JsonObject>> callers = new ConcurrentHashMap<>();

    private final Map<String, List<String>> deleted = new ConcurrentHashMap<>();

    CallerEndpoints(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("GET", "users/{user}/callers", this::page);
    }

    public void add(String domainId, String mobile, String name, String rootOrgName, long modifyTime) {
        JsonObject caller = new JsonObject();
        caller.addProperty("mobile", mobile);
        caller.addProperty("name", name);
        caller.addProperty("root_org_name", rootOrgName);
        caller.addProperty("modify_time", modifyTime);
        caller.add("positions", new JsonArray());
        callers.computeIfAbsent(domainId, k -> new CopyOnWriteArrayList<>()).add(caller);
    }

    public void delete(String domainId, String mobile) {
        callers.getOrDefault(domainId, new ArrayList<>()).removeIf(c -> mobile.equals(c.get("mobile").getAsString()));
        deleted.computeIfAbsent(domainId, k -> new CopyOnWriteArrayList<>()).add(mobile);
    }

    private AppServer.Reply page(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        if (!caller.equals(call.param("user"))) {
            return AppServer.Reply.refuse(403, "not your directory");
        }
        String domainId = call.query("domain_id");
        int offset;
        int limit;
        try {
            offset = Integer.parseInt(call.query("offset"));
            limit = Integer.parseInt(call.query("limit"));
        } catch (NumberFormatException e) {
            throw new AppServer.BadRequest("offset and limit must be numbers");
        }
        List<JsonObject> all = new ArrayList<>(callers.getOrDefault(domainId, new ArrayList<>()));
        all.sort(Comparator.comparingLong(c -> c.get("modify_time").getAsLong()));
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + limit); i++) {
            page.add(all.get(i));
        }
        JsonArray deletedIds = new JsonArray();
        deleted.getOrDefault(domainId, new ArrayList<>()).forEach(deletedIds::add);
        JsonObject result = new JsonObject();
        result.add("callers", page);
        result.add("deleted_user_ids", deletedIds);
        return AppServer.Reply.ok(result);
    }
}
