/* Part of the stand-in for the app's own server (see AppServer): the Discussion endpoints. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The discussions (group chats) the server holds, each with its members (and the template it was
 * made from, if any); a user lists the discussions they are a member of. Members create, read and
 * update a discussion, add and remove members (a member leaves by removing themselves); the owner
 * hands ownership on, a member takes it when there is no owner, and the owner dismisses it.
 * Members write notes (a note is made, then appended to) and see the discussion's todos (held by
 * addTodo): those changed since a time, one todo, and a todo marked done.
 * The org's templates (held by templates) list the features a discussion made from one may take;
 * such a discussion holds a copy of its template, whose member tags, features and label its
 * members change, and each member carries the ids of its tags.
 */
public final class DiscussionEndpoints {

    private final AppServer server;
    /** discussion id -> the discussion: discussion_id, name, members [{user_id}], template */
    public final Map<String, JsonObject> discussions = new ConcurrentHashMap<>();

    /** The server's answers for a discussion that is not there and a caller who is not a member. */
    public static final int DISCUSSION_NOT_FOUND = 204003;
    public static final int NOT_DISCUSSION_MEMBER = 204004;
    public static final int NOT_DISCUSSION_OWNER = 204005;

    public static final int NOT_TEMPLATE_DISCUSSION = 204006;
    public static final int TEMPLATE_NOT_FOUND = 204007;

    public static final int NOTE_NOT_FOUND = 204010;
    public static final int TODO_NOT_FOUND = 204011;

    private final AtomicLong nextId = new AtomicLong(1);

    /** discussion id -> note id -> note: id, topic, format, remark, creator, contents [{content, create_time, name, avatar}] */
    public final Map<String, Map<String, JsonObject>> notes = new ConcurrentHashMap<>();

    /** discussion id -> todo id -> todo (as the app reads it, with done and recalled flags) */
    public final Map<String, Map<String, JsonObject>> todos = new ConcurrentHashMap<>();

    /** template id -> template: id, name, label, tagPinned, features [{id, name, icon, layouts, definitions}], tags [{id, name, sort}] */
    public final Map<String, JsonObject> templates = new ConcurrentHashMap<>();

    DiscussionEndpoints(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("GET", "users/{user}/discussions", this::listOfUser)
                .route("POST", "discussions", this::create)
                .route("GET", "discussions/{id}", call -> withMember(call, (caller, d) -> AppServer.Reply.ok(d)))
                .route("GET", "discussions/{id}/qrcode", call -> withMember(call, (caller, d) -> qrcode(call.param("id"), caller)))
                .route("POST", "discussions/{id}", this::update)
                .route("POST", "discussions/{id}/members", this::changeMembers)
                .route("DELETE", "discussions/{id}/members/{user}", this::removeMember)
                .route("POST", "discussions/{id}/owner", this::changeOwner)
                .route("POST", "discussions/{id}/settings", this::settings)
                .route("POST", "discussions/{id}/dismiss", this::dismiss)
                .route("POST", "discussions/{id}/notes", this::createNote)
                .route("POST", "discussions/{id}/notes/{note}/append", this::appendNote)
                .route("GET", "discussions/{id}/todos", this::todosSince)
                .route("POST", "discussions/{id}/todos/{todo}", call -> withTodo(call, (caller, todo) -> {
                    JsonObject result = new JsonObject();
                    result.add("todo", todo);
                    return AppServer.Reply.ok(result);
                }))
                .route("POST", "discussions/{id}/todos/{todo}/complete", call -> withTodo(call, (caller, todo) -> {
                    todo.addProperty("done", true);
                    todo.addProperty("modify_time", System.currentTimeMillis());
                    return AppServer.Reply.ok(todo);
                }))
                .route("GET", "discussion-templates", this::listTemplates)
                .route("GET", "discussion-templates/{template}/features", this::templateFeatures)
                .route("POST", "discussions/{id}/template", call -> withTemplate(call, (caller, d, template) -> {
                    template.add("label", call.json().get("label"));
                    return AppServer.Reply.ok(template);
                }))
                .route("POST", "discussions/{id}/tags", call -> withTemplate(call, (caller, d, template) -> {
                    template.add("tags", listIn(call.json(), "tags"));
                    return AppServer.Reply.ok(field("tags", template));
                }))
                .route("DELETE", "discussions/{id}/tags/{tag}", this::removeTag)
                .route("POST", "discussions/{id}/member-tags", this::setMemberTags)
                .route("POST", "discussions/{id}/features", call -> withTemplate(call, (caller, d, template) -> {
                    JsonArray features = listIn(call.json(), "features");
                    for (JsonElement feature : features) {
                        if (!feature.getAsJsonObject().has("id")) {
                            feature.getAsJsonObject().addProperty("id", "feature-" + nextId.getAndIncrement());
                        }
                    }
                    template.add("features", features);
                    return AppServer.Reply.ok(field("features", template));
                }))
                .route("DELETE", "discussions/{id}/features/{feature}", call -> withTemplate(call, (caller, d, template) -> {
                    removeById(template.getAsJsonArray("features"), call.param("feature"));
                    return AppServer.Reply.ok(field("features", template));
                }));
    }

