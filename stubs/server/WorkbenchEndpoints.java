/* Stand-in for the app server's workbench endpoints: an organization's workbenches, their card definitions and its cards (widgets). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The workbenches and cards (widgets) the server holds per organization, for its members: list,
 * create and query workbenches, replace a workbench's card definitions (only with cards of the
 * organization), and create cards. JSON in the server's snake_case names.
 */
public final class WorkbenchEndpoints {

    private final AppServer server;
    private final AtomicLong ids = new AtomicLong(100);

    /** org code: workbench id: the workbench's view (with its "definitions"). */
    private final Map<String, Map<Long, JsonObject>> workbenches = new ConcurrentHashMap<>();
    /** org code: widget id: the card's detail. */
    private final Map<String, Map<Long, JsonObject>> widgets = new ConcurrentHashMap<>();

    WorkbenchEndpoints(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("GET", "organizations/{org}/workbenches", this::list)
                .route("POST", "organizations/{org}/workbenches", this::create)
                .route("GET", "organizations/{org}/workbenches/{id}", this::query)
                .route("POST", "organizations/{org}/workbenches/{id}/definitions", this::define)
                .route("POST", "organizations/{org}/widgets", this::addWidget);
    }

    /** Holds a workbench named name in the organization; returns its id. */
    public long addWorkbench(String orgCode, String name) {
        JsonObject view = new JsonObject();
        long id = ids.incrementAndGet();
        view.addProperty("id", id);
        view.addProperty("org_code", orgCode);
        view.addProperty("name", name);
        view.addProperty("disabled", false);
        view.add("definitions", new JsonArray());
        workbenches.computeIfAbsent(orgCode, code -> new ConcurrentHashMap<>()).put(id, view);
        return id;
    }

    /** Holds a card of the type in the organization and puts it on the workbench at sort; returns its id. */
    public long addCard(String orgCode, long workbenchId, String type, String name, int sort) {
        long id = storeWidget(orgCode, type, name, new JsonObject());
        JsonObject definition = new JsonObject();
        definition.addProperty("widget_id", id);
        definition.addProperty("type", type);
        definition.addProperty("sort", sort);
        workbenches.get(orgCode).get(workbenchId).getAsJsonArray("definitions").add(definition);
        return id;
    }

    /** The workbench's card definitions as the server holds them. */
    public JsonArray definitions(String orgCode, long workbenchId) {
        return workbenches.get(orgCode).get(workbenchId).getAsJsonArray("definitions");
    }

    private long storeWidget(String orgCode, String type, String name, JsonObject body) {
        long id = ids.incrementAndGet();
        JsonObject widget = body.deepCopy();
        widget.addProperty("id", id);
        widget.addProperty("org_code", orgCode);
        widget.addProperty("type", type);
        widget.addProperty("name", name);
        widget.addProperty("disabled", false);
        if (!widget.has("platforms")) {
            JsonArray platforms = new JsonArray();
            platforms.add("ANDROID");
            widget.add("platforms", platforms);
        }
        widgets.computeIfAbsent(orgCode, code -> new ConcurrentHashMap<>()).put(id, widget);
        return id;
    }

    /** The caller's refusal, or null when the caller is a member of the organization. */
    private AppServer.Reply refusal(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        return server.orgs.isMember(call.param("org"), caller) ? null : AppServer.Reply.refuse(403, "not a member of " + call.param("org"));
    }

    private JsonObject workbench(AppServer.Call call) {
        try {
            return workbenches.getOrDefault(call.param("org"), Map.of()).get(Long.parseLong(call.param("id")));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private AppServer.Reply list(AppServer.Call call) {
        AppServer.Reply refused = refusal(call);
        if (refused != null) {
            return refused;
        }
        List<JsonObject> records = new ArrayList<>(workbenches.getOrDefault(call.param("org"), Map.of()).values());
        JsonObject result = new JsonObject();
        result.addProperty("total_count", records.size());
        result.add("records", AppServer.GSON.toJsonTree(records));
        return AppServer.Reply.ok(result);
    }

    private AppServer.Reply create(AppServer.Call call) {
        AppServer.Reply refused = refusal(call);
        if (refused != null) {
            return refused;
        }
        JsonObject body = call.json();
        long id = addWorkbench(call.param("org"), body.has("name") ? body.get("name").getAsString() : "");
        return AppServer.Reply.ok(id);
    }

    /** The workbench with its cards' details. */
    private AppServer.Reply query(AppServer.Call call) {
        AppServer.Reply refused = refusal(call);
        if (refused != null) {
            return refused;
        }
        JsonObject view = workbench(call);
        if (view == null) {
            return AppServer.Reply.refuse(404, "workbench not found");
        }
        JsonArray details = new JsonArray();
        Map<Long, JsonObject> orgWidgets = widgets.getOrDefault(call.param("org"), Map.of());
        for (JsonElement definition : view.getAsJsonArray("definitions")) {
            JsonObject widget = orgWidgets.get(definition.getAsJsonObject().get("widget_id").getAsLong());
            if (widget != null) {
                details.add(widget);
            }
        }
        JsonObject record = new JsonObject();
        record.add("view", view);
        record.add("widgets", details);
        JsonObject result = new JsonObject();
        result.add("record", record);
        return AppServer.Reply.ok(result);
    }

    /** Replaces the workbench's definitions; each must name a card of the organization. */
    private AppServer.Reply define(AppServer.Call call) {
        AppServer.Reply refused = refusal(call);
        if (refused != null) {
            return refused;
        }
        JsonObject view = workbench(call);
        if (view == null) {
            return AppServer.Reply.refuse(404, "workbench not found");
        }
        JsonElement definitions = call.json().get("definitions");
        if (definitions == null || !definitions.isJsonArray()) {
            throw new AppServer.BadRequest("definitions missing");
        }
        Map<Long, JsonObject> orgWidgets = widgets.getOrDefault(call.param("org"), Map.of());
        for (JsonElement definition : definitions.getAsJsonArray()) {
            if (!orgWidgets.containsKey(definition.getAsJsonObject().get("widget_id").getAsLong())) {
                return AppServer.Reply.refuse(404, "widget not found");
            }
        }
        view.add("definitions", definitions.deepCopy());
        return AppServer.Reply.ok(new JsonObject());
    }

    private AppServer.Reply addWidget(AppServer.Call call) {
        AppServer.Reply refused = refusal(call);
        if (refused != null) {
            return refused;
        }
        JsonObject body = call.json();
        if (!body.has("type")) {
            throw new AppServer.BadRequest("type missing");
        }
        String name = body.has("name") ? body.get("name").getAsString() : "";
        return AppServer.Reply.ok(storeWidget(call.param("org"), body.get("type").getAsString(), name, body));
    }
}
