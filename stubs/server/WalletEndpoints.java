/* Part of the stand-in for the app's own server (see AppServer): the wallet's red-envelope grab, and each user's wallet account (mobile bound by secure code, pay password). */
package server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Red envelopes the server holds (added with addRedEnvelope): each signed-in user may grab one
 * share of one. A share is the money left divided by the shares left (the last takes the rest),
 * in cents. Refusals: 207040 expired, 207042 this user already grabbed it, 207043 no share left
 * (snapped up), 207041 no such envelope.
 *
 * Wallet accounts: a secure code goes to a mobile (the code a user was sent is read with
 * secureCodeSentTo, standing in for the text message); a verified code opens one transaction,
 * named by its transaction id and its capture code, with which the first pay password is set
 * (activating the wallet on that mobile), the pay password is reset, or the mobile is changed
 * (with the pay password). Refusals: 207050 wrong secure code, 207051 a pay password that is not
 * six digits, 207052 wrong pay password, 207053 no such verified transaction, 207054 the wallet
 * is not activated.
 */
public final class WalletEndpoints {

    /** One envelope: the money and shares left, when it expires, and who grabbed how much. */
    public static final class RedEnvelope {
        public final String senderId;
        public long moneyLeft;
        public int sharesLeft;
        public final long expiresAt;
        public final Map<String, Long> grabbed = new ConcurrentHashMap<>();

        RedEnvelope(String senderId, long money, int shares, long expiresAt) {
            this.senderId = senderId;
            this.moneyLeft = money;
            this.sharesLeft = shares;
            this.expiresAt = expiresAt;
        }
    }

    /** One user's wallet. */
    public static final class Account {
        public String mobile;
        public String payPassword;
        public long balance;
        public boolean giveRedEnvelopeEnabled = true;

        public boolean isActivated() {
            return payPassword != null;
        }
    }

    /** A secure code check that went through: whose, and the mobile it proved. */
    private static final class Verified {
        final String userId;
        final String mobile;

        Verified(String userId, String mobile) {
            this.userId = userId;
            this.mobile = mobile;
        }
    }

    private final AppServer server;
    private final SecureRandom random = new SecureRandom();
    public final Map<String, RedEnvelope> envelopes = new ConcurrentHashMap<>();
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** The last code sent, by user, with the mobile it went to: {mobile, code}. */
    private final Map<String, String[]> sentCodes = new ConcurrentHashMap<>();
    /** Verified transactions, by transaction id and by capture code. */
    private final Map<String, Verified> verified = new ConcurrentHashMap<>();

    WalletEndpoints(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("POST", "domains/{domain}/red-envelopes/{id}/grab", this::grab);
        server.route("GET", "domains/{domain}/wallets/account", this::account);
        server.route("POST", "domains/{domain}/wallets/password", this::modifyPassword);
        server.route("POST", "domains/{domain}/wallets/{user}/secure-codes", this::sendSecureCode);
        server.route("POST", "domains/{domain}/wallets/{user}/secure-codes/verify", this::verifySecureCode);
        server.route("POST", "domains/{domain}/wallets/{user}/payments", this::setPayPassword);
        server.route("POST", "domains/{domain}/wallets/{user}", this::changeMobile);
    }

    /** The code last sent to userId at mobile, or null (what the text message would say). */
    public String secureCodeSentTo(String userId, String mobile) {
        String[] sent = sentCodes.get(userId);
        return sent != null && sent[0].equals(mobile) ? sent[1] : null;
    }

    private Account accountOf(String userId) {
        return accounts.computeIfAbsent(userId, id -> new Account());
    }

    private static boolean isPayPassword(String password) {
        return password != null && password.matches("\\d{6}");
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }

    /** The caller, when the path names the caller's own wallet; else null. */
    private String owner(AppServer.Call call) {
        String caller = server.caller(call);
        return caller != null && caller.equals(call.param("user")) ? caller : null;
    }

    private AppServer.Reply account(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        Account account = accountOf(caller);
        JsonObject result = new JsonObject();
        result.addProperty("mobile", account.mobile);
        result.addProperty("balance", account.balance);
        result.addProperty("status", account.isActivated() ? "ACTIVATED" : "NOT_ACTIVATED");
        result.addProperty("give_red_envelope_enabled", account.giveRedEnvelopeEnabled);
        return AppServer.Reply.ok(result);
    }

