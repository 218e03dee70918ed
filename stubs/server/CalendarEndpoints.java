/* Part of the stand-in for the app's own server (see AppServer): the Calendar endpoints. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The schedules the server holds for each user ({"id", "start_date", "end_date", "base_date",
 * "repeat_type"}, times in ms), and the conflict check over them; the calendars (each owned by a
 * user and shared with others) and the schedules put in them, each stamped with modify_time so a
 * list asks only for what changed after a time; a schedule's reminder is sent on the chat socket,
 * and so are, from the calendar helper, the notices of a schedule's invitation, change, removal,
 * refusal and deletion and of a calendar shared.
 */
public final class CalendarEndpoints {

    private final AppServer server;
    /** user id -> the user's schedules */
    public final Map<String, List<JsonObject>> schedules = new ConcurrentHashMap<>();

    /** calendar id -> calendar, in the order made */
    public final Map<String, JsonObject> calendars = new java.util.LinkedHashMap<>();
    /** schedule id -> schedule (with its calendar_id), in the order made */
    public final Map<String, JsonObject> calendarSchedules = new java.util.LinkedHashMap<>();
    private int nextId = 1;
    /** The reminders waiting for their time. */
    private static final java.util.concurrent.ScheduledExecutorService REMINDERS = java.util.concurrent.Executors.newSingleThreadScheduledExecutor(run -> {
        Thread thread = new Thread(run, "calendar-reminders");
        thread.setDaemon(true);
        return thread;
    });

    /** A field an update sends -> the change (as a schedule_update notice names it) when it differs; the attendees are schedule_member. */
    private static final Map<String, String> CHANGES = Map.ofEntries(Map.entry("summary", "summary"),
            Map.entry("location", "location"), Map.entry("description", "description"), Map.entry("attachments", "attachments"),
            Map.entry("begin_date", "schedule_date"), Map.entry("end_date", "schedule_date"), Map.entry("full_time", "schedule_time"),
            Map.entry("begin_time", "schedule_time"), Map.entry("end_time", "schedule_time"), Map.entry("reminder", "schedule_reminder"),
            Map.entry("repeat_type", "repeat_type"), Map.entry("discussion_id", "schedule_discussion"));

    CalendarEndpoints(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("POST", "schedules/conflicts", this::conflicts);
        server.route("GET", "calendars", this::listCalendars);
        server.route("POST", "calendars", this::createCalendar);
        server.route("GET", "calendars/{id}", this::calendar);
        server.route("POST", "calendars/{id}/update", this::updateCalendar);
        server.route("DELETE", "calendars/{id}", this::deleteCalendar);
        server.route("GET", "schedules", this::listSchedules);
        server.route("POST", "schedules", this::addSchedule);
        server.route("GET", "schedules/{id}", this::schedule);
        server.route("POST", "schedules/{id}/update", this::updateSchedule);
        server.route("DELETE", "schedules/{id}", this::deleteSchedule);
        server.route("POST", "schedules/{id}/status", this::answerSchedule);
        server.route("POST", "schedules/{id}/excludes", this::excludeSchedule);
        server.route("POST", "calendars/{id}/unsubscribe", this::leaveCalendar);
    }

    /** The schedule of that id (id_type schedule_id: its shared id, which here is the same), as its owner or an attendee sees it. */
    private JsonObject scheduleFor(AppServer.Call call, String caller) {
        JsonObject schedule = calendarSchedules.get(call.param("id"));
        if (schedule == null) {
            return null;
        }
        JsonObject calendar = calendars.get(schedule.get("calendar_id").getAsString());
        return (calendar != null && sees(calendar, caller)) || attends(schedule, caller) ? schedule : null;
    }

