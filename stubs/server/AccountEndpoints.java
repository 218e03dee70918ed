/* Part of the stand-in for the app's own server (see AppServer): the Account endpoints. */
package server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Short-lived credentials a signed-in user asks for: one-time tickets (which a web page or light
 * app trades for the user) and temporary access tokens; and the contact directory over the
 * sign-in accounts.
 */
public final class AccountEndpoints {

    private final AppServer server;
    /** ticket -> user id; a ticket is good once. */
    private final Map<String, String> tickets = new ConcurrentHashMap<>();

    AccountEndpoints(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("POST", "tickets", this::ticket)
                .route("POST", "token/temporary", this::temporaryToken)
                .route("GET", "contacts", this::contacts);
    }

    /** The user a ticket was issued to, once: the ticket is spent. */
    public String takeTicket(String ticket) {
        return ticket == null ? null : tickets.remove(ticket);
    }

    /** Whether a ticket issued to the user is held, not yet spent. */
    public boolean holdsTicketFor(String user) {
        return tickets.containsValue(user);
    }

    private AppServer.Reply ticket(AppServer.Call call) {
        String user = server.caller(call);
        if (user == null) {
            return AppServer.tokenNotFound();
        }
        String ticket = UUID.randomUUID().toString().replace("-", "");
        tickets.put(ticket, user);
        JsonObject result = new JsonObject();
        result.addProperty("ticket", ticket);
        return AppServer.Reply.ok(result);
    }

    private AppServer.Reply temporaryToken(AppServer.Call call) {
        String user = server.caller(call);
        if (user == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject result = new JsonObject();
        result.addProperty("access_token", server.signIn(user));
        return AppServer.Reply.ok(result);
    }

    /** The accounts of the comma-separated usernames; unknown ones are left out. */
    private AppServer.Reply contacts(AppServer.Call call) {
        if (server.caller(call) == null) {
            return AppServer.tokenNotFound();
        }
        com.google.gson.JsonArray result = new com.google.gson.JsonArray();
        for (String username : String.valueOf(call.query("usernames")).split(",")) {
            LoginEndpoints.Account account = username.isEmpty() ? null : server.login.accounts.get(username.toLowerCase());
            if (account != null) {
                JsonObject contact = new JsonObject();
                contact.addProperty("user_id", account.userId);
                contact.addProperty("username", account.username);
                contact.addProperty("name", account.name);
                result.add(contact);
            }
        }
        return AppServer.Reply.ok(result);
    }
}