    /** The mobile the code goes to comes as transaction_id, as the app's request names it. */
    private AppServer.Reply sendSecureCode(AppServer.Call call) {
        String caller = owner(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        String mobile = text(call.json(), "transaction_id");
        if (mobile == null || mobile.isEmpty()) {
            throw new AppServer.BadRequest("no mobile");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        sentCodes.put(caller, new String[]{mobile, code});
        return AppServer.Reply.ok(new JsonObject());
    }

    private AppServer.Reply verifySecureCode(AppServer.Call call) {
        String caller = owner(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject body = call.json();
        String mobile = text(body, "mobile");
        String code = secureCodeSentTo(caller, mobile);
        if (code == null || !code.equals(text(body, "secure_code"))) {
            return AppServer.Reply.refuse(207050, "secure code wrong");
        }
        sentCodes.remove(caller);
        String transactionId = UUID.randomUUID().toString();
        String captureCode = UUID.randomUUID().toString();
        Verified proof = new Verified(caller, mobile);
        verified.put(transactionId, proof);
        verified.put(captureCode, proof);
        JsonObject result = new JsonObject();
        result.addProperty("transaction_id", transactionId);
        result.addProperty("capture_code", captureCode);
        return AppServer.Reply.ok(result);
    }

    /** The verified transaction the caller names (and uses up), or null. */
    private Verified takeVerified(String caller, String key) {
        Verified proof = key == null ? null : verified.get(key);
        if (proof == null || !proof.userId.equals(caller)) {
            return null;
        }
        verified.values().removeIf(v -> v == proof);
        return proof;
    }

    /**
     * First pay password: {user_id: capture code, pay_password}, binding the verified mobile; or a
     * reset: {transaction_id, secure_code: the new password}, for the wallet's own mobile.
     */
    private synchronized AppServer.Reply setPayPassword(AppServer.Call call) {
        String caller = owner(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject body = call.json();
        boolean firstTime = body.has("user_id");
        String password = firstTime ? text(body, "pay_password") : text(body, "secure_code");
        if (!isPayPassword(password)) {
            return AppServer.Reply.refuse(207051, "pay password must be six digits");
        }
        Account account = accountOf(caller);
        Verified proof = takeVerified(caller, firstTime ? text(body, "user_id") : text(body, "transaction_id"));
        if (proof == null || (!firstTime && !proof.mobile.equals(account.mobile))) {
            return AppServer.Reply.refuse(207053, "no such verified transaction");
        }
        if (firstTime) {
            account.mobile = proof.mobile;
        }
        account.payPassword = password;
        return AppServer.Reply.ok(new JsonObject());
    }

    private synchronized AppServer.Reply modifyPassword(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject body = call.json();
        Account account = accountOf(caller);
        if (!account.isActivated()) {
            return AppServer.Reply.refuse(207054, "wallet not activated");
        }
        if (!account.payPassword.equals(text(body, "old_password"))) {
            return AppServer.Reply.refuse(207052, "pay password wrong");
        }
        String password = text(body, "new_password");
        if (!isPayPassword(password)) {
            return AppServer.Reply.refuse(207051, "pay password must be six digits");
        }
        account.payPassword = password;
        return AppServer.Reply.ok(new JsonObject());
    }

    /** {transaction_id of a check of the new mobile, secure_code: the pay password}. */
    private synchronized AppServer.Reply changeMobile(AppServer.Call call) {
        String caller = owner(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject body = call.json();
        Account account = accountOf(caller);
        if (!account.isActivated()) {
            return AppServer.Reply.refuse(207054, "wallet not activated");
        }
        if (!account.payPassword.equals(text(body, "secure_code"))) {
            return AppServer.Reply.refuse(207052, "pay password wrong");
        }
        Verified proof = takeVerified(caller, text(body, "transaction_id"));
        if (proof == null) {
            return AppServer.Reply.refuse(207053, "no such verified transaction");
        }
        account.mobile = proof.mobile;
        return AppServer.Reply.ok(new JsonObject());
    }

    /** Holds an envelope of money (cents) in shares, which can be grabbed until expiresAt (ms). */
    public RedEnvelope addRedEnvelope(String id, String senderId, long money, int shares, long expiresAt) {
        RedEnvelope envelope = new RedEnvelope(senderId, money, shares, expiresAt);
        envelopes.put(id, envelope);
        return envelope;
    }

    private synchronized AppServer.Reply grab(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        RedEnvelope envelope = envelopes.get(call.param("id"));
        if (envelope == null) {
            return AppServer.Reply.refuse(207041, "red envelope not found");
        }
        if (System.currentTimeMillis() > envelope.expiresAt) {
            return AppServer.Reply.refuse(207040, "red envelope expired");
        }
        if (envelope.grabbed.containsKey(caller)) {
            return AppServer.Reply.refuse(207042, "red envelope already grabbed");
        }
        if (envelope.sharesLeft <= 0) {
            return AppServer.Reply.refuse(207043, "red envelope snapped up");
        }
        long share = envelope.sharesLeft == 1 ? envelope.moneyLeft : envelope.moneyLeft / envelope.sharesLeft;
        envelope.moneyLeft -= share;
        envelope.sharesLeft--;
        envelope.grabbed.put(caller, share);
        JsonObject result = new JsonObject();
        result.addProperty("grabbed_money", share);
        return AppServer.Reply.ok(result);
    }
}
