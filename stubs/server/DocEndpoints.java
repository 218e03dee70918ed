/* Part of the stand-in for the app's own server (see AppServer): the docs center's volumes and the items in them. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Volumes (an org's, an employee's or a custom share space, kept under the owner's org code; a
 * space can be associated with other orgs too) hold items (files and folders, each under a parent
 * folder, "" at the top). Each org keeps its volume settings (which kinds are switched). Each member of a volume holds acl bits there: 0x4 reads, 0x10000 adds
 * and changes items. A folder's page lists its items in the order they were added; an item is
 * renamed by a POST with its new name (ops "rename", or none). A member shares an item as a link
 * (ops "share"), with a password, an expiry time and a download limit; the shares are listed by
 * their creator and by item. A writer sets the volume's switches (ops "chmod": watermark, read-only, sharing).
 * Each user keeps collections of items (body type "favorite" or "recently_usage", through volumes/favorites or an
 * item's ops "favorite"), latest first, listed per org. A user moves their own volumes into another org (POST transfer).
 * A writer moves items into the trash (an item's ops "trash", the body's ids), where each is kept under its own id for
 * TRASH_KEPT: listed latest first to the volume's writers, put back (POST) or removed for good (DELETE). Items carry
 * an expired_time (none: never), and the org's items expiring before a time are listed (volumes/expiring-items).
 * A manager (0x8000) adds members to a volume (or through one of its items) with a role: each of the body's scopes is a
 * member's path, ending in the user (ops "add" of authorization).
 * A writer uploads a file into a folder: the digest check (type "digest", the file's MD5 as the item, the folder's
 * parent_id) opens an upload under a new id, its chunks (type "id", that id as the item, each with its Content-Range) add
 * the bytes, and the last one keeps the file as the media of that id, which a create names (media_id) to put the file in
 * the upload's folder, with its MD5 and byte size. A reader downloads a file's bytes (GET of the item, no ops).
 */
public final class DocEndpoints {

    /** Every bit: what a volume's owner holds. */
    public static final int OWNER_ACL = 0x1ffff;
    public static final int READ = 0x4;
    public static final int WRITE = 0x10000;
    /** Gives members their roles. */
    public static final int MANAGE = 0x8000;

    private final AppServer server;
    /** volume id -> the volume: id, type, owner_code, name */
    public final Map<String, JsonObject> volumes = new ConcurrentHashMap<>();
    /** volume id -> user id -> acl */
    public final Map<String, Map<String, Integer>> members = new ConcurrentHashMap<>();
    /** org code -> whether its members may make their own share spaces (true unless set) */
    public final Map<String, Boolean> customVolumeEnabled = new ConcurrentHashMap<>();
    /** org code -> its volume settings, each {type, enabled} */
    public final Map<String, List<JsonObject>> settings = new ConcurrentHashMap<>();
    /** volume id -> its items, in the order added */
    public final Map<String, List<JsonObject>> items = new ConcurrentHashMap<>();
    /** the share links, in the order made: id, item, share_name, password, creator, expire_time, url, ... */
    public final List<JsonObject> shares = new CopyOnWriteArrayList<>();
    /** item id -> its versions, oldest first: id, item_id, volume_id, media_id, name, size, modified_time, modifier, version */
    public final Map<String, List<JsonObject>> histories = new ConcurrentHashMap<>();
    /** user id -> the items the user collected, latest first: collection_id (the item), collection_type, favorite_time, ... */
    public final Map<String, List<JsonObject>> collections = new ConcurrentHashMap<>();
    /** item id -> its trash entry (a collection of type "trash", favorite_time the deletion), the item under "item" */
    public final Map<String, JsonObject> trash = new ConcurrentHashMap<>();
    public static final long TRASH_KEPT = 30L * 24 * 60 * 60 * 1000;
    /** How long a new share link stays valid unless its creator picks another time. */
    public static final long DEFAULT_SHARE_DURATION = 7L * 24 * 60 * 60 * 1000;
    /** role id -> the role members are given: its name and the acl it grants (the same roles in every org) */
    public final Map<String, JsonObject> roles = new java.util.LinkedHashMap<>();
    /** upload id -> the upload under way: its parent_id, file_name and MD5 */
    private final Map<String, String[]> uploads = new ConcurrentHashMap<>();
    /** upload id -> the bytes received so far */
    private final Map<String, ByteArrayOutputStream> received = new ConcurrentHashMap<>();

    DocEndpoints(AppServer server) {
        this.server = server;
        addRole("owner", "Owner", OWNER_ACL);
        addRole("editor", "Editor", OWNER_ACL & ~0x8000);
        addRole("viewer", "Viewer", READ);
    }

    public void addRole(String id, String name, int acl) {
        JsonObject role = new JsonObject();
        role.addProperty("id", id);
        role.addProperty("name", name);
        role.addProperty("acl", acl);
        roles.put(id, role);
    }

    /** The role a member's acl matches (the one granting no more than it), "" when none does. */
    private JsonObject roleFor(int acl) {
        JsonObject found = null;
        for (JsonObject role : roles.values()) {
            int grants = role.get("acl").getAsInt();
            if ((grants & acl) == grants && (found == null || grants > found.get("acl").getAsInt())) {
                found = role;
            }
        }
        return found;
    }

