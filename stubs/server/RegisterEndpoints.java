package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The organisation screens' endpoints of the stand-in server: searching the
 * organizations by name or code, creating one (of its creator's domain; the creator is its first
 * member), an organization's member count, and joining one (the token refresh that names the
 * organization). The organizations
 * themselves are the ones OrgEndpoints holds. Also the domains (tenants) the server hosts, for
 * the multi-domain sign-in (add them with addDomain), and the domain sign-in of a web page: each
 * user's device key (an RSA pair; the public half is handed out, the private half stays here) and
 * POST domain/auth, which checks the page's signature over an access key's secret (add them with
 * addAccessKey) and answers with its own signature, made with the private key. And registering by
 * phone: a code sent to the number (codeSentTo reads it, as the phone would), the code checked for
 * a pin code, and the account made with that pin code (or the phone's own account: the code signs
 * it in), signed in at once. And the agreements a user signed (POST users/{user}/biological-auth:
 * the face sign-in agreement), and the login agreement: its page, whether the caller still has to
 * sign it, and signing it (confirmed under the user's access token as the sid).
 */
public final class RegisterEndpoints {

    private final AppServer server;

    private final AtomicInteger created = new AtomicInteger();

    private final Map<String, String> domains = new ConcurrentHashMap<>();

    private final Map<String, String> accessSecrets = new ConcurrentHashMap<>();

    private final Map<String, KeyPair> deviceKeys = new ConcurrentHashMap<>();

    private final Map<String, String> codes = new ConcurrentHashMap<>();

    private final Map<String, String> pinCodes = new ConcurrentHashMap<>();

    /** user id -> the agreement types ("BIOLOGICAL_AUTH") the user signed */
    public final Map<String, java.util.Set<String>> signedAgreements = new ConcurrentHashMap<>();

    /** The login agreement's text, which every user must sign ("LOGIN"); null: there is none. */
    public volatile String loginAgreement;

    /** The app id that the app signs its domain sign-in with (AtworkConfig.APP_ID). */
    public String appId = "";

    RegisterEndpoints(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("GET", "organizations", this::search)
                .route("POST", "organizations", this::create)
                .route("GET", "counts", this::counts)
                .route("POST", "token/refresh", this::join)
                .route("GET", "domains", this::domains)
                .route("GET", "users/{user}/device/public-key", this::devicePublicKey)
                .route("POST", "domain/auth", this::domainAuth)
                .route("POST", "verification-codes", this::sendCode)
                .route("POST", "registry/prepare", this::prepare)
                .route("POST", "registry", this::registry)
                .route("POST", "users/{user}/biological-auth", this::signAgreement)
                .route("GET", "pages/agreement", this::agreementPage)
                .route("GET", "agreements/status", this::agreementStatus)
                .route("POST", "agreements/confirm", this::confirmAgreement);
    }

    private boolean signedLogin(String userId) {
        java.util.Set<String> signed = signedAgreements.get(userId);
        return loginAgreement == null || (signed != null && signed.contains("LOGIN"));
    }

    private AppServer.Reply agreementPage(AppServer.Call call) {
        String text = loginAgreement == null ? "" : loginAgreement.replace("&", "&amp;").replace("<", "&lt;");
        String html = "<html><head><title>Agreement</title></head><body><pre>" + text + "</pre></body></html>";
        return new AppServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** {"signed": whether the caller has signed the login agreement, or there is none}. */
    private AppServer.Reply agreementStatus(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject result = new JsonObject();
        result.addProperty("signed", signedLogin(caller));
        return AppServer.Reply.ok(result);
    }

    /** ?sid=access token: its user signs the login agreement. */
    private AppServer.Reply confirmAgreement(AppServer.Call call) {
        String user = server.userOf(call.query("sid"));
        if (user == null) {
            return AppServer.tokenNotFound();
        }
        if (loginAgreement == null) {
            return AppServer.Reply.refuse(400, "no agreement to sign");
        }
        signedAgreements.computeIfAbsent(user, id -> ConcurrentHashMap.newKeySet()).add("LOGIN");
        return AppServer.Reply.ok(new JsonObject());
    }

    /** {"type": agreement}: the user signs it. */
    private AppServer.Reply signAgreement(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null || !caller.equals(call.param("user"))) {
            return AppServer.tokenNotFound();
        }
        String type = text(call.json(), "type");
        if (type.isEmpty()) {
            return AppServer.Reply.refuse(400, "no agreement type");
        }
        signedAgreements.computeIfAbsent(caller, id -> ConcurrentHashMap.newKeySet()).add(type);
        return AppServer.Reply.ok(new JsonObject());
    }

    /** The code last sent to the phone number; null when none was. */
    public String codeSentTo(String phone) {
        return codes.get(phone);
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }

    /** {"recipient": phone, "bits": digits}: a new code of that many digits for the phone. */
    private AppServer.Reply sendCode(AppServer.Call call) {
        JsonObject body = call.json();
        String phone = text(body, "recipient");
        if (phone.isEmpty()) {
            return AppServer.Reply.refuse(400, "no recipient");
        }
        int digits = body.has("bits") ? Math.max(4, body.get("bits").getAsInt()) : 4;
        StringBuilder code = new StringBuilder();
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < digits; i++) {
            code.append(random.nextInt(10));
        }
        codes.put(phone, code.toString());
        return AppServer.Reply.ok(new JsonObject());
    }

    /** {"username": phone, "secure_code"}: the pin code to register with, and the phone's account if it has one. */
    private AppServer.Reply prepare(AppServer.Call call) {
        JsonObject body = call.json();
        String phone = text(body, "username");
        String code = codes.get(phone);
        if (code == null || !code.equals(text(body, "secure_code"))) {
            return AppServer.Reply.refuse(201010, "wrong code");
        }
        codes.remove(phone);
        String pinCode = java.util.UUID.randomUUID().toString();
        pinCodes.put(pinCode, phone);
        JsonObject user = new JsonObject();
        user.addProperty("phone", phone);
        LoginEndpoints.Account account = server.login.accounts.get(phone.toLowerCase());
        if (account != null) {
            user.addProperty("user_id", account.userId);
            user.addProperty("username", account.username);
            user.addProperty("name", account.name);
        }
        JsonObject result = new JsonObject();
        result.addProperty("pin_code", pinCode);
        result.add("user", user);
        return AppServer.Reply.ok(result);
    }

    /** A RegisterRequest with a pin code from prepare: the phone's account is signed in, or one is made and signed in. */
    private AppServer.Reply registry(AppServer.Call call) {
        JsonObject body = call.json();
        String phone = pinCodes.remove(text(body, "pin_code"));
        if (phone == null) {
            return AppServer.Reply.refuse(201011, "the registration has expired");
        }
        LoginEndpoints.Account known = server.login.accounts.get(phone.toLowerCase());
        if (known != null) {
            return AppServer.Reply.ok(server.login.tokens(known, text(body, "domain_id")));
        }
        String name = text(body, "name").isEmpty() ? phone : text(body, "name");
        LoginEndpoints.Account account = server.login.addAccount(phone, text(body, "password"), name);
        server.users.add(account.userId, phone, name, text(body, "domain_id"));
        return AppServer.Reply.ok(server.login.tokens(account, text(body, "domain_id")));
    }

    public void addAccessKey(String accessKey, String accessSecret) {
        accessSecrets.put(accessKey, accessSecret);
    }

    private KeyPair deviceKey(String userId) {
        return deviceKeys.computeIfAbsent(userId, id -> {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                return generator.generateKeyPair();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private AppServer.Reply devicePublicKey(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null || !caller.equals(call.param("user"))) {
            return AppServer.tokenNotFound();
        }
        JsonObject result = new JsonObject();
        result.addProperty("secret", Base64.getEncoder().encodeToString(deviceKey(caller).getPublic().getEncoded()));
        return AppServer.Reply.ok(result);
    }

    private static byte[] hmacSha1(String key, String text) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] rsa(int mode, Key key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        return cipher.doFinal(data);
    }

    /**
     * The page signed sha1(secret + nonce + timestamp), then an HMAC-SHA1 of that keyed with user id
     * + app id, and sent the HMAC encrypted with the device's public key (all digests as Base64
     * text). The answer signs that HMAC + a new nonce + timestamp the same way, encrypted with the
     * private key.
     */
    private AppServer.Reply domainAuth(AppServer.Call call) throws IOException {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject body = call.json();
        String secret = accessSecrets.get(body.has("access_key") ? body.get("access_key").getAsString() : "");
        if (secret == null || !body.has("signature")) {
            return AppServer.Reply.refuse(401, "unknown access key");
        }
        String key = caller + appId;
        try {
            String pageSignature = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(
                    (secret + body.get("nonce").getAsString() + body.get("timestamp").getAsLong()).getBytes(StandardCharsets.UTF_8)));
            String expected = Base64.getEncoder().encodeToString(hmacSha1(key, pageSignature));
            String sent = new String(rsa(Cipher.DECRYPT_MODE, deviceKey(caller).getPrivate(),
                    Base64.getMimeDecoder().decode(body.get("signature").getAsString())), StandardCharsets.UTF_8);
            if (!expected.equals(sent)) {
                return AppServer.Reply.refuse(401, "signature does not match");
            }
            String nonce = String.format("%06d", new SecureRandom().nextInt(1000000));
            long timestamp = System.currentTimeMillis();
            JsonObject result = new JsonObject();
            result.addProperty("timestamp", timestamp);
            result.addProperty("nonce", nonce);
            result.addProperty("signature", Base64.getEncoder().encodeToString(rsa(Cipher.ENCRYPT_MODE,
                    deviceKey(caller).getPrivate(), hmacSha1(key, sent + nonce + timestamp))));
            result.addProperty("signature_algo", "HMAC-SHA1");
            return AppServer.Reply.ok(result);
        } catch (GeneralSecurityException e) {
            return AppServer.Reply.refuse(401, "signature does not match");
        }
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
        // the organization is of its creator's domain
        JsonObject creator = server.users.user(caller);
        server.orgs.add(orgCode, name, creator == null ? "" : creator.get("domain_id").getAsString());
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