    /** Holds a discussion with these members; returns its json, to which a test may add a template. */
    public JsonObject add(String discussionId, String name, String... memberIds) {
        JsonObject discussion = new JsonObject();
        discussion.addProperty("discussion_id", discussionId);
        discussion.addProperty("name", name);
        JsonArray members = new JsonArray();
        for (String memberId : memberIds) {
            JsonObject member = new JsonObject();
            member.addProperty("user_id", memberId);
            members.add(member);
        }
        discussion.add("members", members);
        discussions.put(discussionId, discussion);
        return discussion;
    }

    private static boolean isMember(JsonObject discussion, String userId) {
        for (JsonElement member : discussion.getAsJsonArray("members")) {
            if (userId.equals(member.getAsJsonObject().get("user_id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private AppServer.Reply listOfUser(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        if (!caller.equals(call.param("user"))) {
            return AppServer.Reply.refuse(403, "not your discussions");
        }
        JsonArray result = new JsonArray();
        for (JsonObject discussion : discussions.values()) {
            if (isMember(discussion, caller)) {
                result.add(discussion);
            }
        }
        return AppServer.Reply.ok(result);
    }

    private interface MemberCall {
        AppServer.Reply run(String caller, JsonObject discussion);
    }

    /** Runs the call for a signed-in member of the discussion named in the path. */
    private AppServer.Reply withMember(AppServer.Call call, MemberCall memberCall) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject discussion = discussions.get(call.param("id"));
        if (discussion == null) {
            return AppServer.Reply.refuse(DISCUSSION_NOT_FOUND, "discussion not found");
        }
        if (!isMember(discussion, caller)) {
            return AppServer.Reply.refuse(NOT_DISCUSSION_MEMBER, "not a member of the discussion");
        }
        synchronized (discussion) {
            return memberCall.run(caller, discussion);
        }
    }

    /**
     * The group's QR code that a member shares: the link it carries (naming the group and that member,
     * the inviter a scan joins through) and until when it holds, in seconds, a week from the asking.
     */
    private AppServer.Reply qrcode(String discussionId, String inviter) {
        long deadline = System.currentTimeMillis() / 1000 + 7 * 24 * 3600;
        JsonObject result = new JsonObject();
        result.addProperty("content", server.url() + "qrcodes/discussions/" + discussionId + "?inviter=" + inviter + "&deadline=" + deadline);
        result.addProperty("deadline", deadline);
        return AppServer.Reply.ok(result);
    }

    private static boolean isOwner(JsonObject discussion, String userId) {
        JsonElement owner = discussion.get("owner");
        return owner != null && owner.isJsonObject() && userId.equals(owner.getAsJsonObject().get("user_id").getAsString());
    }

    private static JsonObject member(String userId, JsonElement domainId) {
        JsonObject member = new JsonObject();
        member.addProperty("user_id", userId);
        member.add("domain_id", domainId);
        return member;
    }

    /** Adds the members (user_id, domain_id, nickname as name, avatar) not held yet. */
    private static void addMembers(JsonObject discussion, JsonArray members) {
        for (JsonElement element : members) {
            JsonObject given = element.getAsJsonObject();
            String userId = given.get("user_id").getAsString();
            if (isMember(discussion, userId)) {
                continue;
            }
            JsonObject member = member(userId, given.get("domain_id"));
            member.add("name", given.get("nickname"));
            member.add("avatar", given.get("avatar"));
            discussion.getAsJsonArray("members").add(member);
        }
    }

    private static void removeMember(JsonObject discussion, String userId) {
        JsonArray members = discussion.getAsJsonArray("members");
        for (int i = members.size() - 1; i >= 0; i--) {
            if (userId.equals(members.get(i).getAsJsonObject().get("user_id").getAsString())) {
                members.remove(i);
            }
        }
        if (isOwner(discussion, userId)) {
            discussion.remove("owner");
        }
    }

    /** The caller makes a discussion of the given members and themselves, and owns it; each member is told (CREATED). */
    private AppServer.Reply create(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject request = call.json();
        if (!request.has("members") || !request.get("members").isJsonArray()) {
            throw new AppServer.BadRequest("members missing");
        }
        JsonObject discussion = add("discussion-" + nextId.getAndIncrement(), request.has("name") ? request.get("name").getAsString() : "");
        for (String field : new String[]{"notice", "remark", "type"}) {
            if (request.has(field)) {
                discussion.add(field, request.get(field));
            }
        }
        if (request.has("template_id")) {
            JsonObject held = templates.get(request.get("template_id").getAsString());
            JsonObject template = held == null ? new JsonObject() : held.deepCopy();
            template.add("id", request.get("template_id"));
            discussion.add("template", template);
        }
        JsonObject maker = server.users.user(caller);
        JsonObject owner = member(caller, null == maker ? null : maker.get("domain_id"));
        owner.add("nickname", null == maker ? null : maker.get("name"));
        discussion.add("owner", owner);
        addMembers(discussion, request.getAsJsonArray("members"));
        JsonArray self = new JsonArray();
        self.add(owner);
        addMembers(discussion, self);
        JsonObject created = new JsonObject();
        created.addProperty("operation", "CREATED");
        created.add("members", discussion.getAsJsonArray("members").deepCopy());
        notifyMembers(discussion.get("discussion_id").getAsString(), caller, discussion, created);
        return AppServer.Reply.ok(discussion);
    }

    /** A member changes the name, type, avatar, notice or remark. */
    private AppServer.Reply update(AppServer.Call call) {
        JsonObject request = call.json();
        return withMember(call, (caller, discussion) -> {
            for (String field : new String[]{"name", "type", "avatar", "notice", "remark"}) {
                if (request.has(field)) {
                    discussion.add(field, request.get(field));
                }
            }
            if (request.has("notice")) {
                noticeChanged(call.param("id"), caller, discussion, request.get("notice").getAsString());
            }
            return AppServer.Reply.ok(discussion);
        });
    }

    /** Each member's devices are told of the new notice: a DISCUSSION notice, operation NOTICE_CHANGED, the text in more_info. */
    private void noticeChanged(String discussionId, String caller, JsonObject discussion, String notice) {
        JsonObject body = new JsonObject();
        body.addProperty("operation", "NOTICE_CHANGED");
        JsonObject moreInfo = new JsonObject();
        moreInfo.addProperty("notice", notice);
        body.add("more_info", moreInfo);
        notifyMembers(discussionId, caller, discussion, body);
    }

    /** Each member's devices are told of the change: a DISCUSSION notice of the caller's, its body (operation and the rest) given. */
    private void notifyMembers(String discussionId, String caller, JsonObject discussion, JsonObject body) {
        JsonObject message = new JsonObject();
        message.addProperty("delivery_id", "notice-" + nextId.getAndIncrement());
        message.addProperty("delivery_time", System.currentTimeMillis());
        message.addProperty("from", caller);
        message.addProperty("to", discussionId);
        message.addProperty("to_type", "DISCUSSION");
        body.addProperty("body_type", "DISCUSSION");
        body.add("operator", member(caller, null));
        message.add("body", body);
        for (JsonElement member : discussion.getAsJsonArray("members")) {
            server.im.pushTo(member.getAsJsonObject().get("user_id").getAsString(), message);
        }
    }

    /**
     * ops add: a member adds members; ops remove: the owner removes them; ops qr_join: anyone
     * joins through the code that a member (the inviter) shared.
     */
    private AppServer.Reply changeMembers(AppServer.Call call) {
        JsonObject request = call.json();
        String ops = request.has("ops") ? request.get("ops").getAsString() : "";
        JsonArray members = request.has("members") ? request.getAsJsonArray("members") : new JsonArray();
        if ("qr_join".equals(ops)) {
            String caller = server.caller(call);
            JsonObject discussion = discussions.get(call.param("id"));
            if (caller == null) {
                return AppServer.tokenNotFound();
            }
            if (discussion == null) {
                return AppServer.Reply.refuse(DISCUSSION_NOT_FOUND, "discussion not found");
            }
            JsonElement inviter = request.get("inviter");
            if (inviter == null || !isMember(discussion, inviter.getAsJsonObject().get("user_id").getAsString())) {
                return AppServer.Reply.refuse(NOT_DISCUSSION_MEMBER, "the code's inviter is not a member");
            }
            synchronized (discussion) {
                addMembers(discussion, members);
            }
            return AppServer.Reply.ok(discussion);
        }
        return withMember(call, (caller, discussion) -> {
            if ("add".equals(ops)) {
                addMembers(discussion, members);
            } else if ("remove".equals(ops)) {
                if (!isOwner(discussion, caller)) {
                    return AppServer.Reply.refuse(NOT_DISCUSSION_OWNER, "only the owner removes members");
                }
                for (JsonElement member : members) {
                    removeMember(discussion, member.getAsJsonObject().get("user_id").getAsString());
                }
            } else {
                throw new AppServer.BadRequest("unknown ops " + ops);
            }
            return AppServer.Reply.ok(discussion);
        });
    }

    /** A member leaves (the user is the caller), or the owner removes the user. */
    private AppServer.Reply removeMember(AppServer.Call call) {
        String userId = call.param("user");
        return withMember(call, (caller, discussion) -> {
            if (!caller.equals(userId) && !isOwner(discussion, caller)) {
                return AppServer.Reply.refuse(NOT_DISCUSSION_OWNER, "only the owner removes members");
            }
            removeMember(discussion, userId);
            return AppServer.Reply.ok(discussion);
        });
    }

    /** ops transfer: the owner hands ownership to a member; ops owner: a member takes it when no one owns it. */
    private AppServer.Reply changeOwner(AppServer.Call call) {
        JsonObject request = call.json();
        return withMember(call, (caller, discussion) -> {
            String ops = request.has("ops") ? request.get("ops").getAsString() : "";
            if ("owner".equals(ops)) {
                if (discussion.has("owner")) {
                    return AppServer.Reply.refuse(NOT_DISCUSSION_OWNER, "the discussion has an owner");
                }
                discussion.add("owner", member(caller, null));
                return AppServer.Reply.ok(discussion);
            }
            if (!isOwner(discussion, caller)) {
                return AppServer.Reply.refuse(NOT_DISCUSSION_OWNER, "only the owner hands ownership on");
            }
            JsonObject owner = request.getAsJsonObject("owner");
            String userId = owner == null ? null : owner.get("user_id").getAsString();
            if (userId == null || !isMember(discussion, userId)) {
                return AppServer.Reply.refuse(NOT_DISCUSSION_MEMBER, "the new owner is not a member");
            }
            discussion.add("owner", member(userId, owner.get("domain_id")));
            return AppServer.Reply.ok(discussion);
        });
    }

    /** A member's settings are merged into the discussion's settings. */
    private AppServer.Reply settings(AppServer.Call call) {
        JsonObject request = call.json();
        return withMember(call, (caller, discussion) -> {
            JsonObject settings = discussion.has("settings") ? discussion.getAsJsonObject("settings") : new JsonObject();
            for (Map.Entry<String, JsonElement> entry : request.entrySet()) {
                settings.add(entry.getKey(), entry.getValue());
            }
            discussion.add("settings", settings);
            return AppServer.Reply.ok(settings);
        });
    }

    /** The owner dismisses the discussion: it is gone for everyone. */
    private AppServer.Reply dismiss(AppServer.Call call) {
        return withMember(call, (caller, discussion) -> {
            if (!isOwner(discussion, caller)) {
                return AppServer.Reply.refuse(NOT_DISCUSSION_OWNER, "only the owner dismisses the discussion");
            }
            discussions.remove(discussion.get("discussion_id").getAsString());
            return AppServer.Reply.ok(null);
        });
    }

    /** Holds a todo of the discussion, changed at modifyTime; its delivery id is the app's key for it. */
    public JsonObject addTodo(String discussionId, String todoId, String deliveryId, long modifyTime) {
        JsonObject todo = new JsonObject();
        JsonObject id = new JsonObject();
        id.addProperty("id", todoId);
        todo.add("todo_id", id);
        JsonObject attribute = new JsonObject();
        attribute.addProperty("name", "delivery_id");
        attribute.addProperty("value", deliveryId);
        JsonArray attributes = new JsonArray();
        attributes.add(attribute);
        todo.add("attributes", attributes);
        todo.addProperty("modify_time", modifyTime);
        todo.addProperty("done", false);
        todo.addProperty("recalled", false);
        todos.computeIfAbsent(discussionId, key -> new ConcurrentHashMap<>()).put(todoId, todo);
        return todo;
    }

    private static JsonArray contents(JsonObject request, JsonObject author) {
        JsonArray contents = new JsonArray();
        if (request.has("contents")) {
            for (JsonElement element : request.getAsJsonArray("contents")) {
                JsonObject content = element.getAsJsonObject().deepCopy();
                content.add("name", author.get("name"));
                content.add("avatar", author.get("avatar"));
                contents.add(content);
            }
        }
        return contents;
    }

    /** A member makes a note; the reply is the note with its new id. */
    private AppServer.Reply createNote(AppServer.Call call) {
        JsonObject request = call.json();
        return withMember(call, (caller, discussion) -> {
            JsonObject note = new JsonObject();
            note.addProperty("id", "note-" + nextId.getAndIncrement());
            for (String field : new String[]{"topic", "format", "remark", "create_time"}) {
                if (request.has(field)) {
                    note.add(field, request.get(field));
                }
            }
            note.add("creator", member(caller, null));
            note.add("contents", contents(request, request));
            notes.computeIfAbsent(call.param("id"), key -> new ConcurrentHashMap<>()).put(note.get("id").getAsString(), note);
            return AppServer.Reply.ok(note);
        });
    }

    /** A member appends contents to a note of the discussion. */
    private AppServer.Reply appendNote(AppServer.Call call) {
        JsonObject request = call.json();
        return withMember(call, (caller, discussion) -> {
            JsonObject note = notes.getOrDefault(call.param("id"), Map.of()).get(call.param("note"));
            if (note == null) {
                return AppServer.Reply.refuse(NOTE_NOT_FOUND, "note not found");
            }
            note.getAsJsonArray("contents").addAll(contents(request, request));
            return AppServer.Reply.ok(note);
        });
    }

    /**
     * The todos changed after refresh_time: the open ones (or, with done, those whose done state
     * matches), with the ids of those done and of those recalled since then.
     */
    private AppServer.Reply todosSince(AppServer.Call call) {
        long since = call.query("refresh_time") == null ? 0 : Long.parseLong(call.query("refresh_time"));
        String done = call.query("done");
        return withMember(call, (caller, discussion) -> {
            JsonArray changed = new JsonArray();
            JsonArray doneIds = new JsonArray();
            JsonArray recalledIds = new JsonArray();
            for (JsonObject todo : todos.getOrDefault(call.param("id"), Map.of()).values()) {
                if (todo.get("modify_time").getAsLong() <= since) {
                    continue;
                }
                String id = todo.getAsJsonObject("todo_id").get("id").getAsString();
                boolean isDone = todo.get("done").getAsBoolean();
                if (todo.get("recalled").getAsBoolean()) {
                    recalledIds.add(id);
                    continue;
                }
                if (isDone) {
                    doneIds.add(id);
                }
                if (done == null || Boolean.parseBoolean(done) == isDone) {
                    changed.add(todo);
                }
            }
            JsonObject result = new JsonObject();
            result.add("todos", changed);
            result.add("done_todo_ids", doneIds);
            result.add("recalled_todo_ids", recalledIds);
            return AppServer.Reply.ok(result);
        });
    }

    private interface TodoCall {
        AppServer.Reply run(String caller, JsonObject todo);
    }

    private AppServer.Reply withTodo(AppServer.Call call, TodoCall todoCall) {
        return withMember(call, (caller, discussion) -> {
            JsonObject todo = todos.getOrDefault(call.param("id"), Map.of()).get(call.param("todo"));
            if (todo == null) {
                return AppServer.Reply.refuse(TODO_NOT_FOUND, "todo not found");
            }
            return todoCall.run(caller, todo);
        });
    }

    private AppServer.Reply listTemplates(AppServer.Call call) {
        if (server.caller(call) == null) {
            return AppServer.tokenNotFound();
        }
        JsonArray result = new JsonArray();
        templates.values().forEach(result::add);
        return AppServer.Reply.ok(result);
    }

    private AppServer.Reply templateFeatures(AppServer.Call call) {
        if (server.caller(call) == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject template = templates.get(call.param("template"));
        if (template == null) {
            return AppServer.Reply.refuse(TEMPLATE_NOT_FOUND, "template not found");
        }
        return AppServer.Reply.ok(field("features", template));
    }

    private interface TemplateCall {
        AppServer.Reply run(String caller, JsonObject discussion, JsonObject template);
    }

    /** Runs the call for a member of a discussion made from a template. */
    private AppServer.Reply withTemplate(AppServer.Call call, TemplateCall templateCall) {
        return withMember(call, (caller, discussion) -> {
            JsonElement template = discussion.get("template");
            if (template == null || !template.isJsonObject()) {
                return AppServer.Reply.refuse(NOT_TEMPLATE_DISCUSSION, "the discussion has no template");
            }
            return templateCall.run(caller, discussion, template.getAsJsonObject());
        });
    }

    /** {name: the template's list (empty when it has none)} */
    private static JsonObject field(String name, JsonObject template) {
        JsonObject result = new JsonObject();
        result.add(name, template.has(name) ? template.get(name) : new JsonArray());
        return result;
    }

    private static JsonArray listIn(JsonObject request, String name) {
        if (!request.has(name) || !request.get(name).isJsonArray()) {
            throw new AppServer.BadRequest(name + " missing");
        }
        return request.getAsJsonArray(name);
    }

    private static boolean removeById(JsonArray list, String id) {
        boolean removed = false;
        for (int i = list == null ? -1 : list.size() - 1; i >= 0; i--) {
            if (id.equals(list.get(i).getAsJsonObject().get("id").getAsString())) {
                list.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    /** Deletes the member tag, which its members lose too. */
    private AppServer.Reply removeTag(AppServer.Call call) {
        return withTemplate(call, (caller, discussion, template) -> {
            String tagId = call.param("tag");
            if (!removeById(template.getAsJsonArray("tags"), tagId)) {
                return AppServer.Reply.refuse(TEMPLATE_NOT_FOUND, "tag not found");
            }
            for (JsonElement member : discussion.getAsJsonArray("members")) {
                JsonElement tags = member.getAsJsonObject().get("tags");
                if (tags != null && tags.isJsonArray()) {
                    tags.getAsJsonArray().remove(new com.google.gson.JsonPrimitive(tagId));
                }
            }
            return AppServer.Reply.ok(field("tags", template));
        });
    }

    /** Each named member (who must be one) carries the given tag ids, of tags the template holds. */
    private AppServer.Reply setMemberTags(AppServer.Call call) {
        JsonArray given = listIn(call.json(), "members");
        return withTemplate(call, (caller, discussion, template) -> {
            JsonArray tags = template.has("tags") ? template.getAsJsonArray("tags") : new JsonArray();
            Map<JsonObject, JsonArray> changes = new java.util.LinkedHashMap<>();
            for (JsonElement element : given) {
                JsonObject item = element.getAsJsonObject();
                JsonObject member = null;
                for (JsonElement held : discussion.getAsJsonArray("members")) {
                    if (held.getAsJsonObject().get("user_id").getAsString().equals(item.get("user_id").getAsString())) {
                        member = held.getAsJsonObject();
                    }
                }
                if (member == null) {
                    return AppServer.Reply.refuse(NOT_DISCUSSION_MEMBER, "not a member of the discussion");
                }
                JsonArray tagIds = item.has("tags") && item.get("tags").isJsonArray() ? item.getAsJsonArray("tags") : new JsonArray();
                for (JsonElement tagId : tagIds) {
                    if (!hasId(tags, tagId.getAsString())) {
                        return AppServer.Reply.refuse(TEMPLATE_NOT_FOUND, "tag not found");
                    }
                }
                changes.put(member, tagIds);
            }
            changes.forEach((member, tagIds) -> member.add("tags", tagIds));
            return AppServer.Reply.ok(null);
        });
    }

    private static boolean hasId(JsonArray list, String id) {
        for (JsonElement element : list) {
            if (id.equals(element.getAsJsonObject().get("id").getAsString())) {
                return true;
            }
        }
        return false;
    }
}
