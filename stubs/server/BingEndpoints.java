/* Part of the stand-in for the app's own server (see AppServer): bings and the messages the server delivers. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A bing posted to members is kept, and a message of it is delivered to each member and to its
 * sender (through the chat socket to those connected); a member confirms it (handle), and the confirm is
 * sent into the bing's conversation. Delivered messages reach the user's connections, else wait in the user's offline list, paged from a time on;
 * messages sent to a conversation (a bing, a discussion) are listed by participant, body types,
 * time, sender and order. deliver() is the message channel's stand-in: it hands a message in as the
 * chat connection would. A message the app sends (POST messages) is stamped with its sender and the
 * server's time and delivered so; the answer acks its id with that time.
 */
public final class BingEndpoints {

    private final AppServer server;
    /** bing id -> the bing as posted, with its id, sender, time and the members who confirmed it */
    public final Map<String, JsonObject> bings = new ConcurrentHashMap<>();
    /** user id -> the messages delivered to the user, oldest first */
    public final Map<String, List<JsonObject>> offline = new ConcurrentHashMap<>();
    /** the messages sent to conversations (to_type other than USER), oldest first */
    public final List<JsonObject> conversations = new CopyOnWriteArrayList<>();

    BingEndpoints(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("POST", "bings", this::post);
        server.route("POST", "bings/{id}/handle", this::handle);
        server.route("GET", "messages/offline", this::offline);
        server.route("GET", "messages", this::query);
        server.route("POST", "messages", this::send);
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private static long number(AppServer.Call call, String name, long absent) {
        String value = call.query(name);
        if (value == null) {
            return absent;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new AppServer.BadRequest(name + " must be a number");
        }
    }

    /**
     * Hands a message in: to a user, or to its conversation, whose messages reach each member but its
     * sender; each user gets it as ImEndpoints.pushTo sends it (their connections, else their offline list).
     */
    public void deliver(JsonObject message) {
        if ("USER".equalsIgnoreCase(text(message, "to_type"))) {
            server.im.pushTo(text(message, "to"), message);
        } else {
            conversations.add(message);
            JsonObject discussion = server.discussions.discussions.get(String.valueOf(text(message, "to")));
            for (JsonElement member : null == discussion ? new JsonArray() : discussion.getAsJsonArray("members")) {
                String memberId = text(member.getAsJsonObject(), "user_id");
                if (!memberId.equals(text(message, "from"))) {
                    server.im.pushTo(memberId, message);
                }
            }
        }
    }

    private AppServer.Reply send(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject message = call.json();
        if (text(message, "delivery_id") == null || text(message, "to") == null || !message.has("body") || !message.get("body").isJsonObject()) {
            return AppServer.Reply.refuse(205001, "delivery_id, to and body are needed");
        }
        long now = System.currentTimeMillis();
        message.addProperty("from", caller);
        message.addProperty("delivery_time", now);
        deliver(message);
        JsonObject ack = new JsonObject();
        ack.addProperty("delivery_id", text(message, "delivery_id"));
        ack.addProperty("delivery_time", now);
        return AppServer.Reply.ok(ack);
    }

    private AppServer.Reply post(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject bing = call.json();
        if (!bing.has("member_ids") || !bing.get("member_ids").isJsonArray() || bing.getAsJsonArray("member_ids").size() == 0
                || text(bing, "content_type") == null) {
            return AppServer.Reply.refuse(205001, "member_ids and content_type are needed");
        }
        String id = UUID.randomUUID().toString();
        long now = System.currentTimeMillis();
        bing.addProperty("id", id);
        bing.addProperty("sender_id", caller);
        bing.addProperty("create_time", now);
        bing.add("confirmed_ids", new JsonArray());
        bings.put(id, bing);
        JsonObject body = bing.has("body") && bing.get("body").isJsonObject() ? bing.getAsJsonObject("body").deepCopy() : new JsonObject();
        body.addProperty("body_type", text(bing, "content_type"));
        body.addProperty("bing_id", id);
        // the receivers learn who else got it, where it came from and what was sent with it
        body.add("member_ids", bing.get("member_ids"));
        for (String name : new String[]{"target_type", "target_id", "hyperlinks", "attachments"}) {
            if (bing.has(name)) {
                body.add(name, bing.get(name));
            }
        }
        // each member gets it, and so does the sender (their own devices list the bings they sent)
        Set<String> receivers = new LinkedHashSet<>();
        bing.getAsJsonArray("member_ids").forEach(member -> receivers.add(member.getAsString()));
        receivers.add(caller);
        for (String member : receivers) {
            JsonObject message = new JsonObject();
            message.addProperty("delivery_id", UUID.randomUUID().toString());
            message.addProperty("delivery_time", now);
            message.addProperty("from", caller);
            message.addProperty("from_type", "USER");
            message.addProperty("from_domain", text(bing, "domain_id"));
            message.addProperty("to", member);
            message.addProperty("to_type", "USER");
            message.addProperty("to_domain", text(bing, "domain_id"));
            message.add("body", body);
            server.im.push(message);
        }
        JsonObject result = new JsonObject();
        result.addProperty("bing_id", id);
        return AppServer.Reply.ok(result);
    }

    private AppServer.Reply handle(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject bing = bings.get(call.param("id"));
        if (bing == null) {
            return AppServer.Reply.refuse(205004, "bing not found");
        }
        JsonArray confirmed = bing.getAsJsonArray("confirmed_ids");
        if (!bing.getAsJsonArray("member_ids").contains(new JsonPrimitive(caller))) {
            return AppServer.Reply.refuse(205003, "not a member of the bing");
        }
        if (!confirmed.contains(new JsonPrimitive(caller))) {
            confirmed.add(caller);
            // the confirm goes into the bing's conversation, where the sender's detail reads it
            JsonObject body = new JsonObject();
            body.addProperty("body_type", "BING_CONFIRM");
            JsonObject message = new JsonObject();
            message.addProperty("delivery_id", UUID.randomUUID().toString());
            message.addProperty("delivery_time", System.currentTimeMillis());
            message.addProperty("from", caller);
            message.addProperty("from_type", "USER");
            message.addProperty("to", call.param("id"));
            message.addProperty("to_type", "BING");
            message.add("body", body);
            deliver(message);
        }
        return AppServer.Reply.ok(bing);
    }

    private static AppServer.Reply page(List<JsonObject> messages, long total) {
        JsonArray array = new JsonArray();
        messages.forEach(array::add);
        JsonObject extras = new JsonObject();
        extras.addProperty("total_count", String.valueOf(total));
        JsonObject result = new JsonObject();
        result.add("messages", array);
        result.add("extras", extras);
        return AppServer.Reply.ok(result);
    }

    private AppServer.Reply offline(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        long begin = number(call, "begin", -1);
        long skip = number(call, "skip", 0);
        long limit = number(call, "limit", Long.MAX_VALUE);
        List<JsonObject> since = new ArrayList<>();
        for (JsonObject message : offline.getOrDefault(caller, new ArrayList<>())) {
            if (begin == -1 || message.get("delivery_time").getAsLong() >= begin) {
                since.add(message);
            }
        }
        int from = (int) Math.min(skip, since.size());
        int to = (int) Math.min(from + limit, since.size());
        return page(since.subList(from, to), since.size());
    }

    private AppServer.Reply query(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        String types = call.query("types");
        Set<String> bodyTypes = types == null || types.isEmpty() ? null : new HashSet<>(Arrays.asList(types.toUpperCase().split(",")));
        long begin = number(call, "begin", -1);
        long end = number(call, "end", -1);
        long limit = number(call, "limit", Long.MAX_VALUE);
        String sender = call.query("sender");
        boolean excludeSelf = "true".equals(call.query("exclude_self"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject message : conversations) {
            long time = message.get("delivery_time").getAsLong();
            String from = text(message, "from");
            String bodyType = text(message.getAsJsonObject("body"), "body_type");
            if (!String.valueOf(call.query("participant_id")).equals(text(message, "to"))
                    || !String.valueOf(call.query("participant_type")).equalsIgnoreCase(text(message, "to_type"))
                    || (bodyTypes != null && (bodyType == null || !bodyTypes.contains(bodyType.toUpperCase())))
                    || (begin != -1 && time < begin) || (end != -1 && time > end)
                    || (sender != null && !sender.equals(from)) || (excludeSelf && caller.equals(from))) {
                continue;
            }
            found.add(message);
        }
        found.sort((a, b) -> Long.compare(a.get("delivery_time").getAsLong(), b.get("delivery_time").getAsLong()));
        if (!"first_in".equals(call.query("order"))) {
            Collections.reverse(found);
        }
        return page(found.subList(0, (int) Math.min(limit, found.size())), found.size());
    }
}
