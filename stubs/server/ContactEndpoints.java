/* Part of the stand-in for the app's own server (see AppServer): the organizations' contact trees, employee and department search. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each organization's departments (addDepartment) and where its members sit (place; a member
 * placed nowhere sits at the root, "-1"). A member of the organization reads one level of the tree
 * (the root's or a department's children and employees, a window of skip and limit of each) and
 * searches the organization's members by name, username or mobile; the departments of the member's
 * organizations are searched by name. The members' names and contact fields are the users the server holds.
 */
public final class ContactEndpoints {

    private static final String ROOT = "-1";

    private final AppServer server;

    /** Per organization: department id to {id, name, parent}. */
    private final Map<String, Map<String, JsonObject>> departments = new ConcurrentHashMap<>();

    /** Per organization: member's user id to the department they sit in. */
    private final Map<String, Map<String, String>> placements = new ConcurrentHashMap<>();

    ContactEndpoints(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("GET", "organizations/{org}/root-tree", call -> level(call, ROOT))
                .route("GET", "organizations/{org}/tree", call -> level(call, call.query("dept_id")))
                .route("GET", "organizations/{org}/employees/search", this::search)
                .route("POST", "organizations/departments/search", this::searchDepartments);
    }

    /** A department of the organization under parentId ("-1" for the top level). */
    public void addDepartment(String orgCode, String id, String name, String parentId) {
        JsonObject department = new JsonObject();
        department.addProperty("id", id);
        department.addProperty("name", name);
        department.addProperty("parent", parentId);
        departments.computeIfAbsent(orgCode, k -> new ConcurrentHashMap<>()).put(id, department);
    }

    /** Makes the user a member of the organization, sitting in the department. */
    public void place(String orgCode, String userId, String departmentId) {
        server.orgs.join(orgCode, userId);
        placements.computeIfAbsent(orgCode, k -> new ConcurrentHashMap<>()).put(userId, departmentId);
    }

    private AppServer.Reply level(AppServer.Call call, String departmentId) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        String orgCode = call.param("org");
        if (!server.orgs.isMember(orgCode, caller)) {
            return AppServer.Reply.refuse(403, "not a member of " + orgCode);
        }
        Map<String, JsonObject> held = departments.getOrDefault(orgCode, Map.of());
        if (!ROOT.equals(departmentId) && !held.containsKey(departmentId)) {
            return AppServer.Reply.refuse(404, "no department " + departmentId);
        }
        int skip = number(call.query("skip"), 0);
        int limit = number(call.query("limit"), Integer.MAX_VALUE);

