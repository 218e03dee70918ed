/* Part of the stand-in for the app's own server (see AppServer): the Pin endpoints. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Pinned messages per chat (source type and id): a pin is made from the request (with its operator's
 * id and name, the held user's name or else the id), listed by chat
 * from a time on (pins taken back since then come with "disabled"), and taken back by id.
 */
public final class PinEndpoints {

    private final AppServer server;
    /** every pin made, each a JSON object with the request's fields, its id and times */
    public final List<JsonObject> pins = new CopyOnWriteArrayList<>();

    PinEndpoints(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("POST", "pins", this::pin);
        server.route("GET", "pins", this::list);
        server.route("DELETE", "pins/{id}", this::unpin);
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private static long number(AppServer.Call call, String name) {
        try {
            return Long.parseLong(call.query(name));
        } catch (NumberFormatException e) {
            throw new AppServer.BadRequest(name + " must be a number");
        }
    }

    private AppServer.Reply pin(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject pin = call.json();
        String source = text(pin, "source_id");
        String message = text(pin, "delivery_id");
        if (source == null || message == null) {
            return AppServer.Reply.refuse(201001, "source_id and delivery_id are needed");
        }
        for (JsonObject held : pins) {
            if (source.equals(text(held, "source_id")) && message.equals(text(held, "delivery_id"))
                    && !held.get("disabled").getAsBoolean()) {
                return AppServer.Reply.refuse(201002, "message already pinned");
            }
        }
        long now = System.currentTimeMillis();
        pin.addProperty("id", UUID.randomUUID().toString());
        pin.addProperty("operator_id", caller);
        JsonObject operator = server.users.user(caller);
        pin.addProperty("operator_name", null == operator ? caller : operator.get("name").getAsString());
        pin.addProperty("create_time", now);
        pin.addProperty("update_time", now);
        pin.addProperty("disabled", false);
        pins.add(pin);
        return AppServer.Reply.ok(pin);
    }

    private AppServer.Reply list(AppServer.Call call) {
        if (server.caller(call) == null) {
            return AppServer.tokenNotFound();
        }
        String owner = call.query("owner_id");
        String type = call.query("type");
        long fromWhen = number(call, "from_when");
        long skip = number(call, "skip");
        long limit = number(call, "limit");
        JsonArray records = new JsonArray();
        int count = 0;
        for (JsonObject pin : pins) {
            if (!String.valueOf(owner).equals(text(pin, "source_id")) || !String.valueOf(type).equals(text(pin, "source_type"))
                    || pin.get("update_time").getAsLong() < fromWhen) {
                continue;
            }
            if (count >= skip && count < skip + limit) {
                records.add(pin);
            }
            count++;
        }
        JsonObject result = new JsonObject();
        result.addProperty("total_count", count);
        result.add("records", records);
        return AppServer.Reply.ok(result);
    }

    private AppServer.Reply unpin(AppServer.Call call) {
        if (server.caller(call) == null) {
            return AppServer.tokenNotFound();
        }
        for (JsonObject pin : pins) {
            if (call.param("id").equals(text(pin, "id")) && String.valueOf(call.query("owner_id")).equals(text(pin, "source_id"))
                    && !pin.get("disabled").getAsBoolean()) {
                pin.addProperty("disabled", true);
                pin.addProperty("update_time", System.currentTimeMillis());
                return AppServer.Reply.ok(null);
            }
        }
        return AppServer.Reply.refuse(201004, "pin not found");
    }
}
