/* Part of the stand-in for the app's own server (see AppServer): the wallet's red-envelope grab, and each user's wallet account (mobile bound by secure code, pay password). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
 *
 * Giving: POST red-envelopes (one user or discussion) and red-envelopes/discussion (one envelope
 * for each discussion named) take the money from the giver's balance after checking the pay
 * password (207006 wrong, 207007 balance too low), and hold the envelopes for a day; GET
 * red-envelopes/gains?transaction_id= tells what an envelope was given as and who grabbed what;
 * GET red-envelopes lists the caller's envelopes sent and shares grabbed (the red-envelope pages).
 */
public final class WalletEndpoints {

    /**
     * One envelope: the money and shares it holds and has left, when it expires, who grabbed how
     * much and when; and what it was given as (to whom, how shared, with which greeting).
     */
    public static final class RedEnvelope {
        public final String senderId;
        public final long totalMoney;
        public final int totalCount;
        public long moneyLeft;
        public int sharesLeft;
        public final long expiresAt;
        public final Map<String, Long> grabbed = new ConcurrentHashMap<>();
        public final Map<String, Long> grabTimes = new ConcurrentHashMap<>();
        public String senderDomainId;
        public String receiverId;
        public String participantType = "USER";
        /** EQUIVALENT shares alike, RANDOM a random part of what is left. */
        public String envelopeType = "EQUIVALENT";
        public String congratulations;

        RedEnvelope(String senderId, long money, int shares, long expiresAt) {
            this.senderId = senderId;
            this.totalMoney = money;
            this.totalCount = shares;
            this.moneyLeft = money;
            this.sharesLeft = shares;
            this.expiresAt = expiresAt;
        }
    }