        JsonObject node = new JsonObject();
        node.addProperty("id", departmentId);
        node.addProperty("org_code", orgCode);
        node.addProperty("name", ROOT.equals(departmentId) ? server.orgs.name(orgCode) : held.get(departmentId).get("name").getAsString());
        List<JsonObject> children = new ArrayList<>();
        for (JsonObject department : held.values()) {
            if (departmentId.equals(department.get("parent").getAsString())) {
                JsonObject child = new JsonObject();
                child.addProperty("id", department.get("id").getAsString());
                child.addProperty("org_code", orgCode);
                child.addProperty("name", department.get("name").getAsString());
                children.add(child);
            }
        }
        children.sort((a, b) -> a.get("name").getAsString().compareTo(b.get("name").getAsString()));
        List<JsonObject> employees = new ArrayList<>();
        for (String userId : members(orgCode)) {
            String sitsIn = placements.getOrDefault(orgCode, Map.of()).getOrDefault(userId, ROOT);
            if (departmentId.equals(sitsIn)) {
                employees.add(employee(orgCode, userId));
            }
        }
        employees.sort((a, b) -> a.get("name").getAsString().compareTo(b.get("name").getAsString()));
        node.add("children", window(children, skip, limit));
        node.add("employees", window(employees, skip, limit));
        JsonArray result = new JsonArray();
        result.add(node);
        return AppServer.Reply.ok(result);
    }

    private AppServer.Reply search(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        String orgCode = call.param("org");
        if (!server.orgs.isMember(orgCode, caller)) {
            return AppServer.Reply.refuse(403, "not a member of " + orgCode);
        }
        String keyword = null == call.query("keyword") ? "" : call.query("keyword").toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (String userId : members(orgCode)) {
            JsonObject employee = employee(orgCode, userId);
            for (String field : new String[]{"name", "username", "mobile"}) {
                if (employee.has(field) && employee.get(field).getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                    found.add(employee);
                    break;
                }
            }
        }
        return AppServer.Reply.ok(found);
    }

    /**
     * {org_codes, keyword, recursive}: the departments, in those of the organizations that the caller is a
     * member of, whose name holds the keyword (ignoring case; only the top level's unless recursive), with
     * their paths.
     */
    private AppServer.Reply searchDepartments(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject request = call.json();
        String keyword = request.has("keyword") ? request.get("keyword").getAsString().toLowerCase(Locale.ROOT) : "";
        boolean recursive = request.has("recursive") && request.get("recursive").getAsBoolean();
        JsonArray found = new JsonArray();
        for (JsonElement code : request.has("org_codes") ? request.getAsJsonArray("org_codes") : new JsonArray()) {
            String orgCode = code.getAsString();
            if (!server.orgs.isMember(orgCode, caller)) {
                continue;
            }
            for (JsonObject department : departments.getOrDefault(orgCode, Map.of()).values()) {
                String id = department.get("id").getAsString();
                String name = department.get("name").getAsString();
                if ((recursive || ROOT.equals(department.get("parent").getAsString())) && name.toLowerCase(Locale.ROOT).contains(keyword)) {
                    JsonObject hit = new JsonObject();
                    hit.addProperty("id", id);
                    hit.addProperty("org_code", orgCode);
                    hit.addProperty("name", name);
                    hit.addProperty("path", path(orgCode, id, false));
                    hit.addProperty("full_name_path", path(orgCode, id, true));
                    found.add(hit);
                }
            }
        }
        return AppServer.Reply.ok(found);
    }

    private List<String> members(String orgCode) {
        List<String> members = new ArrayList<>();
        for (String userId : server.orgs.members(orgCode)) {
            if (null != server.users.user(userId)) {
                members.add(userId);
            }
        }
        return members;
    }

    /** The member's employee record: the user's fields, and their positions. */
    private JsonObject employee(String orgCode, String userId) {
        JsonObject user = server.users.user(userId);
        JsonObject employee = new JsonObject();
        employee.addProperty("id", orgCode + "-" + userId);
        employee.addProperty("user_id", userId);
        employee.addProperty("org_code", orgCode);
        for (String field : new String[]{"domain_id", "name", "username", "avatar", "mobile", "email"}) {
            if (user.has(field)) {
                employee.add(field, user.get(field));
            }
        }
        employee.add("positions", positions(orgCode, userId));
        return employee;
    }

    /** The member's positions: one, in the department they sit in. */
    JsonArray positions(String orgCode, String userId) {
        JsonObject position = new JsonObject();
        position.addProperty("org_name", server.orgs.name(orgCode));
        position.addProperty("path", path(orgCode, placements.getOrDefault(orgCode, Map.of()).getOrDefault(userId, ROOT), false));
        JsonArray positions = new JsonArray();
        positions.add(position);
        return positions;
    }

    /** The department's path from the organization down, as "/org/dept/.../": their ids, or their names. */
    private String path(String orgCode, String departmentId, boolean names) {
        StringBuilder path = new StringBuilder("/");
        Map<String, JsonObject> held = departments.getOrDefault(orgCode, Map.of());
        for (String at = departmentId; held.containsKey(at); at = held.get(at).get("parent").getAsString()) {
            path.insert(0, "/" + (names ? held.get(at).get("name").getAsString() : at));
        }
        return "/" + (names ? server.orgs.name(orgCode) : orgCode) + path;
    }

    private static JsonArray window(List<JsonObject> items, int skip, int limit) {
        JsonArray array = new JsonArray();
        for (int i = skip; i < items.size() && i - skip < limit; i++) {
            array.add(items.get(i));
        }
        return array;
    }

    private static int number(String text, int otherwise) {
        try {
            return null == text ? otherwise : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