    private static boolean attends(JsonObject schedule, String userId) {
        if (schedule.has("attendees") && schedule.get("attendees").isJsonArray()) {
            for (JsonElement attendee : schedule.getAsJsonArray("attendees")) {
                if (userId.equals(attendee.getAsJsonObject().get("user_id").getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The refusal of a schedule that isn't there (or not the caller's to change), with the code the client reads. */
    private static AppServer.Reply scheduleNotFound() {
        return AppServer.Reply.refuse(230201, "schedule not found");
    }

    private static boolean ownsSchedule(JsonObject schedule, String userId) {
        return userId.equals(schedule.getAsJsonObject("owner").get("user_id").getAsString());
    }

    private synchronized AppServer.Reply schedule(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject schedule = scheduleFor(call, caller);
        if (schedule == null || schedule.has("disabled") && schedule.get("disabled").getAsBoolean()) {
            return scheduleNotFound();
        }
        // An attendee reads the schedule with their own answer as its status.
        JsonObject seen = schedule.deepCopy();
        if (attends(schedule, caller)) {
            for (JsonElement attendee : schedule.getAsJsonArray("attendees")) {
                JsonObject entry = attendee.getAsJsonObject();
                if (caller.equals(entry.get("user_id").getAsString()) && entry.has("status")) {
                    seen.add("status", entry.get("status"));
                }
            }
        }
        return AppServer.Reply.ok(seen);
    }

    /** The owner changes the schedule with the fields sent; the changed schedule comes back in a list. */
    private synchronized AppServer.Reply updateSchedule(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject schedule = scheduleFor(call, caller);
        if (schedule == null || !ownsSchedule(schedule, caller)) {
            return scheduleNotFound();
        }
        Set<String> changes = new java.util.LinkedHashSet<>();
        Set<String> before = participants(schedule);
        Map<String, JsonElement> answers = new java.util.HashMap<>();
        if (schedule.has("attendees") && schedule.get("attendees").isJsonArray()) {
            schedule.getAsJsonArray("attendees").forEach(attendee -> answers.put(attendee.getAsJsonObject().get("user_id").getAsString(), attendee.getAsJsonObject().get("status")));
        }
        for (Map.Entry<String, JsonElement> field : call.json().entrySet()) {
            if (!field.getKey().equals("id") && !field.getKey().equals("owner")) {
                String change = CHANGES.get(field.getKey());
                if (change != null && !field.getValue().equals(schedule.get(field.getKey()))) {
                    changes.add(change);
                }
                schedule.add(field.getKey(), field.getValue());
            }
        }
        holdAnswers(schedule, answers);
        schedule.addProperty("modify_time", System.currentTimeMillis());
        Set<String> after = participants(schedule);
        if (!before.equals(after)) {
            changes.add("schedule_member");
        }
        // Who was in it hears the change; who was added, the invitation; who was taken out, the removal.
        if (!changes.isEmpty()) {
            JsonObject update = scheduleNotice(schedule, "schedule_update", caller);
            update.add("changes", AppServer.GSON.toJsonTree(changes));
            JsonObject invite = scheduleNotice(schedule, "schedule_invite", caller);
            after.forEach(user -> send(user, before.contains(user) ? update : invite));
            JsonObject remove = scheduleNotice(schedule, "schedule_remove", caller);
            before.stream().filter(user -> !after.contains(user)).forEach(user -> send(user, remove));
        }
        JsonArray result = new JsonArray();
        result.add(schedule);
        return AppServer.Reply.ok(result);
    }

    /** The owner deletes the schedule: it is listed as disabled from then on. */
    private synchronized AppServer.Reply deleteSchedule(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject schedule = scheduleFor(call, caller);
        if (schedule == null || !ownsSchedule(schedule, caller)) {
            return scheduleNotFound();
        }
        schedule.addProperty("disabled", true);
        schedule.addProperty("modify_time", System.currentTimeMillis());
        JsonObject notice = scheduleNotice(schedule, "schedule_delete", caller);
        participants(schedule).forEach(user -> send(user, notice));
        return AppServer.Reply.ok(new JsonObject());
    }

    /** An attendee accepts or rejects the schedule: their attendee entry takes the status. */
    private synchronized AppServer.Reply answerSchedule(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject schedule = scheduleFor(call, caller);
        if (schedule == null || !attends(schedule, caller)) {
            return scheduleNotFound();
        }
        String status = call.json().get("status").getAsString();
        JsonArray answered = new JsonArray();
        for (JsonElement attendee : schedule.getAsJsonArray("attendees")) {
            if (caller.equals(attendee.getAsJsonObject().get("user_id").getAsString())) {
                attendee.getAsJsonObject().addProperty("status", status);
                answered.add(attendee);
            }
        }
        schedule.addProperty("modify_time", System.currentTimeMillis());
        // A refusal is told to the owner, naming who refused.
        if ("rejected".equals(status)) {
            JsonObject notice = scheduleNotice(schedule, "schedule_reject", caller);
            notice.add("attendees", answered);
            send(schedule.getAsJsonObject("owner").get("user_id").getAsString(), notice);
        }
        return AppServer.Reply.ok(schedule);
    }

    /** Days of a repeating schedule taken out ({"start", "end"} yyyyMMdd), added to its excludes. */
    private synchronized AppServer.Reply excludeSchedule(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject schedule = scheduleFor(call, caller);
        if (schedule == null) {
            return scheduleNotFound();
        }
        if (!schedule.has("excludes")) {
            schedule.add("excludes", new JsonArray());
        }
        JsonObject body = call.json();
        if (body.has("exclude_data")) {
            schedule.getAsJsonArray("excludes").addAll(body.getAsJsonArray("exclude_data"));
        }
        schedule.addProperty("modify_time", System.currentTimeMillis());
        return AppServer.Reply.ok(new JsonObject());
    }

    /** A user the calendar is shared with leaves it. */
    private synchronized AppServer.Reply leaveCalendar(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject calendar = calendars.get(call.param("id"));
        if (calendar == null || !sees(calendar, caller) || owns(calendar, caller)) {
            return AppServer.Reply.refuse(204040, "calendar not found");
        }
        JsonArray shares = new JsonArray();
        for (JsonElement share : calendar.getAsJsonArray("shares")) {
            if (!caller.equals(share.getAsJsonObject().get("user_id").getAsString())) {
                shares.add(share);
            }
        }
        calendar.add("shares", shares);
        calendar.addProperty("modify_time", System.currentTimeMillis());
        return AppServer.Reply.ok(new JsonObject());
    }

    /** Makes a calendar owned by userId (summary, color and the rest from fields; blue when no color is sent), as a create does. */
    public synchronized JsonObject addCalendar(String userId, JsonObject fields) {
        JsonObject calendar = fields.deepCopy();
        calendar.addProperty("id", "cal" + nextId++);
        JsonObject owner = new JsonObject();
        owner.addProperty("user_id", userId);
        owner.addProperty("name", person(userId).get("name").getAsString());
        calendar.add("owner", owner);
        if (!calendar.has("shares")) {
            calendar.add("shares", new JsonArray());
        }
        if (!calendar.has("color")) {
            calendar.addProperty("color", "#1A98FF");
        }
        calendar.addProperty("disabled", false);
        calendar.addProperty("modify_time", System.currentTimeMillis());
        calendars.put(calendar.get("id").getAsString(), calendar);
        return calendar;
    }

    /** Each attendee keeps the answer held for them, else the one sent; one sent without an answer has not answered yet. */
    private static void holdAnswers(JsonObject schedule, Map<String, JsonElement> held) {
        if (schedule.has("attendees")) {
            schedule.getAsJsonArray("attendees").forEach(attendee -> {
                JsonElement answer = held.get(attendee.getAsJsonObject().get("user_id").getAsString());
                if (answer != null) {
                    attendee.getAsJsonObject().add("status", answer);
                } else if (!attendee.getAsJsonObject().has("status")) {
                    attendee.getAsJsonObject().addProperty("status", "init");
                }
            });
        }
    }

    /** Puts a schedule (the fields a create sends) in its calendar_id, owned by userId. */
    public synchronized JsonObject addSchedule(String userId, JsonObject fields) {
        JsonObject schedule = fields.deepCopy();
        schedule.addProperty("id", "sch" + nextId++);
        schedule.add("schedule_id", schedule.get("id"));
        schedule.add("owner", person(userId));
        holdAnswers(schedule, new java.util.HashMap<>());
        schedule.addProperty("modify_time", System.currentTimeMillis());
        calendarSchedules.put(schedule.get("id").getAsString(), schedule);
        remind(schedule);
        return schedule;
    }

    /**
     * A schedule with a reminder that starts ahead: at its remind time (remind_before_seconds before
     * its start, at once when that is past) its owner and each attendee get the reminder notice,
     * unless it was deleted by then.
     */
    private void remind(JsonObject schedule) {
        JsonObject reminder = schedule.has("reminder") ? schedule.getAsJsonObject("reminder") : null;
        if (reminder == null || !reminder.has("remind") || !reminder.get("remind").getAsBoolean()) {
            return;
        }
        long start = java.time.LocalDateTime.parse(String.format("%08d%04d", schedule.get("begin_date").getAsLong(),
                        schedule.has("begin_time") ? schedule.get("begin_time").getAsLong() : 0),
                java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmm")).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        long now = System.currentTimeMillis();
        if (start <= now) {
            return;
        }
        long delay = Math.max(0, start - reminder.get("remind_before_seconds").getAsLong() * 1000 - now);
        REMINDERS.schedule(() -> {
            if (schedule.has("disabled") && schedule.get("disabled").getAsBoolean()) {
                return;
            }
            JsonObject body = schedule.deepCopy();
            body.addProperty("body_type", "SCHEDULE_NOTICE");
            body.addProperty("operation", "schedule_remind");
            Set<String> to = new java.util.LinkedHashSet<>();
            to.add(schedule.getAsJsonObject("owner").get("user_id").getAsString());
            if (schedule.has("attendees")) {
                schedule.getAsJsonArray("attendees").forEach(attendee -> to.add(attendee.getAsJsonObject().get("user_id").getAsString()));
            }
            to.forEach(user -> send(user, body));
        }, delay, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Sends the notice's body to the user from the calendar helper, on the chat socket (else to the user's offline list). */
    private void send(String user, JsonObject body) {
        JsonObject held = server.users.user(user);
        JsonObject message = new JsonObject();
        message.addProperty("delivery_id", java.util.UUID.randomUUID().toString());
        message.addProperty("delivery_time", System.currentTimeMillis());
        message.addProperty("from", "CALENDAR_HELPER");
        message.addProperty("from_type", "APP");
        message.addProperty("to", user);
        message.addProperty("to_type", "USER");
        if (held != null) {
            message.add("from_domain", held.get("domain_id"));
            message.add("to_domain", held.get("domain_id"));
        }
        message.add("body", body);
        server.im.pushTo(user, message);
    }

    /** The user as a notice names them: the user the server holds, else their id as their name. */
    private JsonObject person(String userId) {
        JsonObject user = server.users.user(userId);
        if (user != null) {
            return user.deepCopy();
        }
        JsonObject person = new JsonObject();
        person.addProperty("user_id", userId);
        person.addProperty("name", userId);
        return person;
    }

    /** A schedule notice's body: the schedule's fields, the operation, its owner (who also made it) and who did it. */
    private JsonObject scheduleNotice(JsonObject schedule, String operation, String operator) {
        JsonObject body = schedule.deepCopy();
        body.addProperty("body_type", "SCHEDULE_NOTICE");
        body.addProperty("operation", operation);
        body.add("owner", person(schedule.getAsJsonObject("owner").get("user_id").getAsString()));
        body.add("creator", body.get("owner"));
        body.add("operator", person(operator));
        return body;
    }

    /** The ids of the schedule's attendees (the owner left out). */
    private static Set<String> participants(JsonObject schedule) {
        Set<String> ids = new java.util.LinkedHashSet<>();
        if (schedule.has("attendees") && schedule.get("attendees").isJsonArray()) {
            schedule.getAsJsonArray("attendees").forEach(attendee -> ids.add(attendee.getAsJsonObject().get("user_id").getAsString()));
        }
        if (schedule.has("owner")) {
            ids.remove(schedule.getAsJsonObject("owner").get("user_id").getAsString());
        }
        return ids;
    }

    /** A calendar_share notice (the calendar's fields and its owner) to each user the calendar is newly shared with. */
    private void share(JsonObject calendar, Set<String> before) {
        JsonObject body = calendar.deepCopy();
        body.addProperty("body_type", "CALENDAR_NOTICE");
        body.addProperty("operation", "calendar_share");
        String owner = calendar.getAsJsonObject("owner").get("user_id").getAsString();
        body.add("owner", person(owner));
        sharedWith(calendar).stream().filter(user -> !user.equals(owner) && !before.contains(user)).forEach(user -> send(user, body));
    }

    private static Set<String> sharedWith(JsonObject calendar) {
        Set<String> ids = new java.util.LinkedHashSet<>();
        calendar.getAsJsonArray("shares").forEach(share -> ids.add(share.getAsJsonObject().get("user_id").getAsString()));
        return ids;
    }

    private static boolean owns(JsonObject calendar, String userId) {
        return userId.equals(calendar.getAsJsonObject("owner").get("user_id").getAsString());
    }

    /** The owner and the users the calendar is shared with see it. */
    private static boolean sees(JsonObject calendar, String userId) {
        if (owns(calendar, userId)) {
            return true;
        }
        for (JsonElement share : calendar.getAsJsonArray("shares")) {
            if (userId.equals(share.getAsJsonObject().get("user_id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static long number(String value, long fallback) {
        try {
            return null == value ? fallback : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A page (skip, limit) of what changed after time, in the order made. */
    private static JsonArray page(List<JsonObject> rows, AppServer.Call call) {
        long time = number(call.query("time"), 0);
        int skip = (int) number(call.query("skip"), 0);
        int limit = (int) number(call.query("limit"), Integer.MAX_VALUE);
        JsonArray result = new JsonArray();
        rows.stream().filter(row -> row.get("modify_time").getAsLong() > time).skip(skip).limit(limit).forEach(result::add);
        return result;
    }

    /** The caller's calendars; a user with none gets a first one of their own. */
    private synchronized AppServer.Reply listCalendars(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        if (calendars.values().stream().noneMatch(calendar -> owns(calendar, caller))) {
            JsonObject first = new JsonObject();
            first.addProperty("summary", person(caller).get("name").getAsString());
            addCalendar(caller, first);
        }
        List<JsonObject> visible = new java.util.ArrayList<>();
        calendars.values().stream().filter(calendar -> sees(calendar, caller)).forEach(visible::add);
        return AppServer.Reply.ok(page(visible, call));
    }

    private synchronized AppServer.Reply createCalendar(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject body = call.json();
        if (!body.has("summary") || body.get("summary").getAsString().trim().isEmpty()) {
            throw new AppServer.BadRequest("summary is required");
        }
        JsonObject calendar = addCalendar(caller, body);
        share(calendar, Set.of());
        return AppServer.Reply.ok(calendar);
    }

    private synchronized AppServer.Reply calendar(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject calendar = calendars.get(call.param("id"));
        if (calendar == null || !sees(calendar, caller)) {
            return AppServer.Reply.refuse(204040, "calendar not found");
        }
        return AppServer.Reply.ok(calendar);
    }

    /** The owner changes the calendar's summary, description, color or shares. */
    private synchronized AppServer.Reply updateCalendar(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject calendar = calendars.get(call.param("id"));
        if (calendar == null || !owns(calendar, caller)) {
            return AppServer.Reply.refuse(204040, "calendar not found");
        }
        JsonObject body = call.json();
        Set<String> before = sharedWith(calendar);
        for (String field : new String[]{"summary", "description", "color", "shares"}) {
            if (body.has(field)) {
                calendar.add(field, body.get(field));
            }
        }
        calendar.addProperty("modify_time", System.currentTimeMillis());
        share(calendar, before);
        return AppServer.Reply.ok(calendar);
    }

    /** The owner deletes the calendar: it is listed as disabled from then on. */
    private synchronized AppServer.Reply deleteCalendar(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject calendar = calendars.get(call.param("id"));
        if (calendar == null || !owns(calendar, caller)) {
            return AppServer.Reply.refuse(204040, "calendar not found");
        }
        calendar.addProperty("disabled", true);
        calendar.addProperty("modify_time", System.currentTimeMillis());
        return AppServer.Reply.ok(new JsonObject());
    }

    /**
     * The schedules of the asked calendars (all the caller sees when none is named). A schedule the
     * caller is invited to, in a calendar they don't see, shows in the caller's first own calendar.
     */
    private synchronized AppServer.Reply listSchedules(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        String ids = call.query("calendar_ids");
        Set<String> asked = new HashSet<>();
        if (ids != null && !ids.isEmpty()) {
            asked.addAll(java.util.Arrays.asList(ids.split(",")));
        }
        JsonObject own = calendars.values().stream().filter(calendar -> owns(calendar, caller)).findFirst().orElse(null);
        List<JsonObject> rows = new java.util.ArrayList<>();
        for (JsonObject schedule : calendarSchedules.values()) {
            JsonObject calendar = calendars.get(schedule.get("calendar_id").getAsString());
            if (calendar != null && sees(calendar, caller) && (asked.isEmpty() || asked.contains(calendar.get("id").getAsString()))) {
                rows.add(schedule);
            } else if (own != null && attends(schedule, caller) && (asked.isEmpty() || asked.contains(own.get("id").getAsString()))) {
                JsonObject invitation = schedule.deepCopy();
                invitation.add("calendar_id", own.get("id"));
                rows.add(invitation);
            }
        }
        return AppServer.Reply.ok(page(rows, call));
    }

    private synchronized AppServer.Reply addSchedule(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject body = call.json();
        JsonObject calendar = body.has("calendar_id") ? calendars.get(body.get("calendar_id").getAsString()) : null;
        if (calendar == null || !sees(calendar, caller)) {
            return AppServer.Reply.refuse(204040, "calendar not found");
        }
        JsonObject schedule = addSchedule(caller, body);
        JsonObject notice = scheduleNotice(schedule, "schedule_invite", caller);
        participants(schedule).forEach(user -> send(user, notice));
        return AppServer.Reply.ok(schedule);
    }

    /** Schedules of the attendees that overlap [start_time, end_time], each once, minus the excluded ids. */
    private AppServer.Reply conflicts(AppServer.Call call) {
        if (server.caller(call) == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject body = call.json();
        if (!body.has("start_time") || !body.has("end_time")) {
            throw new AppServer.BadRequest("start_time and end_time are required");
        }
        long start = body.get("start_time").getAsLong();
        long end = body.get("end_time").getAsLong();
        Set<String> excluded = new HashSet<>();
        if (body.has("exclude_schedule_ids")) {
            body.getAsJsonArray("exclude_schedule_ids").forEach(id -> excluded.add(id.getAsString()));
        }
        Set<String> seen = new HashSet<>();
        JsonArray result = new JsonArray();
        if (body.has("attendees")) {
            for (JsonElement attendee : body.getAsJsonArray("attendees")) {
                String user = attendee.getAsJsonObject().get("user_id").getAsString();
                // The calendars' timed schedules the user owns or attends, as yyyyMMddHHmm spans.
                for (JsonObject schedule : calendarSchedules.values()) {
                    String id = schedule.get("id").getAsString();
                    if (!(ownsSchedule(schedule, user) || attends(schedule, user)) || excluded.contains(id)
                            || schedule.has("full_time") && schedule.get("full_time").getAsBoolean()
                            || schedule.has("disabled") && schedule.get("disabled").getAsBoolean()) {
                        continue;
                    }
                    long from = schedule.get("begin_date").getAsLong() * 10000 + schedule.get("begin_time").getAsLong();
                    long to = schedule.get("end_date").getAsLong() * 10000 + schedule.get("end_time").getAsLong();
                    if (from < end && to > start && seen.add(id)) {
                        JsonObject event = new JsonObject();
                        event.addProperty("start_date", from);
                        event.addProperty("end_date", to);
                        event.addProperty("base_date", schedule.get("begin_date").getAsLong());
                        event.add("repeat_type", schedule.get("repeat_type"));
                        JsonArray who = new JsonArray();
                        JsonObject busy = new JsonObject();
                        busy.addProperty("user_id", user);
                        busy.addProperty("domain_id", attendee.getAsJsonObject().has("domain_id") ? attendee.getAsJsonObject().get("domain_id").getAsString() : "");
                        who.add(busy);
                        event.add("attendees", who);
                        result.add(event);
                    }
                }
                for (JsonObject schedule : schedules.getOrDefault(user, new CopyOnWriteArrayList<>())) {
                    String id = schedule.get("id").getAsString();
                    boolean overlaps = schedule.get("start_date").getAsLong() < end && schedule.get("end_date").getAsLong() > start;
                    if (overlaps && !excluded.contains(id) && seen.add(id)) {
                        result.add(schedule);
                    }
                }
            }
        }
        return AppServer.Reply.ok(result);
    }
}
