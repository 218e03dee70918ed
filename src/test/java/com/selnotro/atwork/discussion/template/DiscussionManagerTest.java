/*
 * Runs DiscussionManager's network calls against an AppServer started for each test, then checks
 * both the server's held JSON and the local DAOs and sessions. Every call answers through a
 * callback. The helpers run, runApi, settings, note and loadTodos store "done", a value or the
 * error code in an AtomicReference, then poll waitFor until it is set, so each returns either a
 * success marker or the server's code. Switching the signed-in user with signInAs partway through
 * a test is how the owner and member refusals are produced.
 */
package com.selnotro.atwork.discussion.template;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selnotro.atwork.api.sdk.discussion.DiscussionSettingsHelper;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.velbevan.db.service.dao.DiscussionDao2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import server.AppServer;
import server.DiscussionEndpoints;

/**
 * A discussion made, changed and left through DiscussionManager against the server stand-in, as
 * the local tables see it.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscussionManagerTest {

    private AppServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        // The server starts before API_URL points at it, so every request made afterwards in the
        // test reaches it.
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        signInAs("u1");
    }

    /**
     * Replaces the login token with one the server issues for userId in domain d1; later requests
     * act as that user.
     */
    private void signInAs(String userId) {
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn(userId), null, userId, "d1");
    }

    @After
    public void stopServer() {
        // DiscussionManager is a singleton, so its cache is cleared here; otherwise it would
        // outlive the server being stopped.
        DiscussionManager.getInstance().clearCache();
        server.stop();
    }

    /**
     * The user's name is the upper-cased id; for example, "u2" gives "U2".
     */
    private static User user(String userId) {
        User user = new User();
        user.userId = userId;
        user.domainId = "d1";
        user.name = userId.toUpperCase();
        return user;
    }

    /**
     * answer stays null until a reply arrives, then holds "done" or the Integer error code. An
     * empty anonymous subclass makes the abstract class usable.
     */
    private abstract static class Callback implements DiscussionSettingsHelper.CompletionCallback {
        final AtomicReference<Object> answer = new AtomicReference<>();

        @Override
        public void onDone() {
            answer.set("done");
        }

        @Override
        public void networkFail(int errorCode, String errorMsg) {
            answer.set(errorCode);
        }
    }

    /**
     * Hands a fresh callback to the call and blocks until that callback records a reply.
     */
    private Object run(java.util.function.Consumer<Callback> call) throws InterruptedException {
        Callback callback = new Callback() { };
        call.accept(callback);
        waitFor(() -> null != callback.answer.get());
        return callback.answer.get();
    }

    /**
     * Creates "Team" with the signed-in u1 and u2 as members. A network failure stores an Integer,
     * and the cast on return then throws ClassCastException.
     */
    private Discussion create() throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        DiscussionManager.getInstance().createDiscussion(context, Arrays.<ShowListItem>asList(user("u1"), user("u2")),
                "Team", "the remark", "the notice", null, false, new DiscussionSettingsHelper.DiscussionUpdateCallback() {
                    @Override
                    public void onDiscussionUpdated(Discussion discussion) {
                        answer.set(discussion);
                    }

                    @Override
                    public void networkFail(int errorCode, String errorMsg) {
                        answer.set(errorCode);
                    }
                });
        waitFor(() -> null != answer.get());
        return (Discussion) answer.get();
    }

    @Test
    public void createdDiscussionIsStoredWithItsMembersAndSession() throws Exception {
        Discussion created = create();

        Discussion stored = DiscussionDao2.getInstance().getDiscussionDetail(created.discussionId);
        assertEquals("Team", stored.name);
        assertEquals("the notice", stored.notice);
        assertEquals("the remark", stored.remark);
        // The creator, u1, is stored as owner.
        assertEquals("u1", stored.owner.userId);
        assertEquals(Arrays.asList("u1", "u2"), stored.getMemberIds());
        assertNotNull(ChatSessionManager.getInstance().getSessionById(created.discussionId, null));
        assertTrue(server.discussions.discussions.containsKey(created.discussionId));

        // Adding u3 and then removing u2 leaves u1 and u3, in that order.
        assertEquals("done", run(cb -> DiscussionManager.getInstance().addMembers(context, created.discussionId,
                Arrays.asList(com.selnotro.atwork.infrastructure.utils.MemberUtil.toUserHandleInfo(user("u3"))), cb)));
        assertEquals("done", run(cb -> DiscussionManager.getInstance().removeMember(context, created.discussionId, user("u2"), cb)));
        assertEquals(Arrays.asList("u1", "u3"), DiscussionDao2.getInstance().getDiscussionDetail(created.discussionId).getMemberIds());

        // The stored copy is renamed and sent as the update, so the new name must reach both the
        // local row and the server's JSON.
        stored.name = "Renamed";
        assertEquals("done", run(cb -> DiscussionManager.getInstance().updateDiscussion(context, stored, cb)));
        assertEquals("Renamed", DiscussionDao2.getInstance().findById(created.discussionId).name);
        assertEquals("Renamed", server.discussions.discussions.get(created.discussionId).get("name").getAsString());

        assertEquals("done", run(cb -> DiscussionManager.getInstance().exitDiscussion(context, "u1", created.discussionId, cb)));
        assertNull(DiscussionDao2.getInstance().findById(created.discussionId));
        assertNull(ChatSessionManager.getInstance().getSessionById(created.discussionId, null));
        // Leaving removes the discussion and its session locally; the quoted "u1" is looked for in
        // the serialized server entry to show u1 is gone from it.
        assertFalse(server.discussions.discussions.get(created.discussionId).toString().contains("\"u1\""));
    }

    @Test
    public void refusedRequestsLeaveTheLocalDiscussion() throws Exception {
        Discussion created = create();
        // u2 is a member but not the owner, so the two owner-only calls below are refused.
        signInAs("u2");

        assertEquals(DiscussionEndpoints.NOT_DISCUSSION_OWNER,
                run(cb -> DiscussionManager.getInstance().dismissDiscussion(context, created.discussionId, cb)));
        assertEquals(DiscussionEndpoints.NOT_DISCUSSION_OWNER,
                run(cb -> DiscussionManager.getInstance().removeMember(context, created.discussionId, user("u1"), cb)));
        // The refusals leave the local discussion and both of its members in place.
        assertNotNull(DiscussionDao2.getInstance().findById(created.discussionId));
        assertEquals(2, DiscussionDao2.getInstance().getDiscussionDetail(created.discussionId).members.size());

        // A member may change settings; u9, who is not a member, is refused.
        assertEquals("done", settings(created.discussionId));
        signInAs("u9");
        assertEquals(DiscussionEndpoints.NOT_DISCUSSION_MEMBER, settings(created.discussionId));
    }

    /**
     * Sends an empty settings request and returns "done" or the error code.
     */
    private Object settings(String discussionId) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        DiscussionManager.getInstance().updateSettings(context, discussionId,
                new com.selnotro.atwork.api.sdk.discussion.requestJson.DiscussionSettingsRequest(),
                new com.selnotro.atwork.api.sdk.request.callback.SettingsCallback() {
                    @Override
                    public void onSuccess() {
                        answer.set("done");
                    }

                    @Override
                    public void onError(int errorCode, com.selnotro.atwork.api.sdk.model.BasicResponseJSON response) {
                        answer.set(errorCode);
                    }
                });
        waitFor(() -> null != answer.get());
        return answer.get();
    }

    @Test
    public void discussionTheUserIsNotInIsCleanedWhenLoaded() throws Exception {
        // The server's "other" discussion has only u5 as a member, while a local session for it
        // already exists.
        server.discussions.add("other", "Others", "u5");
        ChatSessionManager.getInstance().getOrCreateSessionSync(com.selnotro.atwork.modules.chat.model.ChatSession.builder()
                .setType(com.selnotro.atwork.infrastructure.model.SessionType.Discussion).setFrom("other"));

        AtomicReference<Object> answer = new AtomicReference<>();
        DiscussionManager.getInstance().loadDiscussion(context, "other", false, false, new DiscussionSettingsHelper.DiscussionCallback() {
            @Override
            public void onDiscussion(Discussion discussion) {
                answer.set(discussion);
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                answer.set(errorCode);
            }
        });

        waitFor(() -> null != answer.get());
        // Loading is refused with NOT_DISCUSSION_MEMBER, and that refusal also deletes the local
        // session and discussion row.
        assertEquals(DiscussionEndpoints.NOT_DISCUSSION_MEMBER, answer.get());
        assertNull(ChatSessionManager.getInstance().getSessionById("other", null));
        assertNull(DiscussionDao2.getInstance().findById("other"));
    }

    /**
     * Same pattern as run, for calls that take an ApiCallback.
     */
    private Object runApi(java.util.function.Consumer<com.selnotro.atwork.api.sdk.ApiCallback<Object>> call) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        call.accept(new com.selnotro.atwork.api.sdk.ApiCallback<Object>() {
            @Override
            public void onSuccess() {
                answer.set("done");
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                answer.set(errorCode);
            }
        });
        waitFor(() -> null != answer.get());
        return answer.get();
    }

    @Test
    public void ownershipPassesOnAndAQrCodeLetsOthersJoin() throws Exception {
        Discussion created = create();
        Discussion stored = DiscussionDao2.getInstance().getDiscussionDetail(created.discussionId);

        // After transferring ownership to u2, u1 is still signed in, so becomeOwner is refused and
        // the owner stays u2.
        assertEquals("done", runApi(cb -> DiscussionManager.getInstance().transferOwner(context, stored, user("u2"), cb)));
        assertEquals("u2", DiscussionDao2.getInstance().findById(created.discussionId).owner.userId);
        assertEquals(DiscussionEndpoints.NOT_DISCUSSION_OWNER,
                runApi(cb -> DiscussionManager.getInstance().becomeOwner(context, stored, cb)));
        assertEquals("u2", DiscussionDao2.getInstance().findById(created.discussionId).owner.userId);

        // The code names u2, a member, as its sharer; u7 joins through it.
        com.selnotro.atwork.api.sdk.qrcode.responseModel.WorkplusQrCodeInfo code = new com.selnotro.atwork.api.sdk.qrcode.responseModel.WorkplusQrCodeInfo();
        code.discussionId = created.discussionId;
        code.userId = "u2";
        code.domainId = "d1";
        code.qrKey = "key";
        // Only an Activity instance is needed as the context for joining.
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).get();
        signInAs("u7");
        assertEquals("done", run(cb -> DiscussionManager.getInstance().joinByQrCode(activity, code, cb)));
        // With the code naming u9, who is not a member, u8's join is refused, and the server's
        // members then include u7 but not u8.
        code.userId = "u9";
        signInAs("u8");
        assertEquals(DiscussionEndpoints.NOT_DISCUSSION_MEMBER, run(cb -> DiscussionManager.getInstance().joinByQrCode(activity, code, cb)));
        String members = server.discussions.discussions.get(created.discussionId).get("members").toString();
        assertTrue(members.contains("\"u7\""));
        assertFalse(members.contains("\"u8\""));
    }

    private Object loadTodos(long since) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        DiscussionManager.getInstance().loadTodos(context, "dA", since, null, todoCallback(answer));
        waitFor(() -> null != answer.get());
        return answer.get();
    }

    private static DiscussionSettingsHelper.TodoListCallback todoCallback(AtomicReference<Object> answer) {
        return new DiscussionSettingsHelper.TodoListCallback() {
            @Override
            public void onTodosLoaded(java.util.ArrayList<com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.Todo> todos) {
                // A null list maps to "none", which keeps it apart from an empty list's 0.
                answer.set(todos == null ? "none" : todos.size());
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                answer.set(errorCode);
            }
        };
    }

    @Test
    public void todosAreSyncedAndMarkedDone() throws Exception {
        server.discussions.add("dA", "A", "u1");
        server.discussions.addTodo("dA", "t1", "m1", 100);
        server.discussions.addTodo("dA", "t2", "m2", 200);
        assertEquals(2, loadTodos(0));

        AtomicReference<Object> answer = new AtomicReference<>();
        DiscussionManager.getInstance().updateTodoState(context, "dA", "t1", todoCallback(answer));
        waitFor(() -> null != answer.get());
        assertEquals("none", answer.get());
        assertTrue(server.discussions.todos.get("dA").get("t1").get("done").getAsBoolean());
        assertEquals(1, com.velbevan.db.service.dao.DiscussionTodoRepository.INSTANCE.getActiveTodos("dA").size());
        assertEquals(1, loadTodos(200));

        answer.set(null);
        DiscussionManager.getInstance().fetchTodo(context, "dA", "t2", todoCallback(answer));
        waitFor(() -> null != answer.get());
        assertEquals("none", answer.get());
        assertEquals(1, com.velbevan.db.service.dao.DiscussionTodoRepository.INSTANCE.getActiveTodos("dA").size());
        answer.set(null);
        DiscussionManager.getInstance().fetchTodo(context, "dA", "t3", todoCallback(answer));
        waitFor(() -> null != answer.get());
        assertEquals(DiscussionEndpoints.TODO_NOT_FOUND, answer.get());

        signInAs("u9");
        assertEquals("none", loadTodos(0));
        answer.set(null);
        DiscussionManager.getInstance().updateTodoState(context, "dA", "t2", todoCallback(answer));
        waitFor(() -> null != answer.get());
        assertEquals(DiscussionEndpoints.NOT_DISCUSSION_MEMBER, answer.get());
    }

    /**
     * Returns the success string, "error" from onError, or the network error code.
     */
    private Object note(java.util.function.Consumer<DiscussionSettingsHelper.StringResultCallback> call) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        call.accept(new DiscussionSettingsHelper.StringResultCallback() {
            @Override
            public void onSuccess(String uri) {
                answer.set(uri);
            }

            @Override
            public void onError() {
                answer.set("error");
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                answer.set(errorCode);
            }
        });
        waitFor(() -> null != answer.get());
        return answer.get();
    }

    @Test
    public void noteIsWrittenAppendedToAndItsMediaRead() throws Exception {
        server.discussions.add("dA", "A", "u1");
        com.selnotro.atwork.api.sdk.discussion.requestJson.CreateDiscussionNoteReq create =
                new com.selnotro.atwork.api.sdk.discussion.requestJson.CreateDiscussionNoteReq();
        create.setTopic("plan");
        create.getContents().add(new com.selnotro.atwork.api.sdk.discussion.requestJson.DiscussionNoteContentReq("first", 1));
        assertEquals("success", note(cb -> DiscussionManager.getInstance().createNote(context, "dA", create, cb)));
        // The note's id is read from the server, since dA holds only this note.
        String noteId = server.discussions.notes.get("dA").keySet().iterator().next();

        com.selnotro.atwork.api.sdk.discussion.requestJson.AppendDiscussionNoteReq append =
                new com.selnotro.atwork.api.sdk.discussion.requestJson.AppendDiscussionNoteReq();
        append.getContents().add(new com.selnotro.atwork.api.sdk.discussion.requestJson.DiscussionNoteContentReq("second", 2));
        assertEquals("success", note(cb -> DiscussionManager.getInstance().appendNote(context, "dA", noteId, append, cb)));
        // The append adds a second content entry; appending to an unknown note gives
        // NOTE_NOT_FOUND.
        assertEquals(2, server.discussions.notes.get("dA").get(noteId).getAsJsonArray("contents").size());
        assertEquals(DiscussionEndpoints.NOTE_NOT_FOUND,
                note(cb -> DiscussionManager.getInstance().appendNote(context, "dA", "missing", append, cb)));

        String mediaId = server.media.put("note.txt", "the note's text".getBytes(java.nio.charset.StandardCharsets.UTF_8), "u1");
        // The success string compared here equals the stored file's text. An unknown media id goes
        // to onError rather than networkFail.
        assertEquals("the note's text", note(cb -> DiscussionManager.getInstance().fetchMediaUrl(context, "dA", mediaId, cb)));
        assertEquals("error", note(cb -> DiscussionManager.getInstance().fetchMediaUrl(context, "dA", "missing", cb)));
    }

    @Test
    public void orgDiscussionFromTheServerBringsItsMissingEmployees() throws Exception {
        // Organization o1 holds u1 and u2, and the discussion dO is marked as an org discussion
        // for o1.
        server.orgs.add("o1", "Org", "d1");
        server.orgs.join("o1", "u1");
        server.orgs.join("o1", "u2");
        com.google.gson.JsonObject held = server.discussions.add("dO", "Org chat", "u1", "u2");
        held.addProperty("type", com.selnotro.atwork.infrastructure.model.discussion.MemberType.orgType);
        held.addProperty("org_id", "o1");

        AtomicReference<Object> answer = new AtomicReference<>();
        DiscussionManager.getInstance().loadDiscussion(context, "dO", true, false, new DiscussionSettingsHelper.DiscussionCallback() {
            @Override
            public void onDiscussion(Discussion discussion) {
                answer.set(discussion);
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                answer.set(errorCode);
            }
        });

        waitFor(() -> null != answer.get());
        assertEquals(Arrays.asList("u1", "u2"), ((Discussion) answer.get()).getMemberIds());
        // Loading brought u2's employee row for o1 into the local table, alongside the discussion
        // and its two members.
        assertEquals("o1", com.velbevan.db.service.dao.EmployeeDao.getInstance().queryEmployee("u2", "o1").orgCode);
        assertEquals(Arrays.asList("u1", "u2"), DiscussionDao2.getInstance().getDiscussionDetail("dO").getMemberIds());
    }
}