    void register() {
        server.route("GET", "volumes/trashes", this::trashOf);
        server.route("POST", "volumes/trashes/{item}", this::restore);
        server.route("DELETE", "volumes/trashes/{item}", this::purge);
        server.route("GET", "volumes/expiring-items", this::expiring);
        server.route("POST", "volumes/{volume}/authorization", this::authorize);
        server.route("POST", "volumes/{volume}/{item}/authorization", this::authorize);
        server.route("GET", "volumes/favorites", call -> collected(call, "favorite"));
        server.route("GET", "volumes/recently-items", call -> collected(call, "recently_usage"));
        server.route("POST", "volumes/favorites", this::collect);
        server.route("POST", "volumes/{volume}/transfer", this::transfer);
        server.route("GET", "volumes/roles", this::rolesOf);
        server.route("POST", "volumes/share-items", this::expireShares);
        server.route("GET", "volumes/{volume}/role-view", this::roleView);
        server.route("GET", "volumes/{volume}/{item}/role-view", this::roleView);
        server.route("GET", "volumes/{volume}/{item}/histories", this::histories);
        server.route("POST", "volumes/{volume}/{item}/rollback", this::rollback);
        server.route("GET", "volumes", this::volumesOf);
        server.route("GET", "volumes/settings", this::settingsOf);
        server.route("GET", "volumes/associates", this::associatesOf);
        server.route("GET", "volumes/share-items", this::sharesOf);
        server.route("GET", "volumes/{volume}/{item}/share-items", this::itemShares);
        server.route("GET", "volumes/{volume}", this::list);
        server.route("POST", "volumes/{volume}", this::create);
        server.route("GET", "volumes/{volume}/info", this::info);
        server.route("GET", "volumes/{volume}/{item}/role", this::itemRole);
        server.route("POST", "volumes/{volume}/{item}", this::itemOps);
        server.route("POST", "volumes/{volume}/", this::itemOps); // a digest check with no digest yet
        server.route("GET", "volumes/{volume}/{item}", this::translate);
    }

    /** Adds a volume of the owner (an org code) with its owning user; returns its id (an employee's own: its employee id). */
    public String addVolume(String ownerCode, String type, String name, String ownerUser) {
        String id = "employee".equals(type) ? ownerCode + "-" + ownerUser : UUID.randomUUID().toString();
        JsonObject volume = new JsonObject();
        volume.addProperty("id", id);
        volume.addProperty("type", type);
        volume.addProperty("owner_code", ownerCode);
        volume.addProperty("name", name);
        volume.add("associated_orgs", new JsonArray());
        volumes.put(id, volume);
        items.put(id, new CopyOnWriteArrayList<>());
        members.computeIfAbsent(id, v -> new ConcurrentHashMap<>()).put(ownerUser, OWNER_ACL);
        return id;
    }

    /** Shares the volume with another org: it shows among that org's associated spaces. */
    public void associate(String volumeId, String orgCode) {
        volumes.get(volumeId).getAsJsonArray("associated_orgs").add(orgCode);
    }

    public void setSetting(String orgCode, String type, boolean enabled) {
        JsonObject setting = new JsonObject();
        setting.addProperty("type", type);
        setting.addProperty("enabled", enabled);
        settings.computeIfAbsent(orgCode, o -> new CopyOnWriteArrayList<>()).add(setting);
    }

    public void addMember(String volumeId, String user, int acl) {
        members.computeIfAbsent(volumeId, v -> new ConcurrentHashMap<>()).put(user, acl);
    }

    /** Adds a file or folder ("file" / "directory") under parentId ("" at the top); returns it. */
    public JsonObject addItem(String volumeId, String parentId, String name, String type, long size, String ownerUser) {
        JsonObject volume = volumes.get(volumeId);
        JsonObject item = new JsonObject();
        long now = System.currentTimeMillis();
        item.addProperty("id", UUID.randomUUID().toString());
        item.addProperty("volume_id", volumeId);
        item.addProperty("volume_type", volume.get("type").getAsString());
        item.addProperty("owner_code", volume.get("owner_code").getAsString());
        item.addProperty("parent_id", parentId);
        item.addProperty("name", name);
        item.addProperty("display_name", name);
        item.addProperty("type", type);
        int dot = name.lastIndexOf('.');
        item.addProperty("extension", "file".equals(type) && dot >= 0 ? name.substring(dot + 1) : "");
        item.addProperty("file_type", item.get("extension").getAsString().toLowerCase().matches("jpe?g|png|gif|bmp|webp") ? "image" : type);
        item.addProperty("size", size);
        item.addProperty("create_time", now);
        item.addProperty("last_modify_time", now);
        JsonObject owner = new JsonObject();
        owner.addProperty("id", ownerUser);
        item.add("owner", owner);
        items.get(volumeId).add(item);
        recordVersion(item, ownerUser);
        return item;
    }

    /** Keeps the item as it now is as its newest version. */
    private void recordVersion(JsonObject item, String modifier) {
        List<JsonObject> versions = histories.computeIfAbsent(item.get("id").getAsString(), i -> new CopyOnWriteArrayList<>());
        JsonObject version = new JsonObject();
        version.addProperty("id", UUID.randomUUID().toString());
        version.addProperty("item_id", item.get("id").getAsString());
        version.addProperty("volume_id", item.get("volume_id").getAsString());
        version.addProperty("media_id", item.has("media_id") ? item.get("media_id").getAsString() : "");
        version.addProperty("name", item.get("name").getAsString());
        version.addProperty("display_name", item.get("display_name").getAsString());
        version.addProperty("size", item.get("size").getAsLong());
        version.addProperty("modified_time", item.get("last_modify_time").getAsLong());
        version.addProperty("modifier", modifier);
        version.addProperty("version", String.valueOf(versions.size() + 1));
        versions.add(version);
    }

    private int aclOf(String volumeId, String user) {
        Map<String, Integer> of = members.get(volumeId);
        Integer acl = of == null || user == null ? null : of.get(user);
        return acl == null ? 0 : acl;
    }

