package server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Short-lived credentials a signed-in user asks for: one-time tickets (which a web page or light
 * app trades for the user) and temporary access tokens.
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
                .route("POST", "token/temporary", this::temporaryToken);
    }

    /** The user a ticket was issued to, once: the ticket is spent. */
    public String takeTicket(String ticket) {
        return ticket == null ? null : tickets.remove(ticket);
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
}
