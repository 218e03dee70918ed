package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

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
        /** Changed by the password endpoint. */
        public volatile String password;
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
    /** user id -> device id -> the device as listed: device_id, name, platform, last_login_time */
    public final Map<String, Map<String, JsonObject>> devices = new ConcurrentHashMap<>();

    LoginEndpoints(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("POST", "token", this::token)
                .route("POST", "auth", this::auth)
                .route("POST", "login/endpoint", this::endpoint)
                .route("POST", "login/init", this::init)
                .route("GET", "users/{user}/login-devices", this::loginDevices)
                .route("POST", "users/{user}/login-devices/{device}", this::renameLoginDevice)
                .route("POST", "users/{user}/password", this::changePassword);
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
        recordDevice(account.userId, text(request, "device_id"), text(request, "device_platform"));
        return AppServer.Reply.ok(tokens(account, text(request, "domain_id")));
    }

    /** The tokens a sign-in (or a registration) of the account answers with; the account is a user of the domain from then on. */
    public JsonObject tokens(Account account, String domainId) {
        if (server.users.user(account.userId) == null && domainId != null) {
            server.users.add(account.userId, account.username, account.name, domainId);
        }
        JsonObject result = new JsonObject();
        result.addProperty("access_token", server.signIn(account.userId));
        result.addProperty("refresh_token", server.signIn(account.userId));
        result.addProperty("client_id", account.userId);
        result.addProperty("domain_id", domainId);
        result.addProperty("expire_time", System.currentTimeMillis() + 24L * 3600 * 1000);
        return result;
    }

    /**
     * Checks the signed-in caller's password: {"username": password}; answers "authorized" next to
     * the status, where the app's AuthResponseJson reads it, or refuses a wrong one (201004).
     */
    private AppServer.Reply auth(AppServer.Call call) {
        String userId = server.caller(call);
        if (userId == null) {
            return AppServer.tokenNotFound();
        }
        String password = text(call.json(), "username");
        boolean authorized = false;
        for (Account account : accounts.values()) {
            if (account.userId.equals(userId)) {
                String decrypted = decrypt(password, account.password);
                authorized = account.password.equals(decrypted == null ? password : decrypted);
            }
        }
        if (!authorized) {
            return AppServer.Reply.refuse(WRONG_PASSWORD, "wrong password");
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", 0);
        envelope.addProperty("message", "ok");
        envelope.addProperty("authorized", true);
        return AppServer.Reply.json(200, envelope);
    }

    /** The key pair an account may be sent encrypted with; made at the first login/init. */
    private KeyPair rsa;

    /** What sign-in starts with: the server's RSA public key (Base64 X.509). */
    private synchronized AppServer.Reply init(AppServer.Call call) throws java.io.IOException {
        try {
            if (rsa == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                rsa = generator.generateKeyPair();
            }
        } catch (GeneralSecurityException e) {
            throw new java.io.IOException(e);
        }
        JsonObject result = new JsonObject();
        result.addProperty("public_key", Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded()));
        return AppServer.Reply.ok(result);
    }

    /**
     * An account sent as "rsa." + Base64(RSA(timestamp + account)) with the key of login/init,
     * decrypted; the timestamp (digits) may be left out. Null when it can't be decrypted.
     */
    private synchronized String decrypt(String sent, String expected) {
        if (rsa == null || sent == null || !sent.startsWith("rsa.")) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
            String plain = new String(cipher.doFinal(Base64.getDecoder().decode(sent.substring(4))), StandardCharsets.UTF_8);
            if (expected != null && plain.endsWith(expected) && plain.substring(0, plain.length() - expected.length()).matches("\\d*")) {
                return expected;
            }
            return plain;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** The address the signed-in user's organization is served at: this server. */
    private AppServer.Reply endpoint(AppServer.Call call) {
        if (server.caller(call) == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject result = new JsonObject();
        result.addProperty("endpoint", server.url());
        return AppServer.Reply.ok(result);
    }

    /**
     * The signed-in user changes their password: {"original_password", "new_password"}; a wrong
     * original one is refused (201004) and the password kept.
     */
    private AppServer.Reply changePassword(AppServer.Call call) {
        String userId = call.param("user");
        if (!userId.equals(server.caller(call))) {
            return AppServer.tokenNotFound();
        }
        JsonObject request = call.json();
        String newPassword = text(request, "new_password");
        if (newPassword == null || newPassword.isEmpty()) {
            throw new AppServer.BadRequest("new_password is required");
        }
        for (Account account : accounts.values()) {
            if (account.userId.equals(userId)) {
                if (!account.password.equals(text(request, "original_password"))) {
                    return AppServer.Reply.refuse(WRONG_PASSWORD, "The current password is wrong");
                }
                account.password = newPassword;
                return AppServer.Reply.ok(new JsonObject());
            }
        }
        return AppServer.Reply.refuse(404, "no account of " + userId);
    }

    /** A sign-in from a device adds it to the user's devices, or updates its last sign-in. */
    private void recordDevice(String userId, String deviceId, String platform) {
        if (deviceId == null || deviceId.isEmpty()) {
            return;
        }
        JsonObject device = devices.computeIfAbsent(userId, u -> new ConcurrentHashMap<>()).computeIfAbsent(deviceId, d -> {
            JsonObject created = new JsonObject();
            created.addProperty("device_id", d);
            created.addProperty("name", (platform == null ? "Unknown" : platform) + " device");
            created.addProperty("platform", platform);
            return created;
        });
        device.addProperty("last_login_time", System.currentTimeMillis());
    }

    private AppServer.Reply loginDevices(AppServer.Call call) {
        String userId = call.param("user");
        if (!userId.equals(server.caller(call))) {
            return AppServer.tokenNotFound();
        }
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        devices.getOrDefault(userId, new ConcurrentHashMap<>()).values().forEach(list::add);
        return AppServer.Reply.ok(list);
    }

    /** Renames a device: {"name": new name}. */
    private AppServer.Reply renameLoginDevice(AppServer.Call call) {
        String userId = call.param("user");
        if (!userId.equals(server.caller(call))) {
            return AppServer.tokenNotFound();
        }
        String name = text(call.json(), "name");
        JsonObject device = devices.getOrDefault(userId, new ConcurrentHashMap<>()).get(call.param("device"));
        if (device == null) {
            return AppServer.Reply.refuse(404, "no such device");
        }
        if (name == null || name.trim().isEmpty()) {
            throw new AppServer.BadRequest("name is required");
        }
        device.addProperty("name", name.trim());
        return AppServer.Reply.ok(device);
    }
}
