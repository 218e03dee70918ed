/* Part of the stand-in for the app's own server (see AppServer): the friends pages (add a friend, the new friends) and the friend requests they send and accept. */
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * The two friends pages the app opens in its web view, in their plainest form, and the requests
 * they call. A page asks the app for the signed-in user and token (UserAuthPlugin_Old's
 * getUserInfo and getAccessToken) and then calls this server:
 * POST users/{user}/friend-applications sends the caller's request to the user, and
 * POST users/{user}/friend-applications/{from} accepts the request from "from": each then follows
 * the other (UserEndpoints lists the requests and the contacts).
 */
public final class FriendEndpoints {

    private final AppServer server;

    FriendEndpoints(AppServer server) {
        this.server = server;
    }

    void register() {
        server.route("GET", "pages/friends/add", this::addPage)
                .route("GET", "pages/friends/new", this::newPage)
                .route("POST", "users/{user}/friend-applications", this::apply)
                .route("POST", "users/{user}/friend-applications/{from}", this::accept);
    }

    /** What both pages start with: the app's user and token, then run(me, token). */
    private String page(String body, String script) {
        return "<html><head><meta charset=\"utf-8\"><title>Friends</title></head><body>" + body + "<p id=\"note\"></p><script>"
                + "var API = '" + server.url() + "';"
                + "function note(text) { document.getElementById('note').textContent = text; }"
                + "function call(method, path, token, done) { var x = new XMLHttpRequest();"
                + " x.open(method, API + path + '?access_token=' + token);"
                + " x.onload = function () { var r = JSON.parse(x.responseText); if (r.status === 0) done(r.result); else note(r.message); };"
                + " x.send(method === 'POST' ? '{}' : null); }"
                + "document.addEventListener('deviceready', function () {"
                + " cordova.exec(function (me) { cordova.exec(function (t) { run(me.user_id, t.access_token); }, note,"
                + " 'UserAuthPlugin_Old', 'getAccessToken', []); }, note, 'UserAuthPlugin_Old', 'getUserInfo', []); });"
                + script + "</script></body></html>";
    }

    static AppServer.Reply html(String html) {
        return new AppServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** ?user_id=&domain_id=: the user's name and a button that sends the request. */
    private AppServer.Reply addPage(AppServer.Call call) {
        JsonObject user = server.users.user(String.valueOf(call.query("user_id")));
        if (user == null) {
            return new AppServer.Reply(404, "text/html; charset=utf-8", "<html><body>No such user</body></html>".getBytes(StandardCharsets.UTF_8));
        }
        String userId = user.get("user_id").getAsString();
        return html(page("<h3>" + escape(user.get("name").getAsString()) + "</h3><button id=\"add\" disabled>Add friend</button>",
                "function run(me, token) { var add = document.getElementById('add'); add.disabled = false;"
                        + " add.onclick = function () { call('POST', 'users/" + userId + "/friend-applications', token, function () {"
                        + " add.disabled = true; note('Request sent'); }); }; }"));
    }

    /** The requests sent to the signed-in user; one still applying has an Accept button. */
    private AppServer.Reply newPage(AppServer.Call call) {
        return html(page("<h3>New friends</h3><ul id=\"list\"></ul>",
                "function run(me, token) { call('GET', 'users/' + me + '/friend-applications', token, function (result) {"
                        + " var list = document.getElementById('list'); list.innerHTML = '';"
                        + " result.applications.forEach(function (a) { var row = document.createElement('li');"
                        + " row.textContent = a.user.name + ' '; if (a.status === 'APPLYING') { var accept = document.createElement('button');"
                        + " accept.textContent = 'Accept'; accept.onclick = function () {"
                        + " call('POST', 'users/' + me + '/friend-applications/' + a.user.user_id, token, function () { run(me, token); }); };"
                        + " row.appendChild(accept); } else { row.textContent += a.status; } list.appendChild(row); }); }); }"));
    }

    /** The caller asks the user to be friends. */
    private AppServer.Reply apply(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        String userId = call.param("user");
        if (server.users.user(userId) == null) {
            return AppServer.Reply.refuse(404, "user not found");
        }
        if (caller.equals(userId)) {
            throw new AppServer.BadRequest("a user can't befriend themself");
        }
        server.users.applyFriend(caller, userId, "APPLYING");
        return AppServer.Reply.ok(new JsonObject());
    }

    /** The user accepts the request from "from": each follows the other. */
    private AppServer.Reply accept(AppServer.Call call) {
        String caller = server.caller(call);
        if (caller == null) {
            return AppServer.tokenNotFound();
        }
        String from = call.param("from");
        if (!caller.equals(call.param("user"))) {
            return AppServer.Reply.refuse(403, "not your requests");
        }
        if (!"APPLYING".equals(server.users.friendApplication(from, caller))) {
            return AppServer.Reply.refuse(404, "no request from " + from);
        }
        server.users.applyFriend(from, caller, "APPROVED");
        server.users.addFollowing(caller, from);
        server.users.addFollowing(from, caller);
        return AppServer.Reply.ok(new JsonObject());
    }
}
