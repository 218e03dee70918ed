package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The organisation screens' endpoints of the stand-in server (part login): searching the
 * organizations by name, creating one (its creator is its first member), an organization's member
 * count, and joining one (the token refresh that names the organization). The organizations
 * themselves are the ones OrgEndpoints holds. Also the domains (tenants) the server hosts, for
 * the multi-domain sign-in (add them with addDomain).
 */
public final class RegisterEndpoints {

    private final AppServer server;

    private final AtomicInteger created = new AtomicInteger();

    private final Map<String, String> domains = new ConcurrentHashMap<>();

    RegisterEndpoints(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("GET", "organizations", this::search)
                .route("POST", "organizations", this::create)
                .route("GET", "counts", this::counts)
                .route("POST", "token/refresh", this::join)
                .route("GET", "domains", this::domains);
    }

    public void addDomain(String domainId, String name) {
        domains.put(domainId, name);
    }

    private AppServer.Reply domains(AppServer.Call call) {
        JsonArray result = new JsonArray();
        domains.forEach((id, name) -> {
            JsonObject domain = new JsonObject();
            domain.addProperty("domain_id", id);
            domain.addProperty("domain_name", name);
            result.add(domain);
        });
        return AppServer.Reply.ok(result);
    }

    private AppServer.Reply search(AppServer.Call call) {
        if (server.caller(call) == null) {
            return AppServer.tokenNotFound();
        }
        return AppServer.Reply.ok(server.orgs.search(call.query("query")));
    }

    private AppServer.Reply create(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject body = call.json();
        String name = body.has("name") ? body.get("name").getAsString().trim() : "";
        if (name.isEmpty()) {
            return AppServer.Reply.refuse(400, "an organization needs a name");
        }
        if (server.orgs.search(name).stream().anyMatch(org -> org.get("name").getAsString().equalsIgnoreCase(name))) {
            return AppServer.Reply.refuse(409, "an organization named " + name + " exists");
        }
        String orgCode = "org-" + created.incrementAndGet();
        server.orgs.add(orgCode, name, "");
        server.orgs.join(orgCode, caller);
        JsonObject result = new JsonObject();
        result.addProperty("org_code", orgCode);
        return AppServer.Reply.ok(result);
    }

    private AppServer.Reply counts(AppServer.Call call) {
        if (server.caller(call) == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject result = new JsonObject();
        result.addProperty("employeeCount", server.orgs.memberCount(call.query("entry_id")));
        return AppServer.Reply.ok(result);
    }

    private AppServer.Reply join(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        String orgCode = call.query("org_code");
        if (orgCode == null || server.orgs.search("").stream().noneMatch(org -> org.get("org_code").getAsString().equals(orgCode))) {
            return AppServer.Reply.refuse(404, "organization not found");
        }
        server.orgs.join(orgCode, caller);
        return AppServer.Reply.ok(new JsonObject());
    }
}
