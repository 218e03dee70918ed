package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Face sign-in endpoints of the stand-in server. It holds, per user, the face photo on record
 * ("film") and whether face sign-in is on; and the one-time tokens it issued. In this stand-in a
 * user's username is their user id.
 */
public final class FaceBioEndpoints {

    public static final String PROVIDER = "faceplusplus";

    private final AppServer server;
    /** user id -> face id (SHA-256 of the photo on record). */
    public final Map<String, String> films = new ConcurrentHashMap<>();
    public final Set<String> enabledUsers = ConcurrentHashMap.newKeySet();
    /** issued token -> user id */
    private final Map<String, String> faceTokens = new ConcurrentHashMap<>();
    private final Map<String, String> bizTokens = new ConcurrentHashMap<>();

    FaceBioEndpoints(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("GET", "face-bio/status", this::status)
                .route("GET", "face-bio/token", this::faceToken)
                .route("POST", "face-bio/biz-token", this::bizToken)
                .route("POST", "face-bio/biz-verify", this::bizVerify)
                .route("POST", "users/{user}/face-bio/film", this::film)
                .route("POST", "users/{user}/face-bio/enable", call -> toggle(call, true))
                .route("POST", "users/{user}/face-bio/disable", call -> toggle(call, false));
    }

    private static String required(AppServer.Call call, String name) {
        String value = call.query(name);
        if (value == null || value.isEmpty()) {
            throw new AppServer.BadRequest(name + " is required");
        }
        return value;
    }

    private AppServer.Reply status(AppServer.Call call) {
        required(call, "app_key");
        String username = required(call, "username");
        JsonObject result = new JsonObject();
        result.addProperty("enabled", true);
        result.addProperty("biological_auth_enabled", enabledUsers.contains(username));
        result.addProperty("ticket_id", UUID.randomUUID().toString());
        result.addProperty("provider", PROVIDER);
        return AppServer.Reply.ok(result);
    }

    private AppServer.Reply faceToken(AppServer.Call call) {
        required(call, "app_key");
        String username = required(call, "username");
        if (!enabledUsers.contains(username)) {
            return AppServer.Reply.refuse(40301, "face sign-in is off for " + username);
        }
        String token = UUID.randomUUID().toString();
        faceTokens.put(token, username);
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        result.addProperty("provider", PROVIDER);
        return AppServer.Reply.ok(result);
    }

    private AppServer.Reply bizToken(AppServer.Call call) {
        String user = required(call, "user_id");
        required(call, "app_key");
        if (!user.equals(server.caller(call))) {
            return AppServer.tokenNotFound();
        }
        String token = UUID.randomUUID().toString();
        bizTokens.put(token, user);
        JsonObject info = new JsonObject();
        info.addProperty("biz_token", token);
        JsonObject result = new JsonObject();
        result.add("token_info", info);
        return AppServer.Reply.ok(result);
    }

    /** A biz token verifies once, and only for the user it was issued to. */
    private AppServer.Reply bizVerify(AppServer.Call call) {
        String user = required(call, "user_id");
        if (!user.equals(server.caller(call))) {
            return AppServer.tokenNotFound();
        }
        String bizToken = call.json().has("biz_token") ? call.json().get("biz_token").getAsString() : "";
        boolean verified = user.equals(bizTokens.remove(bizToken));
        JsonObject result = new JsonObject();
        result.addProperty("verified", verified);
        if (verified) {
            return AppServer.Reply.ok(result);
        }
        result.addProperty("error_message", "biz token " + bizToken + " was not issued to " + user);
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", 40302);
        envelope.addProperty("message", "not verified");
        envelope.add("result", result);
        return AppServer.Reply.json(200, envelope);
    }

    private AppServer.Reply film(AppServer.Call call) {
        String user = call.param("user");
        if (!user.equals(server.caller(call))) {
            return AppServer.tokenNotFound();
        }
        JsonObject body = call.json();
        String photo = body.has("face_id") ? body.get("face_id").getAsString() : "";
        if (photo.isEmpty()) {
            return AppServer.Reply.refuse(40001, "face_id (the photo) is empty");
        }
        String faceId = sha256(Base64.getMimeDecoder().decode(photo.getBytes(StandardCharsets.UTF_8)));
        films.put(user, faceId);
        // A photo on record turns face sign-in on, as the settings screen that sends it expects.
        enabledUsers.add(user);
        JsonObject result = new JsonObject();
        result.addProperty("face_id", faceId);
        return AppServer.Reply.ok(result);
    }

    private AppServer.Reply toggle(AppServer.Call call, boolean on) {
        String user = call.param("user");
        if (!user.equals(server.caller(call))) {
            return AppServer.tokenNotFound();
        }
        if (on && !films.containsKey(user)) {
            return AppServer.Reply.refuse(40401, "no face photo on record for " + user);
        }
        if (on) {
            enabledUsers.add(user);
        } else {
            enabledUsers.remove(user);
        }
        JsonObject result = new JsonObject();
        result.addProperty("enabled", on);
        return AppServer.Reply.ok(result);
    }

    /** The user a face token was issued for, once: the token is spent (for a face sign-in endpoint). */
    public String takeFaceToken(String token) {
        return token == null ? null : faceTokens.remove(token);
    }

    static String sha256(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
