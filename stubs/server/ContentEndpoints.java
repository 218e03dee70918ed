/* Part of the stand-in for the app's own server (see AppServer): the Content endpoints. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Content the server holds for organizations and users: skin themes per organization and the
 * widgets (entry modules such as the colleague circle) with their latest releases. A test or the
 * start command puts it in; the app reads it.
 */
public final class ContentEndpoints {

    private final AppServer server;
    /** org code -> {"patches": [...], "themes": [...]} */
    public final Map<String, JsonObject> skinThemes = new ConcurrentHashMap<>();
    /** widget alias -> the widget as the app reads it (key, name, alias, status, release) */
    private final Map<String, JsonObject> widgets = new ConcurrentHashMap<>();
    /** domain id -> {org code: that organization's settings} */
    public final Map<String, JsonObject> orgSettings = new ConcurrentHashMap<>();
    /** domain id -> the domain's config: {"profile", "app_version", "domain_settings"} */
    public final Map<String, JsonObject> domainConfigs = new ConcurrentHashMap<>();
    /** The Exchange stand-in, while it runs: each organization names it as the mail server of its mailboxes' domains. */
    public ExchangeServer mailServer;
    /** post id -> the badge ("tip") its light app shows */
    public final Map<String, JsonObject> notices = new ConcurrentHashMap<>();

    ContentEndpoints(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("GET", "skin-themes", this::skinThemes)
                .route("GET", "widgets", this::widgets)
                .route("GET", "posts/{post}/notice", this::notice)
                .route("GET", "domains/{domain}/settings", this::orgSettings)
                .route("GET", "domains/{domain}/config", this::domainConfig);
    }

    /** The organization's themes; an organization with none gets two empty lists. */
    private AppServer.Reply skinThemes(AppServer.Call call) {
        if (server.caller(call) == null) {
            return AppServer.tokenNotFound();
        }
        String org = call.query("org_code");
        if (org == null || org.isEmpty()) {
            throw new AppServer.BadRequest("org_code is required");
        }
        JsonObject held = skinThemes.get(org);
        if (held != null) {
            return AppServer.Reply.ok(held);
        }
        JsonObject empty = new JsonObject();
        empty.add("patches", new JsonArray());
        empty.add("themes", new JsonArray());
        return AppServer.Reply.ok(empty);
    }

    /**
     * Releases the package mediaId (a zip the run put into the media center, which the app unpacks
     * into the widget's folder) as the widget's version, in place of its earlier release.
     */
    public void addWidgetRelease(String alias, int version, String mediaId) {
        JsonObject release = new JsonObject();
        release.addProperty("media_id", mediaId);
        release.addProperty("version", version);
        JsonObject widget = new JsonObject();
        widget.addProperty("key", alias);
        widget.addProperty("name", alias);
        widget.addProperty("alias", alias);
        widget.addProperty("status", "ENABLED");
        widget.add("release", release);
        widgets.put(alias, widget);
    }

    /** Every widget with its latest release, for the user asking. */
    private AppServer.Reply widgets(AppServer.Call call) {
        if (call.query("user_id") == null || call.query("user_id").isEmpty()) {
            throw new AppServer.BadRequest("user_id is required");
        }
        JsonArray list = new JsonArray();
        widgets.values().forEach(list::add);
        JsonObject result = new JsonObject();
        result.add("widgets", list);
        return AppServer.Reply.ok(result);
    }

    /** A post's badge, for the holder of a ticket the server issued (the ticket is spent). */
    private AppServer.Reply notice(AppServer.Call call) {
        if (server.account.takeTicket(call.query("ticket")) == null) {
            return AppServer.Reply.fail(401, 401, "ticket not found");
        }
        JsonObject tip = notices.get(call.param("post"));
        if (tip == null) {
            tip = new JsonObject();
            tip.addProperty("type", "nothing");
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", 0);
        envelope.add("tip", tip);
        return AppServer.Reply.json(200, envelope);
    }

    /**
     * The settings of the domain's organizations, by organization code ({} when none); while the
     * Exchange stand-in runs, each organization's mail settings name it.
     */
    private AppServer.Reply orgSettings(AppServer.Call call) {
        if (server.caller(call) == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject held = orgSettings.get(call.param("domain"));
        JsonObject settings = held == null ? new JsonObject() : held.deepCopy();
        if (mailServer != null) {
            for (JsonObject org : server.orgs.search("")) {
                if (call.param("domain").equals(org.get("domain_id").getAsString())) {
                    String code = org.get("org_code").getAsString();
                    JsonObject orgSettings = settings.has(code) ? settings.getAsJsonObject(code) : new JsonObject();
                    orgSettings.addProperty("domain_id", call.param("domain"));
                    JsonArray mail = new JsonArray();
                    for (String domain : mailServer.domains()) {
                        JsonObject exchange = new JsonObject();
                        exchange.addProperty("domain", domain);
                        exchange.addProperty("exchange", "ews");
                        exchange.addProperty("server_url", mailServer.url());
                        exchange.addProperty("email_as_username", true);
                        mail.add(exchange);
                    }
                    orgSettings.add("email_settings", mail);
                    settings.add(code, orgSettings);
                }
            }
        }
        return AppServer.Reply.ok(settings);
    }

    /** The domain's config as the server holds it ({} when none). */
    private AppServer.Reply domainConfig(AppServer.Call call) {
        if (server.caller(call) == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject held = domainConfigs.get(call.param("domain"));
        return AppServer.Reply.ok(held == null ? new JsonObject() : held);
    }
}
