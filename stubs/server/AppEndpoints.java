/* Stand-in for the app server's app store endpoints: the apps each organization holds, listed for its members and looked up one by one. */
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The apps the server holds for each organization (add them with add): an organization's list,
 * for its members, and one app. Each app is the JSON the app reads (appId, appKind, appBundles, ...).
 */
public final class AppEndpoints {

    /** The status the app reads as "no such app". */
    public static final int APP_NOT_FOUND = 202102;

    private final AppServer server;

    private final Map<String, Map<String, JsonObject>> appsByOrg = new ConcurrentHashMap<>();

    AppEndpoints(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("GET", "organizations/{org}/apps", this::list)
                .route("GET", "apps/{app}", this::query);
    }

    /** Holds the app in the organization, in place of one with its appId; sets its orgId. */
    public JsonObject add(String orgCode, JsonObject app) {
        app.addProperty("orgId", orgCode);
        appsByOrg.computeIfAbsent(orgCode, code -> new ConcurrentHashMap<>()).put(app.get("appId").getAsString(), app);
        return app;
    }

    public void remove(String orgCode, String appId) {
        appsByOrg.getOrDefault(orgCode, Map.of()).remove(appId);
    }

    /** The organization's apps, for a member of it. */
    private AppServer.Reply list(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        String orgCode = call.param("org");
        if (!server.orgs.isMember(orgCode, caller)) {
            return AppServer.Reply.refuse(403, "not a member of " + orgCode);
        }
        List<JsonObject> apps = new ArrayList<>(appsByOrg.getOrDefault(orgCode, Map.of()).values());
        apps.sort((a, b) -> a.get("appId").getAsString().compareTo(b.get("appId").getAsString()));
        return AppServer.Reply.ok(apps);
    }

    /** One app of the organization org_id names. */
    private AppServer.Reply query(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        String orgCode = call.query("org_id");
        if (!server.orgs.isMember(orgCode, caller)) {
            return AppServer.Reply.refuse(403, "not a member of " + orgCode);
        }
        JsonObject app = appsByOrg.getOrDefault(orgCode, Map.of()).get(call.param("app"));
        return app == null ? AppServer.Reply.refuse(APP_NOT_FOUND, "app not found") : AppServer.Reply.ok(app);
    }
}