    /** How long a given envelope can be grabbed. */
    public static final long RED_ENVELOPE_LIFETIME = 24 * 60 * 60 * 1000L;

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
        server.route("POST", "domains/{domain}/red-envelopes", this::give);
        server.route("POST", "domains/{domain}/red-envelopes/discussion", this::giveToDiscussions);
        server.route("GET", "domains/{domain}/red-envelopes/gains", this::gainDetail);
        server.route("GET", "domains/{domain}/red-envelopes", this::listRedEnvelopes);
        server.route("GET", "domains/{domain}/wallets/account", this::account);
        server.route("POST", "domains/{domain}/wallets/password", this::modifyPassword);
        server.route("POST", "domains/{domain}/wallets/{user}/secure-codes", this::sendSecureCode);
        server.route("POST", "domains/{domain}/wallets/{user}/secure-codes/verify", this::verifySecureCode);
        server.route("POST", "domains/{domain}/wallets/{user}/payments", this::setPayPassword);
        server.route("POST", "domains/{domain}/wallets/{user}", this::changeMobile);
    }

    /**
     * Takes money x shares from the caller's wallet after checking the pay password, or returns
     * the refusal (207006 wrong pay password, 207007 balance too low, 207054 no wallet).
     */
    private AppServer.Reply pay(String caller, JsonObject body, long total) {
        Account account = accountOf(caller);
        if (!account.isActivated()) {
            return AppServer.Reply.refuse(207054, "wallet not activated");
        }
        if (!account.payPassword.equals(text(body, "pay_password"))) {
            return AppServer.Reply.refuse(207006, "pay password wrong");
        }
        if (account.balance < total) {
            return AppServer.Reply.refuse(207007, "balance not enough");
        }
        account.balance -= total;
        return null;
    }

    private static long number(JsonObject body, String name) {
        if (!body.has(name) || body.get(name).getAsLong() <= 0) {
            throw new AppServer.BadRequest("no " + name);
        }
        return body.get(name).getAsLong();
    }

    private RedEnvelope newEnvelope(String id, String caller, String domain, JsonObject body, String receiverId, String participantType) {
        RedEnvelope envelope = addRedEnvelope(id, caller, number(body, "amount"), (int) number(body, "count"),
                System.currentTimeMillis() + RED_ENVELOPE_LIFETIME);
        envelope.senderDomainId = domain;
        envelope.receiverId = receiverId;
        envelope.participantType = participantType;
        envelope.envelopeType = text(body, "envelope_type") == null ? "EQUIVALENT" : text(body, "envelope_type");
        envelope.congratulations = text(body, "congratulations");
        return envelope;
    }

    /** An envelope of amount (cents) in count shares, for one user or discussion. */
    private synchronized AppServer.Reply give(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject body = call.json();
        if (number(body, "amount") < number(body, "count")) {
            throw new AppServer.BadRequest("less than a cent a share");
        }
        AppServer.Reply refusal = pay(caller, body, number(body, "amount"));
        if (refusal != null) {
            return refusal;
        }
        String id = UUID.randomUUID().toString();
        newEnvelope(id, caller, call.param("domain"), body, text(body, "receiver_id"), text(body, "participant_type"));
        JsonObject result = new JsonObject();
        result.addProperty("transaction_id", id);
        return AppServer.Reply.ok(result);
    }

    /** One envelope of amount (cents) in count shares for each of discussion_ids. */
    private synchronized AppServer.Reply giveToDiscussions(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject body = call.json();
        JsonArray discussionIds = body.has("discussion_ids") ? body.getAsJsonArray("discussion_ids") : new JsonArray();
        if (discussionIds.size() == 0 || number(body, "amount") < number(body, "count")) {
            throw new AppServer.BadRequest("no discussions or less than a cent a share");
        }
        AppServer.Reply refusal = pay(caller, body, number(body, "amount") * discussionIds.size());
        if (refusal != null) {
            return refusal;
        }
        JsonArray result = new JsonArray();
        for (JsonElement discussionId : discussionIds) {
            String id = UUID.randomUUID().toString();
            newEnvelope(id, caller, call.param("domain"), body, discussionId.getAsString(), "DISCUSSION");
            JsonObject discussion = new JsonObject();
            discussion.addProperty("discussion_id", discussionId.getAsString());
            discussion.addProperty("domain_id", call.param("domain"));
            JsonObject item = new JsonObject();
            item.add("discussion", discussion);
            item.addProperty("transaction_id", id);
            result.add(item);
        }
        return AppServer.Reply.ok(result);
    }

    /** What an envelope was given as, and who grabbed how much (the luckiest marked once all is grabbed). */
    private AppServer.Reply gainDetail(AppServer.Call call) {
        if (server.caller(call) == null) {
            return AppServer.tokenNotFound();
        }
        RedEnvelope envelope = envelopes.get(String.valueOf(call.query("transaction_id")));
        if (envelope == null) {
            return AppServer.Reply.refuse(207041, "red envelope not found");
        }
        JsonObject result = new JsonObject();
        result.addProperty("sender_id", envelope.senderId);
        result.addProperty("sender_domain_id", envelope.senderDomainId);
        result.addProperty("receiver_id", envelope.receiverId);
        result.addProperty("participant_type", envelope.participantType);
        result.addProperty("envelope_type", envelope.envelopeType);
        result.addProperty("congratulations", envelope.congratulations);
        result.addProperty("total_money", envelope.totalMoney);
        result.addProperty("total_count", envelope.totalCount);
        result.addProperty("finished", System.currentTimeMillis() > envelope.expiresAt);
        long most = envelope.sharesLeft == 0 && "RANDOM".equalsIgnoreCase(envelope.envelopeType)
                ? envelope.grabbed.values().stream().mapToLong(Long::longValue).max().orElse(-1) : -1;
        JsonArray records = new JsonArray();
        envelope.grabTimes.entrySet().stream().sorted(Map.Entry.comparingByValue()).forEach(grab -> {
            JsonObject record = new JsonObject();
            long money = envelope.grabbed.get(grab.getKey());
            record.addProperty("user_id", grab.getKey());
            record.addProperty("domain_id", envelope.senderDomainId);
            record.addProperty("money", money);
            record.addProperty("grab_time", grab.getValue());
            record.addProperty("luckiest", money == most);
            records.add(record);
        });
        result.add("records", records);
        return AppServer.Reply.ok(result);
    }

    /**
     * The caller's envelopes, as the red-envelope pages show them: those sent (id, total_money,
     * total_count, congratulations) and the shares grabbed (id, sender_id, money, grab_time).
     */
    private AppServer.Reply listRedEnvelopes(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        JsonArray sent = new JsonArray();
        JsonArray received = new JsonArray();
        envelopes.forEach((id, envelope) -> {
            if (caller.equals(envelope.senderId)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", id);
                item.addProperty("total_money", envelope.totalMoney);
                item.addProperty("total_count", envelope.totalCount);
                item.addProperty("congratulations", envelope.congratulations);
                sent.add(item);
            }
            if (envelope.grabbed.containsKey(caller)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", id);
                item.addProperty("sender_id", envelope.senderId);
                item.addProperty("money", envelope.grabbed.get(caller));
                item.addProperty("grab_time", envelope.grabTimes.get(caller));
                received.add(item);
            }
        });
        JsonObject result = new JsonObject();
        result.add("sent", sent);
        result.add("received", received);
        return AppServer.Reply.ok(result);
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
        if ("RANDOM".equalsIgnoreCase(envelope.envelopeType) && envelope.sharesLeft > 1) {
            // up to twice the average of what is left, keeping a cent for each share after this
            long upper = Math.min(2 * envelope.moneyLeft / envelope.sharesLeft - 1, envelope.moneyLeft - (envelope.sharesLeft - 1));
            share = 1 + (long) (random.nextDouble() * Math.max(1, upper));
        }
        envelope.moneyLeft -= share;
        envelope.sharesLeft--;
        envelope.grabbed.put(caller, share);
        envelope.grabTimes.put(caller, System.currentTimeMillis());
        JsonObject result = new JsonObject();
        result.addProperty("grabbed_money", share);
        return AppServer.Reply.ok(result);
    }
}