    private static int number(AppServer.Call call, String name, int otherwise) {
        String value = call.query(name);
        if (value == null || value.isEmpty()) {
            return otherwise;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new AppServer.BadRequest(name + " must be a number");
        }
    }

    private static String ownerCode(AppServer.Call call) {
        String ownerCode = call.query("owner_code");
        if (ownerCode == null || ownerCode.isEmpty()) {
            throw new AppServer.BadRequest("owner_code is needed");
        }
        return ownerCode;
    }

    /** A volume as the app reads it, with the caller's acl there. */
    private JsonObject shown(JsonObject volume, int acl, boolean associated) {
        JsonObject shown = volume.deepCopy();
        shown.remove("associated_orgs");
        shown.addProperty("volume_id", volume.get("id").getAsString());
        shown.addProperty("acl", acl);
        shown.addProperty("associated", associated ? 1 : 0);
        long used = 0;
        for (JsonObject item : items.get(volume.get("id").getAsString())) {
            used += item.get("size").getAsLong();
        }
        shown.addProperty("used_size", used);
        return shown;
    }

    /** The org's own volumes the caller can read, and whether the org lets members make share spaces. */
    private AppServer.Reply volumesOf(AppServer.Call call) {
        String user = server.caller(call);
        if (user == null) {
            return AppServer.tokenNotFound();
        }
        String ownerCode = ownerCode(call);
        JsonArray list = new JsonArray();
        for (JsonObject volume : volumes.values()) {
            int acl = aclOf(volume.get("id").getAsString(), user);
            if (ownerCode.equals(volume.get("owner_code").getAsString()) && (acl & READ) != 0) {
                list.add(shown(volume, acl, false));
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("custom_volume_enabled", customVolumeEnabled.getOrDefault(ownerCode, true));
        result.add("volumes", list);
        return AppServer.Reply.ok(result);
    }

    /** The volumes other owners share with the org, those the caller can read. */
    private AppServer.Reply associatesOf(AppServer.Call call) {
        String user = server.caller(call);
        if (user == null) {
            return AppServer.tokenNotFound();
        }
        String ownerCode = ownerCode(call);
        JsonArray records = new JsonArray();
        for (JsonObject volume : volumes.values()) {
            int acl = aclOf(volume.get("id").getAsString(), user);
            if (volume.getAsJsonArray("associated_orgs").contains(new com.google.gson.JsonPrimitive(ownerCode)) && (acl & READ) != 0) {
                JsonObject shown = shown(volume, acl, true);
                shown.addProperty("owner_code", ownerCode);
                records.add(shown);
            }
        }
        JsonObject result = new JsonObject();
        result.add("records", records);
        return AppServer.Reply.ok(result);
    }

    private AppServer.Reply settingsOf(AppServer.Call call) {
        if (server.caller(call) == null) {
            return AppServer.tokenNotFound();
        }
        JsonArray list = new JsonArray();
        for (JsonObject setting : settings.getOrDefault(ownerCode(call), List.of())) {
            list.add(setting);
        }
        return AppServer.Reply.ok(list);
    }

    /**
     * One page (skip, limit) of a folder's items (parent_id, "" for the top), with the caller's acl there.
     * With a keyword (kw), the items whose names hold it (any case): in the folder, or anywhere in the
     * volume when global is "true".
     */
    private AppServer.Reply list(AppServer.Call call) {
        String user = server.caller(call);
        if (user == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject volume = volumes.get(call.param("volume"));
        if (volume == null || !volume.get("type").getAsString().equals(call.query("volume_type"))) {
            return AppServer.Reply.refuse(404, "no such volume");
        }
        int acl = aclOf(call.param("volume"), user);
        if ((acl & READ) == 0) {
            return AppServer.Reply.refuse(403, "no permission");
        }
        String parentId = call.query("parent_id") == null ? "" : call.query("parent_id");
        String keyword = call.query("kw") == null ? "" : call.query("kw").toLowerCase();
        boolean everywhere = !keyword.isEmpty() && "true".equals(call.query("global"));
        int skip = number(call, "skip", 0);
        int limit = number(call, "limit", 20);
        JsonArray records = new JsonArray();
        int total = 0;
        for (JsonObject item : items.get(call.param("volume"))) {
            if (!everywhere && !parentId.equals(item.get("parent_id").getAsString())
                    || !item.get("name").getAsString().toLowerCase().contains(keyword)) {
                continue;
            }
            if (total >= skip && total < skip + limit) {
                JsonObject record = item.deepCopy();
                record.addProperty("acl", acl);
                records.add(record);
            }
            total++;
        }
        JsonObject result = new JsonObject();
        result.addProperty("volume_type", volume.get("type").getAsString());
        result.add("records", records);
        result.addProperty("total_count", total);
        result.addProperty("acl", acl);
        result.addProperty("readonly", (acl & WRITE) == 0);
        return AppServer.Reply.ok(result);
    }

    /**
     * ops "create": a new item from the body: a file of an uploaded media (media_id), else a folder,
     * under parent_id ("" at the top).
     */
    private AppServer.Reply create(AppServer.Call call) {
        String user = server.caller(call);
        if (user == null) {
            return AppServer.tokenNotFound();
        }
        String volumeId = call.param("volume");
        if (!volumes.containsKey(volumeId)) {
            return AppServer.Reply.refuse(404, "no such volume");
        }
        if ("share".equals(call.query("ops"))) {
            return share(call, user, volumeId);
        }
        if ((aclOf(volumeId, user) & WRITE) == 0) {
            return AppServer.Reply.refuse(403, "no permission");
        }
        if ("chmod".equals(call.query("ops"))) {
            return chmod(call, volumeId);
        }
        if (!"create".equals(call.query("ops"))) {
            return AppServer.Reply.refuse(400, "unknown ops");
        }
        JsonObject body = call.json();
        String name = body.has("name") ? body.get("name").getAsString().trim() : "";
        if (name.isEmpty()) {
            return AppServer.Reply.refuse(400, "name is needed");
        }
        String[] upload = body.has("media_id") ? uploads.get(body.get("media_id").getAsString()) : null;
        String parentId = body.has("parent_id") ? body.get("parent_id").getAsString() : upload != null ? upload[0] : "";
        boolean file = body.has("media_id") && !body.get("media_id").getAsString().isEmpty();
        MediaEndpoints.Media media = file ? server.media.medias.get(body.get("media_id").getAsString()) : null;
        JsonObject item = addItem(volumeId, parentId, name, file ? "file" : "directory", media == null ? 0 : media.data.length, user);
        if (file) {
            item.addProperty("media_id", body.get("media_id").getAsString());
            item.addProperty("md5", upload == null ? "" : upload[2]);
        }
        return AppServer.Reply.ok(item);
    }

    /** The digest check (type "digest") opens an upload; a chunk (type "id") adds its bytes. Both answer the upload's state: 1 while more is due. */
    private AppServer.Reply upload(AppServer.Call call, String user) {
        if ((aclOf(call.param("volume"), user) & WRITE) == 0) {
            return AppServer.Reply.refuse(403, "no permission");
        }
        JsonObject digest = new JsonObject();
        long size = Long.parseLong(call.query("file_size"));
        if ("digest".equals(call.query("type"))) {
            String id = UUID.randomUUID().toString();
            uploads.put(id, new String[]{call.query("parent_id") == null ? "" : call.query("parent_id"), call.query("file_name"),
                    call.param("item") == null ? "" : call.param("item")});
            received.put(id, new ByteArrayOutputStream());
            digest.addProperty("id", id);
            digest.addProperty("file_size", size);
            digest.addProperty("state", 1);
            return AppServer.Reply.ok(digest);
        }
        ByteArrayOutputStream bytes = received.get(call.param("item"));
        Matcher range = Pattern.compile("bytes (\\d+)-\\d+/\\d+").matcher(call.headers.getOrDefault("content-range", ""));
        if (bytes == null || !range.matches() || Long.parseLong(range.group(1)) != bytes.size()) {
            return AppServer.Reply.refuse(404, "no such upload");
        }
        bytes.write(call.body, 0, call.body.length);
        if (bytes.size() >= size) {
            server.media.medias.put(call.param("item"), new MediaEndpoints.Media(uploads.get(call.param("item"))[1], bytes.toByteArray(), user));
        }
        digest.addProperty("id", call.param("item"));
        digest.addProperty("start", bytes.size());
        digest.addProperty("file_size", size);
        digest.addProperty("completed", bytes.size() >= size);
        digest.addProperty("state", bytes.size() >= size ? 0 : 1);
        return AppServer.Reply.ok(digest);
    }

    /** A volume's settings for the caller: watermark, read-only, sharing and a share's default expiry, size, and the caller's acl there. */
    private AppServer.Reply info(AppServer.Call call) {
        String user = server.caller(call);
        if (user == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject volume = volumes.get(call.param("volume"));
        int acl = volume == null ? 0 : aclOf(call.param("volume"), user);
        if ((acl & READ) == 0) {
            return AppServer.Reply.refuse(volume == null ? 404 : 403, volume == null ? "no such volume" : "no permission");
        }
        JsonObject info = shown(volume, acl, false);
        info.addProperty("readonly", (acl & WRITE) == 0);
        info.addProperty("shareable", true);
        info.addProperty("default_expire_duration", DEFAULT_SHARE_DURATION);
        return AppServer.Reply.ok(info);
    }

    /** One item with the acl the caller holds on it (0 when the caller is no member). */
    private AppServer.Reply itemRole(AppServer.Call call) {
        String user = server.caller(call);
        if (user == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject item = null;
        for (JsonObject candidate : items.getOrDefault(call.param("volume"), List.of())) {
            if (candidate.get("id").getAsString().equals(call.param("item"))) {
                item = candidate;
            }
        }
        if (item == null) {
            return AppServer.Reply.refuse(404, "no such item");
        }
        int acl = aclOf(call.param("volume"), user);
        if (acl == 0) {
            return AppServer.Reply.refuse(403, "no permission");
        }
        JsonObject result = new JsonObject();
        result.addProperty("acl", acl);
        JsonObject shown = item.deepCopy();
        shown.addProperty("acl", acl);
        result.add("item", shown);
        return AppServer.Reply.ok(result);
    }

    /** An operation (query ops) on one item: "rename" (or none) takes the body's name; "favorite" collects it. */
    private AppServer.Reply itemOps(AppServer.Call call) {
        String user = server.caller(call);
        if (user == null) {
            return AppServer.tokenNotFound();
        }
        if ("favorite".equals(call.query("ops"))) {
            return collect(call);
        }
        if (call.query("type") != null) {
            return upload(call, user);
        }
        String volumeId = call.param("volume");
        List<JsonObject> of = items.get(volumeId);
        JsonObject item = null;
        for (JsonObject candidate : of == null ? List.<JsonObject>of() : of) {
            if (candidate.get("id").getAsString().equals(call.param("item"))) {
                item = candidate;
            }
        }
        if (item == null) {
            return AppServer.Reply.refuse(404, "no such item");
        }
        if ((aclOf(volumeId, user) & WRITE) == 0) {
            return AppServer.Reply.refuse(403, "no permission");
        }
        String ops = call.query("ops") == null ? "" : call.query("ops");
        if ("trash".equals(ops)) {
            return moveToTrash(call, user, volumeId);
        }
        if (!ops.isEmpty() && !"rename".equals(ops)) {
            return AppServer.Reply.refuse(400, "unknown ops");
        }
        JsonObject body = call.json();
        String name = body.has("name") ? body.get("name").getAsString().trim() : "";
        if (name.isEmpty()) {
            return AppServer.Reply.refuse(400, "name is needed");
        }
        item.addProperty("name", name);
        item.addProperty("display_name", name);
        item.addProperty("last_modify_time", System.currentTimeMillis());
        recordVersion(item, user);
        return AppServer.Reply.ok(item);
    }

    /** Puts the body's item (item_id, in a volume the caller reads) first in the caller's collection of the body's type. */
    private AppServer.Reply collect(AppServer.Call call) {
        String user = server.caller(call);
        if (user == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject body = call.json();
        String itemId = body.has("item_id") ? body.get("item_id").getAsString() : "";
        String type = body.has("type") ? body.get("type").getAsString() : "";
        if (!"favorite".equals(type) && !"recently_usage".equals(type)) {
            return AppServer.Reply.refuse(400, "unknown type");
        }
        JsonObject item = null;
        for (String volumeId : items.keySet()) {
            JsonObject found = itemOf(volumeId, itemId);
            if (found != null && (aclOf(volumeId, user) & READ) != 0) {
                item = found;
            }
        }
        if (item == null) {
            return AppServer.Reply.refuse(404, "no such item");
        }
        List<JsonObject> of = collections.computeIfAbsent(user, u -> new CopyOnWriteArrayList<>());
        of.removeIf(c -> c.get("collection_id").getAsString().equals(itemId) && c.get("collection_type").getAsString().equals(type));
        JsonObject collected = entryOf(item, type, user);
        collected.addProperty("id", UUID.randomUUID().toString());
        of.add(0, collected);
        return AppServer.Reply.ok(collected);
    }

    /** The item as a collection of the type holds it, collected now by the user. */
    private JsonObject entryOf(JsonObject item, String type, String user) {
        JsonObject collected = new JsonObject();
        collected.addProperty("collection_id", item.get("id").getAsString());
        collected.addProperty("collection_type", type);
        collected.addProperty("owner_id", user);
        for (String field : new String[]{"volume_id", "volume_type", "owner_code", "parent_id"}) {
            collected.add(field, item.get(field));
        }
        collected.add("item_type", item.get("type"));
        collected.add("item_name", item.get("name"));
        collected.add("item_file_type", item.get("extension"));
        collected.add("item_owner_id", item.getAsJsonObject("owner").get("id"));
        collected.add("item_create_time", item.get("create_time"));
        collected.add("cost", item.get("size"));
        collected.addProperty("favorite_time", System.currentTimeMillis());
        collected.addProperty("acl", aclOf(item.get("volume_id").getAsString(), user));
        return collected;
    }

    /** ops "trash": the body's items (ids, else the path's item) leave the volume for the trash, for a writer. */
    private AppServer.Reply moveToTrash(AppServer.Call call, String user, String volumeId) {
        JsonObject body = call.json();
        JsonArray ids = body.has("ids") && body.get("ids").isJsonArray() ? body.getAsJsonArray("ids") : new JsonArray();
        if (ids.isEmpty()) {
            ids.add(call.param("item"));
        }
        for (com.google.gson.JsonElement id : ids) {
            JsonObject item = itemOf(volumeId, id.getAsString());
            if (item == null) {
                return AppServer.Reply.refuse(404, "no such item");
            }
            JsonObject entry = entryOf(item, "trash", user);
            entry.addProperty("id", item.get("id").getAsString());
            entry.addProperty("item_expire_time", entry.get("favorite_time").getAsLong() + TRASH_KEPT);
            entry.add("item", item);
            trash.put(item.get("id").getAsString(), entry);
            items.get(volumeId).remove(item);
        }
        return AppServer.Reply.ok(ids);
    }

    /** The trash entry the path names, for a writer of its volume; null with the refusal in reply[0]. */
    private JsonObject trashed(AppServer.Call call, AppServer.Reply[] reply) {
        String user = server.caller(call);
        JsonObject entry = trash.get(call.param("item"));
        reply[0] = user == null ? AppServer.tokenNotFound() : entry == null ? AppServer.Reply.refuse(404, "no such item")
                : (aclOf(entry.get("volume_id").getAsString(), user) & WRITE) == 0 ? AppServer.Reply.refuse(403, "no permission") : null;
        return reply[0] == null ? entry : null;
    }

    /** The org's trash (owner_code) in the volumes the caller writes, latest deletion first, one page (skip, limit). */
    private AppServer.Reply trashOf(AppServer.Call call) {
        String user = server.caller(call);
        if (user == null) {
            return AppServer.tokenNotFound();
        }
        String ownerCode = ownerCode(call);
        List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonObject entry : trash.values()) {
            if (ownerCode.equals(entry.get("owner_code").getAsString()) && (aclOf(entry.get("volume_id").getAsString(), user) & WRITE) != 0) {
                JsonObject shown = entry.deepCopy();
                shown.remove("item");
                found.add(shown);
            }
        }
        found.sort((a, b) -> Long.compare(b.get("favorite_time").getAsLong(), a.get("favorite_time").getAsLong()));
        JsonArray list = new JsonArray();
        found.stream().skip(number(call, "skip", 0)).limit(number(call, "limit", 20)).forEach(list::add);
        return AppServer.Reply.ok(list);
    }

    /** Puts a trashed item back where it was (ops "restore"); one kept past its time is gone for good (ops "delete"). */
    private AppServer.Reply restore(AppServer.Call call) {
        AppServer.Reply[] refused = {null};
        JsonObject entry = trashed(call, refused);
        if (entry == null) {
            return refused[0];
        }
        trash.remove(call.param("item"));
        JsonObject result = new JsonObject();
        JsonArray back = new JsonArray();
        List<JsonObject> of = items.get(entry.get("volume_id").getAsString());
        if (entry.get("item_expire_time").getAsLong() <= System.currentTimeMillis() || of == null) {
            back.add(call.param("item"));
            result.addProperty("ops", "delete");
        } else {
            of.add(entry.getAsJsonObject("item"));
            back.add(entry.getAsJsonObject("item"));
            result.addProperty("ops", "restore");
        }
        result.add("items", back);
        return AppServer.Reply.ok(result);
    }

    /** Removes a trashed item for good. */
    private AppServer.Reply purge(AppServer.Call call) {
        AppServer.Reply[] refused = {null};
        JsonObject entry = trashed(call, refused);
        if (entry == null) {
            return refused[0];
        }
        trash.remove(call.param("item"));
        histories.remove(call.param("item"));
        return AppServer.Reply.ok(call.param("item"));
    }

    /** The items of the org's volumes (owner_code) the caller reads that expire before expire_time. */
    private AppServer.Reply expiring(AppServer.Call call) {
        String user = server.caller(call);
        if (user == null) {
            return AppServer.tokenNotFound();
        }
        String ownerCode = ownerCode(call);
        long before;
        try {
            before = Long.parseLong(call.query("expire_time"));
        } catch (NumberFormatException e) {
            throw new AppServer.BadRequest("expire_time must be a number");
        }
        JsonArray records = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> volume : items.entrySet()) {
            int acl = aclOf(volume.getKey(), user);
            for (JsonObject item : volume.getValue()) {
                if ((acl & READ) != 0 && ownerCode.equals(item.get("owner_code").getAsString())
                        && item.has("expired_time") && item.get("expired_time").getAsLong() < before) {
                    JsonObject record = item.deepCopy();
                    record.addProperty("acl", acl);
                    records.add(record);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("total_count", records.size());
        result.add("records", records);
        return AppServer.Reply.ok(result);
    }

    /** ops "add": the body's scopes become members of the volume with the body's role (role_id), for a manager. */
    private AppServer.Reply authorize(AppServer.Call call) {
        String user = server.caller(call);
        if (user == null) {
            return AppServer.tokenNotFound();
        }
        String volumeId = call.param("volume");
        if (!volumes.containsKey(volumeId) || call.param("item") != null && itemOf(volumeId, call.param("item")) == null) {
            return AppServer.Reply.refuse(404, "no such item");
        }
        if ((aclOf(volumeId, user) & MANAGE) == 0) {
            return AppServer.Reply.refuse(403, "no permission");
        }
        if (!"add".equals(call.query("ops"))) {
            return AppServer.Reply.refuse(400, "unknown ops");
        }
        JsonObject body = call.json();
        JsonObject role = body.has("role_id") ? roles.get(body.get("role_id").getAsString()) : null;
        if (role == null) {
            return AppServer.Reply.refuse(404, "no such role");
        }
        JsonArray scopes = body.has("scopes") ? body.getAsJsonArray("scopes") : new JsonArray();
        if (scopes.isEmpty()) {
            return AppServer.Reply.refuse(400, "scopes are needed");
        }
        for (com.google.gson.JsonElement scope : scopes) {
            String[] path = scope.getAsString().split("/");
            addMember(volumeId, path[path.length - 1], role.get("acl").getAsInt());
        }
        return AppServer.Reply.ok(scopes.size());
    }

    /** The caller's collection of one type in the org (owner_code), latest first. */
    private AppServer.Reply collected(AppServer.Call call, String type) {
        String user = server.caller(call);
        if (user == null) {
            return AppServer.tokenNotFound();
        }
        String ownerCode = ownerCode(call);
        JsonArray list = new JsonArray();
        for (JsonObject collected : collections.getOrDefault(user, List.of())) {
            if (type.equals(collected.get("collection_type").getAsString()) && ownerCode.equals(collected.get("owner_code").getAsString())) {
                list.add(collected);
            }
        }
        return AppServer.Reply.ok(list);
    }

    /**
     * Moves the caller's own volumes (type "employee") and their items into the org the body's owner_code names; the
     * path names the caller's employee in that org (the contacts' "org-user" id). Answers how many moved.
     */
    private AppServer.Reply transfer(AppServer.Call call) {
        String user = server.caller(call);
        if (user == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject body = call.json();
        String ownerCode = body.has("owner_code") && !body.get("owner_code").isJsonNull() ? body.get("owner_code").getAsString() : "";
        if (ownerCode.isEmpty()) {
            return AppServer.Reply.refuse(400, "owner_code is needed");
        }
        if (!call.param("volume").equals(ownerCode + "-" + user)) {
            return AppServer.Reply.refuse(403, "not the caller's employee in " + ownerCode);
        }
        int moved = 0;
        for (JsonObject volume : volumes.values()) {
            String id = volume.get("id").getAsString();
            if ("employee".equals(volume.get("type").getAsString()) && aclOf(id, user) == OWNER_ACL
                    && !ownerCode.equals(volume.get("owner_code").getAsString())) {
                volume.addProperty("owner_code", ownerCode);
                for (JsonObject item : items.get(id)) {
                    item.addProperty("owner_code", ownerCode);
                }
                moved++;
            }
        }
        return AppServer.Reply.ok(moved);
    }

    private JsonObject itemOf(String volumeId, String itemId) {
        for (JsonObject candidate : items.getOrDefault(volumeId, List.of())) {
            if (candidate.get("id").getAsString().equals(itemId)) {
                return candidate;
            }
        }
        return null;
    }

    /** ops "share": a link to the body's item (id) for a reader of the volume, with its password, expiry and limit. */
    private AppServer.Reply share(AppServer.Call call, String user, String volumeId) {
        if ((aclOf(volumeId, user) & READ) == 0) {
            return AppServer.Reply.refuse(403, "no permission");
        }
        JsonObject body = call.json();
        JsonObject item = itemOf(volumeId, body.has("id") ? body.get("id").getAsString() : "");
        if (item == null) {
            return AppServer.Reply.refuse(404, "no such item");
        }
        String password = body.has("password") ? body.get("password").getAsString() : "";
        long expireTime = body.has("expire_time") ? body.get("expire_time").getAsLong() : 0;
        if (expireTime <= System.currentTimeMillis()) {
            return AppServer.Reply.refuse(400, "the expiry time has passed");
        }
        String id = UUID.randomUUID().toString();
        JsonObject share = new JsonObject();
        share.addProperty("id", id);
        share.add("item", item.deepCopy());
        share.addProperty("share_type", item.get("type").getAsString());
        share.addProperty("share_name", item.get("name").getAsString());
        share.addProperty("password", password);
        JsonObject creator = new JsonObject();
        creator.addProperty("id", user);
        share.add("creator", creator);
        share.addProperty("create_time", System.currentTimeMillis());
        share.addProperty("expire_time", expireTime);
        share.addProperty("downloads", 0);
        share.addProperty("download_limit", body.has("view_limit") ? body.get("view_limit").getAsInt() : -1);
        share.addProperty("downloadable", !body.has("downloadable") || body.get("downloadable").getAsBoolean());
        share.addProperty("url", server.url() + "share/" + id);
        shares.add(share);
        JsonObject result = new JsonObject();
        result.addProperty("name", item.get("name").getAsString());
        result.addProperty("url", share.get("url").getAsString());
        result.addProperty("password", password);
        result.addProperty("expire_time", expireTime);
        result.addProperty("limit", share.get("download_limit").getAsInt());
        return AppServer.Reply.ok(result);
    }

    private static AppServer.Reply sharesIn(List<JsonObject> list) {
        JsonArray found = new JsonArray();
        list.forEach(found::add);
        JsonObject result = new JsonObject();
        result.add("items", found);
        return AppServer.Reply.ok(result);
    }

    /** The links the caller made of items of the org's volumes. */
    private AppServer.Reply sharesOf(AppServer.Call call) {
        String user = server.caller(call);
        if (user == null) {
            return AppServer.tokenNotFound();
        }
        String ownerCode = ownerCode(call);
        return sharesIn(shares.stream().filter(share -> user.equals(share.getAsJsonObject("creator").get("id").getAsString())
                && ownerCode.equals(share.getAsJsonObject("item").get("owner_code").getAsString())).toList());
    }

    /** The links made of one item, for a reader of its volume. */
    private AppServer.Reply itemShares(AppServer.Call call) {
        String user = server.caller(call);
        if (user == null) {
            return AppServer.tokenNotFound();
        }
        if ((aclOf(call.param("volume"), user) & READ) == 0) {
            return AppServer.Reply.refuse(403, "no permission");
        }
        String itemId = call.param("item");
        return sharesIn(shares.stream().filter(share -> itemId.equals(share.getAsJsonObject("item").get("id").getAsString())).toList());
    }

    /** ops "chmod": the volume's watermark ("show" or ""), read-only and sharing switches, from the body. */
    private AppServer.Reply chmod(AppServer.Call call, String volumeId) {
        JsonObject body = call.json();
        JsonObject volume = volumes.get(volumeId);
        volume.addProperty("watermark", body.has("show_watermark") && body.get("show_watermark").getAsBoolean() ? "show" : "");
        volume.addProperty("readonly", body.has("readonly") && body.get("readonly").getAsBoolean());
        volume.addProperty("shareable", !body.has("shareable") || body.get("shareable").getAsBoolean());
        return AppServer.Reply.ok(volume);
    }

    /** The roles a member can be given. */
    private AppServer.Reply rolesOf(AppServer.Call call) {
        if (server.caller(call) == null) {
            return AppServer.tokenNotFound();
        }
        JsonArray list = new JsonArray();
        for (JsonObject role : roles.values()) {
            JsonObject entry = new JsonObject();
            JsonObject shown = new JsonObject();
            JsonObject roleId = new JsonObject();
            roleId.addProperty("id", role.get("id").getAsString());
            shown.add("role_id", roleId);
            shown.addProperty("name", role.get("name").getAsString());
            entry.add("role", shown);
            list.add(entry);
        }
        return AppServer.Reply.ok(list);
    }

    /** Who may do what in a volume (and so in its items), for a reader: one node a member, with the role its acl matches. */
    private AppServer.Reply roleView(AppServer.Call call) {
        String user = server.caller(call);
        if (user == null) {
            return AppServer.tokenNotFound();
        }
        String volumeId = call.param("volume");
        if (!volumes.containsKey(volumeId) || (call.param("item") != null && itemOf(volumeId, call.param("item")) == null)) {
            return AppServer.Reply.refuse(404, "no such item");
        }
        if ((aclOf(volumeId, user) & READ) == 0) {
            return AppServer.Reply.refuse(403, "no permission");
        }
        JsonArray nodes = new JsonArray();
        JsonArray shownRoles = new JsonArray();
        for (Map.Entry<String, Integer> member : members.get(volumeId).entrySet()) {
            JsonObject role = roleFor(member.getValue());
            JsonObject node = new JsonObject();
            node.addProperty("id", member.getKey());
            node.addProperty("user_id", member.getKey());
            node.addProperty("username", member.getKey());
            node.addProperty("name", member.getKey());
            node.addProperty("type", "employee");
            node.addProperty("role_id", role == null ? "" : role.get("id").getAsString());
            node.addProperty("role_name", role == null ? "" : role.get("name").getAsString());
            node.addProperty("role_property", role == null ? "" : role.get("id").getAsString());
            nodes.add(node);
            if (role != null) {
                JsonObject roleId = new JsonObject();
                roleId.addProperty("id", role.get("id").getAsString());
                if (!shownRoles.contains(roleId)) {
                    shownRoles.add(roleId);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("roles", shownRoles);
        result.add("nodes", nodes);
        return AppServer.Reply.ok(result);
    }

    /** An item's versions, newest first, for a reader of its volume. */
    private AppServer.Reply histories(AppServer.Call call) {
        String user = server.caller(call);
        if (user == null) {
            return AppServer.tokenNotFound();
        }
        if (itemOf(call.param("volume"), call.param("item")) == null) {
            return AppServer.Reply.refuse(404, "no such item");
        }
        if ((aclOf(call.param("volume"), user) & READ) == 0) {
            return AppServer.Reply.refuse(403, "no permission");
        }
        JsonArray records = new JsonArray();
        List<JsonObject> versions = histories.getOrDefault(call.param("item"), List.of());
        for (int i = versions.size() - 1; i >= 0; i--) {
            records.add(versions.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("records", records);
        return AppServer.Reply.ok(result);
    }

    /** Makes the body's version (history_id) of an item its newest again, for a writer of its volume. */
    private AppServer.Reply rollback(AppServer.Call call) {
        String user = server.caller(call);
        if (user == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject item = itemOf(call.param("volume"), call.param("item"));
        if (item == null) {
            return AppServer.Reply.refuse(404, "no such item");
        }
        if ((aclOf(call.param("volume"), user) & WRITE) == 0) {
            return AppServer.Reply.refuse(403, "no permission");
        }
        JsonObject body = call.json();
        String historyId = body.has("history_id") ? body.get("history_id").getAsString() : "";
        JsonObject version = histories.getOrDefault(item.get("id").getAsString(), List.of()).stream()
                .filter(v -> v.get("id").getAsString().equals(historyId)).findFirst().orElse(null);
        if (version == null) {
            return AppServer.Reply.refuse(404, "no such version");
        }
        item.addProperty("name", version.get("name").getAsString());
        item.addProperty("display_name", version.get("display_name").getAsString());
        item.addProperty("size", version.get("size").getAsLong());
        item.addProperty("media_id", version.get("media_id").getAsString());
        item.addProperty("last_modify_time", System.currentTimeMillis());
        recordVersion(item, user);
        List<JsonObject> versions = histories.get(item.get("id").getAsString());
        return AppServer.Reply.ok(versions.get(versions.size() - 1));
    }

    /** Ends the body's links (ids) now: only their creator may. */
    private AppServer.Reply expireShares(AppServer.Call call) {
        String user = server.caller(call);
        if (user == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject body = call.json();
        JsonArray ids = body.has("ids") ? body.getAsJsonArray("ids") : new JsonArray();
        int ended = 0;
        for (JsonObject share : shares) {
            if (ids.contains(share.get("id"))) {
                if (!user.equals(share.getAsJsonObject("creator").get("id").getAsString())) {
                    return AppServer.Reply.refuse(403, "no permission");
                }
                share.addProperty("expire_time", System.currentTimeMillis());
                ended++;
            }
        }
        if (ended == 0) {
            return AppServer.Reply.refuse(404, "no such share");
        }
        return AppServer.Reply.ok(ended);
    }

    /**
     * No ops: the file's bytes. ops "translate": the item as pages of images (dest_type "jpg") for a reader, as media
     * ids. No document renderer is rebuilt here: a file's one page is its own media.
     */
    private AppServer.Reply translate(AppServer.Call call) {
        String user = server.caller(call);
        if (user == null) {
            return AppServer.tokenNotFound();
        }
        JsonObject item = itemOf(call.param("volume"), call.param("item"));
        if (item == null) {
            return AppServer.Reply.refuse(404, "no such item");
        }
        if ((aclOf(call.param("volume"), user) & READ) == 0) {
            return AppServer.Reply.refuse(403, "no permission");
        }
        if (call.query("ops") == null) {
            MediaEndpoints.Media media = item.has("media_id") ? server.media.medias.get(item.get("media_id").getAsString()) : null;
            return media == null ? AppServer.Reply.refuse(400, "nothing to download") : AppServer.Reply.bytes(media.data);
        }
        if (!"translate".equals(call.query("ops")) || !"jpg".equals(call.query("dest_type"))) {
            return AppServer.Reply.refuse(400, "unknown ops");
        }
        if (!item.has("media_id") || item.get("media_id").getAsString().isEmpty()) {
            return AppServer.Reply.refuse(400, "nothing to show");
        }
        JsonArray pages = new JsonArray();
        pages.add(item.get("media_id").getAsString());
        JsonObject result = new JsonObject();
        result.add("dest_ids", pages);
        return AppServer.Reply.ok(result);
    }
}
