package server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sign-in endpoints of the stand-in server. It holds the accounts (username, password, user id,
 * name) that a test or the start command adds. Sign-in is a plain stand-in: a password sign-in
 * with an account's own password gets an access token from AppServer.signIn.
 */
public final class LoginEndpoints {

    /** The status a sign-in or check gets for a wrong account or password. */
    public static final int WRONG_PASSWORD = 201004;

    public static final class Account {
        public final String userId;
        public final String username;
        public final String password;
        public final String name;

        Account(String userId, String username, String password, String name) {
            this.userId = userId;
            this.username = username;
            this.password = password;
            this.name = name;
        }
    }

    private final AppServer server;
    /** lower-cased username -> account */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();

    LoginEndpoints(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("POST", "token", this::token)
                .route("POST", "auth", this::auth);
    }

    /** Adds an account; its user id is "u-" and the username. */
    public Account addAccount(String username, String password, String name) {
        Account account = new Account("u-" + username.toLowerCase(), username, password, name);
        accounts.put(username.toLowerCase(), account);
        return account;
    }

    private Account find(String username) {
        return username == null ? null : accounts.get(username.toLowerCase());
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }

    /** Password sign-in: {"grant_type": "password", "client_id": username, "client_secret": password}. */
    private AppServer.Reply token(AppServer.Call call) {
        JsonObject request = call.json();
        if (!"password".equals(text(request, "grant_type"))) {
            throw new AppServer.BadRequest("grant_type must be password");
        }
        Account account = find(text(request, "client_id"));
        if (account == null || !account.password.equals(text(request, "client_secret"))) {
            return AppServer.Reply.refuse(WRONG_PASSWORD, "wrong account or password");
        }
        JsonObject result = new JsonObject();
        result.addProperty("access_token", server.signIn(account.userId));
        result.addProperty("refresh_token", server.signIn(account.userId));
        result.addProperty("client_id", account.userId);
        result.addProperty("domain_id", text(request, "domain_id"));
        result.addProperty("expire_time", System.currentTimeMillis() + 24L * 3600 * 1000);
        return AppServer.Reply.ok(result);
    }

    /** Checks the signed-in caller's password: {"username": password}; answers {"authorized": bool}. */
    private AppServer.Reply auth(AppServer.Call call) {
        String userId = server.caller(call);
        if (userId == null) {
            return AppServer.tokenNotFound();
        }
        String password = text(call.json(), "username");
        boolean authorized = false;
        for (Account account : accounts.values()) {
            if (account.userId.equals(userId)) {
                authorized = account.password.equals(password);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("authorized", authorized);
        return AppServer.Reply.ok(result);
    }
}
