/*
 * Keeps organizations as JSON objects keyed by org code and, separately, a set of member user ids
 * per org code, both filled from outside through add and join, and serves them on the six routes
 * that register hands to AppServer. Every handler except the manage page first resolves the caller
 * through server.caller and answers tokenNotFound when there is none; list, check and leave then
 * also refuse a caller who is not the path's user. Membership alone does not make an organization
 * visible: orgsOf walks only added organizations, so a code that was joined but never added is
 * skipped by list, check and employees. The check route answers with the member organizations
 * missing from the posted org_codes, the posted codes the caller is not a member of, and the codes
 * of all the caller's organizations.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the app server's organizations: the organizations it holds (add them with add),
 * their members (join), a member's list, one organization, leaving one, the check of a device's
 * local copies against the member's organizations, a user's employee records, and an
 * organization's manage page.
 */
public final class OrgEndpoints {

    private final AppServer server;

    private final Map<String, JsonObject> orgs = new ConcurrentHashMap<>();

    private final Map<String, Set<String>> members = new ConcurrentHashMap<>();

    OrgEndpoints(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("GET", "users/{user}/organizations", this::list)
                .route("POST", "users/{user}/organizations/check", this::check)
                .route("GET", "organizations/{org}", this::query)
                .route("DELETE", "organizations/{org}/members/{user}", this::leave)
                .route("GET", "users/{user}/employees", this::employees)
                .route("GET", "pages/organizations/{org}/manage", this::managePage);
    }

    /** The page the app opens once an organization is made, in its plainest form: its name, code and members. */
    private AppServer.Reply managePage(AppServer.Call call) {
        JsonObject org = orgs.get(call.param("org"));
        if (org == null) {
            return new AppServer.Reply(404, "text/html; charset=utf-8", "<html><body>No such organization</body></html>".getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Manage</title></head><body><h3>")
                .append(FriendEndpoints.escape(org.get("name").getAsString())).append("</h3><p>")
                .append(FriendEndpoints.escape(org.get("org_code").getAsString())).append("</p><ul>");
        for (String userId : members(org.get("org_code").getAsString())) {
            JsonObject user = server.users.user(userId);
            html.append("<li>").append(FriendEndpoints.escape(user == null ? userId : user.get("name").getAsString())).append("</li>");
        }
        return FriendEndpoints.html(html.append("</ul></body></html>").toString());
    }

    /** Holds an organization; returns its json, which the endpoints read. */
    public JsonObject add(String orgCode, String name, String domainId) {
        JsonObject org = new JsonObject();
        org.addProperty("org_code", orgCode);
        org.addProperty("name", name);
        org.addProperty("domain_id", domainId);
        orgs.put(orgCode, org);
        return org;
    }

    public void join(String orgCode, String userId) {
        members.computeIfAbsent(orgCode, code -> ConcurrentHashMap.newKeySet()).add(userId);
    }

    public boolean isMember(String orgCode, String userId) {
        return members.getOrDefault(orgCode, Set.of()).contains(userId);
    }

    /** The organizations whose name or code holds the text, ignoring case. */
    public List<JsonObject> search(String text) {
        List<JsonObject> result = new ArrayList<>();
        String wanted = text == null ? "" : text.toLowerCase();
        for (JsonObject org : orgs.values()) {
            if (org.get("name").getAsString().toLowerCase().contains(wanted) || org.get("org_code").getAsString().toLowerCase().contains(wanted)) {
                result.add(org);
            }
        }
        return result;
    }

    public Set<String> members(String orgCode) {
        return members.getOrDefault(orgCode, Set.of());
    }

    public String name(String orgCode) {
        JsonObject org = orgs.get(orgCode);
        return org == null ? "" : org.get("name").getAsString();
    }

    public int memberCount(String orgCode) {
        return members.getOrDefault(orgCode, Set.of()).size();
    }

    private List<JsonObject> orgsOf(String userId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject org : orgs.values()) {
            if (isMember(org.get("org_code").getAsString(), userId)) {
                result.add(org);
            }
        }
        return result;
    }

    /** The caller's own organizations. */
    private AppServer.Reply list(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        if (!caller.equals(call.param("user"))) {
            return AppServer.Reply.refuse(403, "only the user may list their organizations");
        }
        return AppServer.Reply.ok(orgsOf(caller));
    }

    private AppServer.Reply query(AppServer.Call call) {
        if (server.caller(call) == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject org = orgs.get(call.param("org"));
        return org == null ? AppServer.Reply.refuse(404, "organization not found") : AppServer.Reply.ok(org);
    }

    /** A member leaves; only the member themself. */
    private AppServer.Reply leave(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        String orgCode = call.param("org");
        if (!caller.equals(call.param("user")) || !isMember(orgCode, caller)) {
            return AppServer.Reply.refuse(403, "not a member of " + orgCode);
        }
        members.get(orgCode).remove(caller);
        return AppServer.Reply.ok(new JsonObject());
    }

    /** Compares the posted org codes with the caller's organizations. */
    private AppServer.Reply check(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        if (!caller.equals(call.param("user"))) {
            return AppServer.Reply.refuse(403, "only the user may check their organizations");
        }
        Set<String> local = ConcurrentHashMap.newKeySet();
        JsonElement codes = call.json().get("org_codes");
        if (codes != null && codes.isJsonArray()) {
            for (JsonElement code : codes.getAsJsonArray()) {
                local.add(code.getAsString());
            }
        }
        JsonArray updated = new JsonArray();
        JsonArray loginCodes = new JsonArray();
        Set<String> memberCodes = ConcurrentHashMap.newKeySet();
        for (JsonObject org : orgsOf(caller)) {
            String code = org.get("org_code").getAsString();
            memberCodes.add(code);
            loginCodes.add(code);
            if (!local.contains(code)) {
                updated.add(org);
            }
        }
        JsonArray removed = new JsonArray();
        for (String code : local) {
            if (!memberCodes.contains(code)) {
                removed.add(code);
            }
        }
        JsonObject result = new JsonObject();
        result.add("updated_orgs", updated);
        result.add("removed_org_codes", removed);
        result.add("login_org_codes", loginCodes);
        return AppServer.Reply.ok(result);
    }

    /** A user's employee records: one for each organization the user is a member of. */
    private AppServer.Reply employees(AppServer.Call call) {
        if (server.caller(call) == null) {
            return AppServer.tokenNotFound();
        }
        String userId = call.param("user");
        JsonArray result = new JsonArray();
        for (JsonObject org : orgsOf(userId)) {
            JsonObject employee = new JsonObject();
            employee.addProperty("id", org.get("org_code").getAsString() + "-" + userId);
            employee.addProperty("user_id", userId);
            employee.addProperty("org_code", org.get("org_code").getAsString());
            employee.add("domain_id", org.get("domain_id"));
            employee.add("positions", server.contacts.positions(org.get("org_code").getAsString(), userId));
            result.add(employee);
        }
        return AppServer.Reply.ok(result);
    }
}
