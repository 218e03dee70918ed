/* Part of the stand-in for the app's own server (see AppServer): the wallet's red-envelope grab. */
package server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Red envelopes the server holds (added with addRedEnvelope): each signed-in user may grab one
 * share of one. A share is the money left divided by the shares left (the last takes the rest),
 * in cents. Refusals: 207040 expired, 207042 this user already grabbed it, 207043 no share left
 * (snapped up), 207041 no such envelope.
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

    private final AppServer server;
    public final Map<String, RedEnvelope> envelopes = new ConcurrentHashMap<>();

    WalletEndpoints(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("POST", "domains/{domain}/red-envelopes/{id}/grab", this::grab);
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
