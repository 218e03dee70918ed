/*
 * Robolectric tests that drive the chat screens and the calendar helper's notice session against
 * an in-process AppServer. Before each test the shared session manager, message cache and one
 * group are cleared and u-ann is signed in; after it, every screen, the socket service and the
 * server are torn down. The socket connection comes either from runStartedConnection, which builds
 * the ImSocketService a screen asked to start, or from ImSocketServiceTest.signInAndConnect. Test
 * state lives in the server's user, discussion, offline-message and calendar stores and in the
 * app's database. The calendar tests chain helpers that make a schedule on the organizer's side,
 * bring up an invitee's main screen, pull offline notices and open the helper chat.
 */
package com.selnotro.atwork.modules.chat.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.SchedulesInviteMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.modules.calendar.activity.CalendarActivity;
import com.selnotro.atwork.modules.calendar.activity.NewSchedulesActivity;
import com.selnotro.atwork.modules.calendar.activity.SchedulesDetailActivity;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.group.component.HorizontalListView;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.modules.chat.component.chat.RightTextChatItemView;
import com.selnotro.atwork.services.ImSocketService;
import com.selnotro.atwork.services.ImSocketServiceTest;
import com.velbevan.cache.ChatMessageCache;
import com.velbevan.cache.DiscussionCache;
import com.velbevan.db.service.calendar.CalendarDao;
import com.velbevan.db.service.calendar.SchedulesDao;
import com.velbevan.db.service.dao.ChatMessageDao;
import com.velbevan.db.service.dao.DiscussionDao2;
import com.velbevan.db.service.dao.SessionDb;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.chat.component.chat.ChatDetailUpFetchCustomHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import server.AppServer;

/**
 * u-bob's message to u-ann waits on the server; the Messages tab lists the sessions (the stored ones and the
 * one the connection pulled), tapping u-bob's opens the chat, which shows the message and sends a reply to
 * u-bob through the server, whose ack marks it sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatDetailActivityTest {

    @Rule
    public final OpenScreens openScreens = new OpenScreens();

    /**
     * Replaced with a fresh server in the failed-send test, so stop() stops whichever one is
     * current.
     */
    private AppServer server;
    private Application context;
    /**
     * Set by runStartedConnection or signInAndConnect, and null for tests that never connect;
     * stop() destroys it if present.
     */
    private ServiceController<ImSocketService> connection;
    /**
     * Screens a test builds and keeps; stop() destroys them all. Helpers rely on index 0 being the
     * main screen after the list is cleared.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The session manager and message cache are singletons, so sessions and messages from an
        // earlier test are dropped first.
        ChatSessionManager.getInstance().replaceSessions(new ArrayList<>());
        ChatMessageCache.getInstance().clear();
        // an earlier test's group under the id each new server gives its first group
        DiscussionCache.getInstance().removeDiscussion("discussion-1");
        server = AppServer.start();
        // The server is started before sign-in because the token comes from it.
        signInAs(server);
    }

    /**
     * Takes the server as a parameter so the failed-send test can sign u-ann in again against its
     * restarted server; API_URL is set before the token so later calls go to that server.
     */
    private void signInAs(AppServer to) {
        AtworkConfig.API_URL = to.url();
        LoginUserInfo.LoginToken token = new LoginUserInfo.LoginToken();
        token.userId = "u-ann";
        token.accessToken = to.signIn("u-ann");
        LoginUserInfo.getInstance().setLoginToken(context, token);
    }

    @After
    public void stop() {
        // Screens close before the connection and server they use.
        screens.forEach(ActivityController::destroy);
        if (null != connection) {
            connection.destroy();
        }
        // Never null here, since @Before always starts a server and the restart test assigns a new
        // one.
        server.stop();
        BeeWorks.getInstance().load("{}");
    }

    /** The connection the screen started (the main screen starts it once its session loader is done), run as the system would run it. */
    private void runStartedConnection() throws InterruptedException {
        // peek only looks, so the wait does not use up the request that getNextStartedService then
        // takes.
        waitFor(() -> null != shadowOf(context).peekNextStartedService());
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(ImSocketService.class.getName(), started.getComponent().getClassName());
        // Built only on the first call; a later call, such as the chat's after the main screen's,
        // reuses it and only delivers another start command.
        if (null == connection) {
            connection = Robolectric.buildService(ImSocketService.class, started).create();
        }
        connection.startCommand(0, 1);
    }

    /**
     * Reads only the rows the RecyclerView currently has attached, top to bottom, so rows scrolled
     * out of view are not counted; each attached row must contain a TextView with the given id.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private ChatDetailActivity openChat(Intent intent) throws InterruptedException {
        // setup() runs the chat through create, start, resume and visible; the connection it asks
        // for is run afterwards.
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, intent).setup().get();
        runStartedConnection();
        return chat;
    }

    private static void send(ChatDetailActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText(text);
        // The Send control is found by scanning only the input bar's direct children for a
        // non-editable TextView reading Send, and each match is clicked.
        View input = chat.findViewById(R.id.chat_detail_input);
        for (int i = 0; i < ((android.view.ViewGroup) input).getChildCount(); i++) {
            View child = ((android.view.ViewGroup) input).getChildAt(i);
            if (child instanceof TextView && !(child instanceof EditText) && "Send".contentEquals(((TextView) child).getText())) {
                child.performClick();
            }
        }
    }

    @Test
    public void theTabListsTheSessionsAndTheChatShowsAndSendsMessagesThroughTheServer() throws Exception {
        Session stored = new Session("u-cat", "d1", SessionType.User);
        stored.name = "Cat";
        // lastTime 500 is older than the pulled message's delivery_time 1000, so Bob's session is
        // expected above Cat's.
        stored.lastTime = 500;
        stored.lastMessageText = "earlier";
        SessionDb.getInstance().updateSession(stored);
        // u-ann is not connected yet, so this message waits on the server until the connection
        // pulls it.
        server.bings.deliver(JsonParser.parseString("{\"delivery_id\":\"m1\",\"delivery_time\":1000,\"from\":\"u-bob\",\"from_type\":\"USER\","
                + "\"from_domain\":\"d1\",\"to\":\"u-ann\",\"to_type\":\"USER\",\"to_domain\":\"d1\","
                + "\"body\":{\"body_type\":\"TEXT\",\"content\":\"hello\",\"my_name\":\"Bob\"}}").getAsJsonObject());

        MainActivity.resetState();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView sessions = main.findViewById(R.id.main_tab_chat_sessions);
        assertEquals(View.VISIBLE, sessions.getVisibility());
        // Before the connection runs only the stored session shows; the pulled message adds Bob's,
        // giving two rows.
        waitFor(() -> 1 == sessions.getChildCount());
        runStartedConnection();
        waitFor(() -> 2 == sessions.getChildCount());
        assertEquals("[Bob, Cat]", texts(sessions, R.id.chat_session_title).toString());
        assertEquals("[hello, earlier]", texts(sessions, R.id.chat_session_last_message).toString());
        assertEquals("1", texts(sessions, R.id.chat_session_unread).get(0));

        // Tapping the row starts ChatDetailActivity with the peer's id under the Identifier extra.
        sessions.getChildAt(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("u-bob", opened.getStringExtra("Identifier"));
        ChatDetailActivity chat = openChat(opened);
        RecyclerView messages = chat.findViewById(R.id.chat_detail_messages);
        waitFor(() -> 1 == messages.getChildCount());
        assertEquals("Bob", ((TextView) chat.findViewById(R.id.title_bar_common_title)).getText().toString());
        assertEquals("[hello]", texts(messages, R.id.chat_message_content).toString());
        // Opening the chat clears the session's unread count, which was 1 on the tab.
        assertEquals(0, ChatSessionManager.getInstance().getSessionById("u-bob", null).getUnreadCount());

        send(chat, "hi back");
        // u-bob has no connection, so the reply lands in his offline list; its client-made
        // delivery_id is read back from there.
        waitFor(() -> server.bings.offline.containsKey("u-bob"));
        JsonObject delivered = server.bings.offline.get("u-bob").get(0);
        assertEquals("u-ann", delivered.get("from").getAsString());
        assertEquals("hi back", delivered.getAsJsonObject("body").get("content").getAsString());
        String id = delivered.get("delivery_id").getAsString();
        // The reply is stored once the server's ack marks it Sended, so the stored copy's status
        // is checked after it appears.
        waitFor(() -> null != ChatMessageDao.getInstance().queryMessage(context, "u-bob", id));
        ChatPostMessage sent = ChatMessageDao.getInstance().queryMessage(context, "u-bob", id);
        assertEquals(ChatStatus.Sended, sent.chatStatus);
        waitFor(() -> 2 == messages.getChildCount());
        assertEquals("hello", ((TextView) messages.getChildAt(0).findViewById(R.id.chat_message_content)).getText().toString());
        // Own messages show in the right-hand item view, with the fail icon hidden once sent.
        assertTrue(messages.getChildAt(1) instanceof RightTextChatItemView);
        assertEquals("hi back", ((TextView) messages.getChildAt(1).findViewById(R.id.chat_right_text_content)).getText().toString());
        assertEquals(View.GONE, messages.getChildAt(1).findViewById(R.id.send_message_fail).getVisibility());
        assertEquals("hi back", ChatSessionManager.getInstance().getSessionById("u-bob", null).lastMessageText);
    }

    /**
     * u-bob's message to the group discussion-standup reaches u-ann's open connection and waits in u-cat's offline list; the
     * session it makes shows the group's name.
     */
    @Test
    public void aGroupsMessageReachesEachMemberAndItsSessionShowsTheGroupsName() throws Exception {
        // u-ann is connected live while u-bob and u-cat are not; the sender is left out of the
        // offline delivery.
        server.discussions.add("discussion-standup", "Team", "u-ann", "u-bob", "u-cat");
        connection = ImSocketServiceTest.signInAndConnect(server, "u-ann");
        MainActivity.resetState();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        server.bings.deliver(JsonParser.parseString("{\"delivery_id\":\"g1\",\"delivery_time\":1000,\"from\":\"u-bob\",\"from_type\":\"USER\","
                + "\"from_domain\":\"d1\",\"to\":\"discussion-standup\",\"to_type\":\"DISCUSSION\",\"to_domain\":\"d1\","
                + "\"body\":{\"body_type\":\"TEXT\",\"content\":\"standup now\",\"my_name\":\"Bob\"}}").getAsJsonObject());
        RecyclerView sessions = main.findViewById(R.id.main_tab_chat_sessions);
        waitFor(() -> 1 == sessions.getChildCount());
        assertEquals("[standup now]", texts(sessions, R.id.chat_session_last_message).toString());
        assertEquals("standup now", ChatMessageDao.getInstance().queryMessage(context, "discussion-standup", "g1").getSearchAbleString());
        assertEquals("g1", server.bings.offline.get("u-cat").get(0).get("delivery_id").getAsString());
        assertFalse(server.bings.offline.containsKey("u-bob"));
        // The title is polled apart from the row count, so it may read Team either with the row or
        // later.
        waitFor(() -> "[Team]".equals(texts(sessions, R.id.chat_session_title).toString()));
    }

    /** A message from u-omar that does not carry his name makes a session that shows his name, as the server has it. */
    @Test
    public void aSessionMadeByAPersonsMessageShowsHisName() throws Exception {
        // The message carries no my_name, so the session title can only come from this server
        // record.
        server.users.add("u-omar", "omar", "Omar", "d1");
        server.bings.deliver(JsonParser.parseString("{\"delivery_id\":\"o1\",\"delivery_time\":1000,\"from\":\"u-omar\",\"from_type\":\"USER\","
                + "\"from_domain\":\"d1\",\"to\":\"u-ann\",\"to_type\":\"USER\",\"to_domain\":\"d1\","
                + "\"body\":{\"body_type\":\"TEXT\",\"content\":\"hi\"}}").getAsJsonObject());
        MainActivity.resetState();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView sessions = main.findViewById(R.id.main_tab_chat_sessions);
        // The connection runs after the main screen exists, so the pulled message arrives on a
        // listening tab.
        runStartedConnection();
        waitFor(() -> "[Omar]".equals(texts(sessions, R.id.chat_session_title).toString()));
    }

    /** u-marta, on her own client, makes a group with u-cid: his open connection hears of it and keeps it under its name (Groups). */
    @Test
    public void martasNewGroupReachesCidUnderItsName() throws Exception {
        server.users.add("u-cid", "cid", "Cid", "d1");
        connection = ImSocketServiceTest.signInAndConnect(server, "u-cid");
        MainActivity.resetState();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Posted as u-marta with her own token; u-ann's client plays no part, only u-cid's open
        // connection hears of the group.
        HttpClient2.getInstance().postHttp(server.url() + "discussions?access_token=" + server.signIn("u-marta"),
                "{\"name\":\"Lunch club\",\"members\":[{\"user_id\":\"u-cid\",\"domain_id\":\"d1\"}]}");
        RecyclerView sessions = main.findViewById(R.id.main_tab_chat_sessions);
        waitFor(() -> "[Lunch club]".equals(texts(sessions, R.id.chat_session_title).toString()));
        // Each new server names its first group discussion-1, which is why @Before removes that id
        // from the cache.
        assertEquals("Lunch club", DiscussionDao2.getInstance().findById("discussion-1").name);
    }

    /** u-marta makes a group with u-cid and u-nell: his session counts its created line, which names them, unread, and its chat shows that line. */
    @Test
    public void aNewGroupsCreatedLineShowsInItsChatAsCountedUnread() throws Exception {
        // All three members are registered so the created line can name them; it lists members in
        // the posted order, with the signed-in user shown as you.
        server.users.add("u-cid", "cid", "Cid", "d1");
        server.users.add("u-marta", "marta", "Marta", "d1");
        server.users.add("u-nell", "nell", "Nell", "d1");
        connection = ImSocketServiceTest.signInAndConnect(server, "u-cid");
        MainActivity.resetState();
        screens.add(Robolectric.buildActivity(MainActivity.class).setup());
        MainActivity main = (MainActivity) screens.get(0).get();

        HttpClient2.getInstance().postHttp(server.url() + "discussions?access_token=" + server.signIn("u-marta"), "{\"name\":\"Lunch club\",\"members\":["
                + "{\"user_id\":\"u-marta\",\"domain_id\":\"d1\"},{\"user_id\":\"u-cid\",\"domain_id\":\"d1\"},{\"user_id\":\"u-nell\",\"domain_id\":\"d1\"}]}");
        RecyclerView sessions = main.findViewById(R.id.main_tab_chat_sessions);
        // Waits for both the row and its unread badge, since the line may show before it is
        // counted.
        waitFor(() -> 1 == sessions.getChildCount() && "1".equals(texts(sessions, R.id.chat_session_unread).get(0)));
        String line = texts(sessions, R.id.chat_session_last_message).get(0);
        assertEquals("Marta、you、Nell joined the group", line);

        sessions.getChildAt(0).performClick();
        // The chat becomes index 1 of screens, after the main screen.
        screens.add(Robolectric.buildActivity(ChatDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup());
        RecyclerView messages = screens.get(1).get().findViewById(R.id.chat_detail_messages);
        waitFor(() -> 0 < messages.getChildCount());
        assertEquals("[" + line + "]", texts(messages, R.id.chat_message_content).toString());
        // The created line is a system line, so the sender label is not shown.
        assertFalse(messages.getChildAt(0).findViewById(R.id.chat_message_sender).isShown());
    }

    /** u-marta's message to u-cid reaches his open connection at once, and waits in no offline list. */
    @Test
    public void aOneToOneMessageReachesAnOpenConnectionLive() throws Exception {
        connection = ImSocketServiceTest.signInAndConnect(server, "u-cid");
        MainActivity.resetState();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Posted through the messages endpoint while u-cid is connected, so the server hands it on
        // live.
        HttpClient2.getInstance().postHttp(server.url() + "messages?access_token=" + server.signIn("u-marta"),
                "{\"delivery_id\":\"m1\",\"from_type\":\"USER\",\"from_domain\":\"d1\",\"to\":\"u-cid\",\"to_type\":\"USER\","
                        + "\"to_domain\":\"d1\",\"body\":{\"body_type\":\"TEXT\",\"content\":\"coffee?\",\"my_name\":\"Marta\"}}");
        RecyclerView sessions = main.findViewById(R.id.main_tab_chat_sessions);
        waitFor(() -> 1 == sessions.getChildCount());
        assertEquals("[coffee?]", texts(sessions, R.id.chat_session_last_message).toString());
        // A live delivery leaves nothing in the offline list.
        assertFalse(server.bings.offline.containsKey("u-cid"));
    }

    /** A text to u-ann or to a group (toType DISCUSSION), as the server hands it on. */
    private void deliver(String id, String from, String fromType, String to, String toType, String body) {
        // Builds the message with from_domain and to_domain d1; body is spliced in after body_type
        // as the body object's other members, for example "content":"lunch?".
        server.bings.deliver(JsonParser.parseString("{\"delivery_id\":\"" + id + "\",\"delivery_time\":1000,\"from\":\"" + from + "\",\"from_type\":\""
                + fromType + "\",\"from_domain\":\"d1\",\"to\":\"" + to + "\",\"to_type\":\"" + toType + "\",\"to_domain\":\"d1\","
                + "\"body\":{\"body_type\":\"TEXT\"," + body + "}}").getAsJsonObject());
    }

    /**
     * u-dora's text to u-ann and her text to their group each raise a notification as ChatNotificationManager
     * builds it (the group's titled by the group, its text led by her name), whose tap opens the chat; with
     * Settings' message notifications off, her next text raises none.
     */
    @Test
    public void aColleaguesAndAGroupsTextsEachRaiseANotificationWhoseTapOpensTheChat() throws Exception {
        server.discussions.add("discussion-dock", "Dock crew", "u-ann", "u-dora");
        connection = ImSocketServiceTest.signInAndConnect(server, "u-ann");
        MainActivity.resetState();
        screens.add(Robolectric.buildActivity(MainActivity.class).setup());

        deliver("d1", "u-dora", "USER", "u-ann", "USER", "\"content\":\"lunch?\",\"my_name\":\"Dora\"");
        deliver("d2", "u-dora", "USER", "discussion-dock", "DISCUSSION", "\"content\":\"crane at 9\",\"my_name\":\"Dora\"");
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        ShadowNotificationManager notifications = shadowOf(manager);
        // Notifications are keyed by the session id's hashCode, so the direct text and the group
        // text give two, one per session.
        waitFor(() -> 2 == notifications.size());
        Notification colleague = notifications.getNotification("u-dora".hashCode());
        assertEquals("Dora", colleague.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("lunch?", colleague.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Notification group = notifications.getNotification("discussion-dock".hashCode());
        assertEquals("Dock crew", group.extras.getString(Notification.EXTRA_TITLE));
        // In a group the text is led by the sender's name, here Dora: crane at 9.
        assertEquals("Dora: crane at 9", group.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Building the chat from the notification's saved intent opens it as a tap would.
        screens.add(Robolectric.buildActivity(ChatDetailActivity.class, shadowOf(group.contentIntent).getSavedIntent()).setup());
        ChatDetailActivity chat = (ChatDetailActivity) screens.get(1).get();
        RecyclerView messages = chat.findViewById(R.id.chat_detail_messages);
        waitFor(() -> 1 == messages.getChildCount());
        assertEquals("Dock crew", ((TextView) chat.findViewById(R.id.title_bar_common_title)).getText().toString());
        assertEquals("[crane at 9]", texts(messages, R.id.chat_message_content).toString());

        manager.cancelAll();
        // Cleared first so the count below starts from zero; then message notifications are
        // switched off.
        PersonalShareInfo.getInstance().setPushNoticeEnabled(context, false);
        deliver("d3", "u-dora", "USER", "u-ann", "USER", "\"content\":\"still on?\",\"my_name\":\"Dora\"");
        // Waiting until the session shows the new text proves the message was handled, so the zero
        // count is not read too early.
        waitFor(() -> "still on?".equals(ChatSessionManager.getInstance().getSessionById("u-dora", null).lastMessageText));
        assertEquals(0, notifications.size());
    }

    /** A message from the app app-survey goes to the app's own session (as the Apps list opens it), under the app's name. */
    @Test
    public void anAppsMessageGoesToTheAppsSessionUnderItsName() throws Exception {
        server.orgs.add("org-dock", "Dock", "d1");
        // u-ann must belong to the org the app is added to for the app's message to be placed
        // under the app.
        server.orgs.join("org-dock", "u-ann");
        server.apps.add("org-dock", JsonParser.parseString("{\"appId\":\"app-survey\",\"title\":\"Survey\",\"appKind\":\"SERVE_NO\"}").getAsJsonObject());
        connection = ImSocketServiceTest.signInAndConnect(server, "u-ann");
        MainActivity.resetState();
        screens.add(Robolectric.buildActivity(MainActivity.class).setup());
        RecyclerView sessions = screens.get(0).get().findViewById(R.id.main_tab_chat_sessions);

        // from_type APP with org_id routes the text to a Service session titled by the app's
        // title, not the sender id.
        deliver("s1", "app-survey", "APP", "u-ann", "USER", "\"content\":\"rate your week\",\"org_id\":\"org-dock\"");
        waitFor(() -> "[Survey]".equals(texts(sessions, R.id.chat_session_title).toString()));
        assertEquals(SessionType.Service, ChatSessionManager.getInstance().getSessionById("app-survey", null).type);
    }

    @Test
    public void aMessageTheServerDoesNotTakeStaysNotSentAndGoesAgainFromItsFailIcon() throws Exception {
        // The session exists beforehand so the chat opens on it without any message.
        ChatSessionManager.getInstance().saveSessionAndRebuild(new Session("u2", "d1", SessionType.User));
        ChatDetailActivity chat = openChat(ChatDetailActivity.createIntent(context, "u2"));
        RecyclerView messages = chat.findViewById(R.id.chat_detail_messages);
        // Stopping the server before sending makes the send fail.
        server.stop();

        send(chat, "are you there");
        waitFor(() -> 1 == messages.getChildCount()
                && View.VISIBLE == messages.getChildAt(0).findViewById(R.id.send_message_fail).getVisibility());
        // The cached message object is the one whose status the resend later changes, so the test
        // polls this same reference.
        ChatPostMessage failed = ChatMessageCache.getInstance().getMessages("u2").get(0);
        assertEquals(ChatStatus.Not_Send, failed.chatStatus);

        server = AppServer.start();
        // The restarted server is empty, so u-ann signs in to it before the fail icon is tapped.
        signInAs(server);
        messages.getChildAt(0).findViewById(R.id.send_message_fail).performClick();
        waitFor(() -> ChatStatus.Sended == failed.chatStatus);
        assertEquals("are you there", server.bings.offline.get("u2").get(0).getAsJsonObject("body").get("content").getAsString());
        // Marked sent, it is stored after.
        waitFor(() -> null != ChatMessageDao.getInstance().queryMessage(context, "u2", failed.deliveryId));
    }

    @Test
    public void pullingTheChatDownLoadsTheStoredMessagesBeforeTheOldestShown() throws Exception {
        ChatSessionManager.getInstance().saveSessionAndRebuild(new Session("u2", "d1", SessionType.User));
        // Stores 25 messages m1 to m25 with delivery times 1001 to 1025, more than the 20 the chat
        // loads at first.
        for (int i = 1; i <= 25; i++) {
            TextChatMessage stored = new TextChatMessage();
            stored.deliveryId = "m" + i;
            stored.from = "u2";
            stored.to = "u1";
            stored.mToType = ParticipantType.User;
            stored.deliveryTime = 1000 + i;
            stored.chatStatus = ChatStatus.Sended;
            stored.text = "message " + i;
            ChatMessageDao.getInstance().saveMessage(context, stored);
        }
        // Not connected: a refresh that the connection's pull sends would move the list to the latest message.
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, ChatDetailActivity.createIntent(context, "u2")).setup().get();
        RecyclerView messages = chat.findViewById(R.id.chat_detail_messages);
        // Only the newest 20 are loaded, m6 to m25.
        waitFor(() -> 20 == messages.getAdapter().getItemCount());
        SmartRefreshLayout refresh = chat.findViewById(R.id.chat_detail_refresh);
        View header = refresh.getChildAt(0);
        assertTrue(header instanceof ChatDetailUpFetchCustomHeader);
        // The pull-down header stays hidden until a pull starts.
        assertEquals(View.GONE, header.getVisibility());

        // autoRefresh returns true when it starts a pull, and the header shows while it runs.
        assertTrue(refresh.autoRefresh());
        assertEquals(View.VISIBLE, header.getVisibility());
        waitFor(() -> !refresh.isRefreshing());
        // The pull loads the 5 older stored messages.
        assertEquals(25, messages.getAdapter().getItemCount());
        assertEquals(View.GONE, header.getVisibility());
        // With m1 to m5 put in front, the earlier oldest m6 is now at position 5 and stays the
        // first visible row, so the list does not jump.
        assertEquals(5, ((LinearLayoutManager) messages.getLayoutManager()).findFirstVisibleItemPosition());

        // Nothing is stored before the first message: the pull ends with the same messages.
        assertTrue(refresh.autoRefresh());
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(25, messages.getAdapter().getItemCount());
    }

    /** The login user opens the calendar, which stores the schedule, and stays while it chooses today (half a second on). */
    private void openCalendar() throws InterruptedException {
        // Waits until exactly one schedule is stored, then idles half a second of main-looper
        // time.
        screens.add(Robolectric.buildActivity(CalendarActivity.class, CalendarActivity.getStartIntent(context)).setup());
        waitFor(() -> 1 == SchedulesDao.getInstance().getAllSchedules().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Opens the schedule's editor as its Edit does; each attendee label it shows, from its first, is added to shown. */
    private Activity openEditor(Intent edit, List<String> shown) {
        // Only create() runs before the callbacks are registered, so fragments whose views appear
        // during start and resume are caught; false limits this to fragments directly under this
        // manager.
        ActivityController<NewSchedulesActivity> opening = Robolectric.buildActivity(NewSchedulesActivity.class, edit).create();
        opening.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager manager, Fragment fragment, View view, Bundle state) {
                ((TextView) view.findViewById(R.id.tvPlayersName)).addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
                    public void onTextChanged(CharSequence text, int start, int before, int count) {}
                    // Every text set on the attendee label is recorded, so a label set twice shows
                    // up as two entries.
                    public void afterTextChanged(Editable text) {
                        shown.add(text.toString());
                    }
                });
            }
        }, false);
        // start, postCreate, resume and visible finish the lifecycle that setup() would have run
        // in one call.
        screens.add(opening.start().postCreate(null).resume().visible());
        return opening.get();
    }

    /**
     * u-omar's schedule with u-lea and u-kai is stored by her client's calendar, then by his: his editor lists each
     * attendee once; he takes u-kai out and saves, and u-kai, signing in, finds the removal in his calendar helper.
     */
    @Test
    public void omarsEditorListsEachAttendeeOnceAndKaiTakenOutIsTold() throws Exception {
        server.users.add("u-kai", "kai", "Kai", "d1");
        leasSessions();
        // Omar follows both invitees, so the user picker lists them.
        server.users.addFollowing("u-omar", "u-lea");
        server.users.addFollowing("u-omar", "u-kai");
        String id = omarInvitesLea("Harbour crane inspection", "Kai");
        openCalendar();
        // u-lea's screens and connection are torn down before the client signs in as u-omar.
        screens.forEach(ActivityController::destroy);
        screens.clear();
        connection.destroy();

        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u-omar"), null, "u-omar", "d1");
        openCalendar();
        // The server's own object for the schedule; the attendee counts after each save are read
        // from it, so they depend on the server changing this same object.
        JsonObject held = server.calendar.calendarSchedules.get(id);
        // SCHEDULES_DAY_DATA 20300105 is the begin_date omarInvitesLea posts.
        Intent edit = NewSchedulesActivity.createIntent(context).putExtra("SCHEDULES_UPDATE", "update").putExtra("SCHEDULES_DAY_DATA", 20300105L)
                .putExtra("SCHEDULES_DATA", new Gson().fromJson(held, SchedulesListData.class));
        List<String> shown = new ArrayList<>();
        Activity editor = openEditor(edit, shown);
        // The stored attendees (his rows) and the server's, in the order they come.
        waitFor(() -> 2 == shown.size());
        for (String label : shown) {
            // Each label, split on commas, must be exactly Kai and Lea, in either order and with
            // no repeat.
            assertEquals(Set.of("Kai", "Lea"), Set.of(label.split(",")));
        }
        editor.findViewById(R.id.btSave).performClick();
        waitFor(editor::isFinishing);
        // Saving without changes leaves two attendees on the server, not duplicates.
        assertEquals(2, held.getAsJsonArray("attendees").size());

        // The picker shows both picked; a tap on u-lea adds no second one, and he drops u-kai's head.
        shown.clear();
        Activity again = openEditor(edit, shown);
        waitFor(() -> 2 == shown.size());
        // The attendee row opens the user picker, which is taken from the started-activity queue
        // and built separately.
        again.findViewById(R.id.rlPlayers).performClick();
        waitFor(() -> null != shadowOf(again).peekNextStartedActivity());
        Intent picking = shadowOf(again).getNextStartedActivity();
        screens.add(Robolectric.buildActivity(UserSelectActivity.class, picking).setup());
        Activity picker = screens.get(screens.size() - 1).get();
        TextView ok = picker.findViewById(R.id.title_bar_common_right_text);
        // OK(2) shows the two attendees already picked.
        assertEquals("OK(2)", ok.getText().toString());
        ListView friends = picker.findViewById(R.id.lw_items);
        waitFor(() -> 4 == friends.getCount());
        friends.performItemClick(null, 3, 0);
        // The count stays at 2 after the tap on the fourth row.
        assertEquals("OK(2)", ok.getText().toString());
        HorizontalListView heads = picker.findViewById(R.id.user_select_heads);
        // Finds u-kai's position in the heads adapter and clicks the remove control on the
        // matching child of the list's first child.
        for (int i = 0; i < heads.getAdapter().getCount(); i++) {
            if ("u-kai".equals(((ShowListItem) heads.getAdapter().getItem(i)).getId())) {
                ((ViewGroup) heads.getChildAt(0)).getChildAt(i).findViewById(R.id.select_user_head_remove).performClick();
            }
        }
        ok.performClick();
        // The picker is built on its own, so its result code and intent are handed back to the
        // editor as a result for the picking intent.
        shadowOf(again).receiveResult(picking, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Lea", ((TextView) again.findViewById(R.id.tvPlayersName)).getText().toString());
        again.findViewById(R.id.btSave).performClick();
        waitFor(again::isFinishing);
        // After the second save the server holds only u-lea.
        assertEquals(1, held.getAsJsonArray("attendees").size());

        // u-kai signs in on this client and pulls his offline notices.
        RecyclerView kais = pulledSessions("u-kai");
        waitFor(() -> "[Omar将你从日程“Harbour crane inspection”中移除]".equals(texts(kais, R.id.chat_session_last_message).toString()));
    }

    /** u-omar, on his own client, makes a schedule in his calendar with u-lea and the others named (u-<name>); its id. */
    private String omarInvitesLea(String summary, String... others) {
        // The calendar is made on the server for u-omar; the schedule is then posted to it as
        // u-omar.
        String calendar = server.calendar.addCalendar("u-omar", new JsonObject()).get("id").getAsString();
        // Attendees are u-lea plus one per extra name, with user_id u- and the lowercased name, so
        // Kai gives u-kai with name Kai; the schedule runs 09:30 to 10:00 on 20300105.
        String made = HttpClient2.getInstance().postHttp(server.url() + "schedules?access_token=" + server.signIn("u-omar"), "{\"calendar_id\":\""
                + calendar + "\",\"summary\":\"" + summary + "\",\"begin_date\":20300105,\"end_date\":20300105,\"begin_time\":930,\"end_time\":1000,"
                + "\"repeat_type\":\"none\",\"location\":\"Berth 4\",\"attendees\":[" + Stream.concat(Stream.of("Lea"), Stream.of(others))
                .map(name -> "{\"user_id\":\"u-" + name.toLowerCase() + "\",\"domain_id\":\"d1\",\"name\":\"" + name + "\"}").collect(Collectors.joining(",")) + "]}").responseText;
        // The new schedule's id is read from result.id in the response.
        return JsonParser.parseString(made).getAsJsonObject().getAsJsonObject("result").get("id").getAsString();
    }

    /** u-lea signed in and connected, on the main screen; its session list. */
    private RecyclerView leasSessions() throws InterruptedException {
        server.users.add("u-omar", "omar", "Omar", "d1");
        server.users.add("u-lea", "lea", "Lea", "d1");
        // Signs u-lea in and connects her before the main screen is built.
        connection = ImSocketServiceTest.signInAndConnect(server, "u-lea");
        MainActivity.resetState();
        // Added to screens after any clear, so the main screen sits at index 0.
        screens.add(Robolectric.buildActivity(MainActivity.class).setup());
        return screens.get(0).get().findViewById(R.id.main_tab_chat_sessions);
    }

    /** The user signed in and connected, their offline notices pulled, on the main screen; its session list. */
    private RecyclerView pulledSessions(String userId) throws InterruptedException {
        connection = ImSocketServiceTest.signInAndConnect(server, userId);
        // The extra start command makes the connection pull the user's offline notices.
        connection.startCommand(0, 1);
        MainActivity.resetState();
        screens.add(Robolectric.buildActivity(MainActivity.class).setup());
        return screens.get(screens.size() - 1).get().findViewById(R.id.main_tab_chat_sessions);
    }

    /** Opens the first session the main screen lists (the calendar helper's); its chat's messages. */
    private RecyclerView openCalendarHelper(RecyclerView sessions) {
        // The screen at index 0 must be the main screen, since its started activity is the chat
        // opened here.
        sessions.getChildAt(0).performClick();
        screens.add(Robolectric.buildActivity(ChatDetailActivity.class, shadowOf((MainActivity) screens.get(0).get()).getNextStartedActivity()).setup());
        return screens.get(screens.size() - 1).get().findViewById(R.id.chat_detail_messages);
    }

    /**
     * u-omar's new schedule with u-lea puts its invitation card in her calendar helper's notice session, listed with its
     * line and unread, with no notification; Accept on the card answers the server. u-omar, on his client, changes the
     * place in the app's editor: the server keeps her answer, her helper shows the change card and her first card keeps
     * its state (as stored, and as shown: Accept filled, the others outlines), and its schedule names him as organizer.
     */
    @Test
    public void omarsInvitationCardInLeasCalendarHelperIsAcceptedAndKeepsItsState() throws Exception {
        RecyclerView sessions = leasSessions();
        String id = omarInvitesLea("Berth 4 walkthrough");
        // The invitation line and unread badge show on u-lea's tab, in a session of type Notice
        // with id CALENDAR_HELPER.
        waitFor(() -> "[Omar的日程邀请]".equals(texts(sessions, R.id.chat_session_last_message).toString()));
        assertEquals("1", texts(sessions, R.id.chat_session_unread).get(0));
        assertEquals(SessionType.Notice, ChatSessionManager.getInstance().getSessionById("CALENDAR_HELPER", null).type);

        RecyclerView messages = openCalendarHelper(sessions);
        waitFor(() -> 1 == messages.getChildCount());
        assertEquals("Berth 4 walkthrough", ((TextView) messages.getChildAt(0).findViewById(R.id.tvSummary)).getText().toString());
        messages.getChildAt(0).findViewById(R.id.rlAccept).performClick();
        String omars = server.url() + "schedules/" + id + "?id_type=schedule_id&access_token=" + server.signIn("u-omar");
        // Accept is checked from the organizer's side: the schedule fetched with his token must
        // read all_accepted.
        waitFor(() -> HttpClient2.getInstance().getHttp(omars).responseText.contains("\"status\":\"all_accepted\""));
        // The stored card must also carry accepted, since the second half checks that it keeps
        // this state.
        waitFor(() -> "accepted".equals(((SchedulesInviteMessage) ChatMessageDao.getInstance().queryMessages(context, "CALENDAR_HELPER").get(0)).status));

        screens.forEach(ActivityController::destroy);
        screens.clear();
        connection.destroy();

        // His calendar as his calendar list stores it; the editor as his schedule's Edit opens it.
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u-omar"), null, "u-omar", "d1");
        JsonObject held = server.calendar.calendarSchedules.get(id);
        // u-omar's calendar is saved locally first, so the editor opens with the calendar it
        // belongs to.
        CalendarDao.getInstance().saveCalendars(0, new ArrayList<>(List.of(new Gson().fromJson(server.calendar.calendars.get(held.get("calendar_id").getAsString()), CalendarDetailData.class))));
        Intent edit = NewSchedulesActivity.createIntent(context).putExtra("SCHEDULES_UPDATE", "update").putExtra("SCHEDULES_DAY_DATA", 20300105L)
                .putExtra("SCHEDULES_DATA", new Gson().fromJson(held, SchedulesListData.class));
        screens.add(Robolectric.buildActivity(NewSchedulesActivity.class, edit).setup());
        Activity editor = screens.get(0).get();
        EditText place = editor.findViewById(R.id.etLocation);
        // The editor loads the location before it is changed; setting it earlier could be
        // overwritten by that load.
        waitFor(() -> "Berth 4".equals(place.getText().toString()));
        place.setText("Berth 5");
        editor.findViewById(R.id.btSave).performClick();
        waitFor(editor::isFinishing);
        // Changing the place keeps u-lea's earlier answer on the server.
        assertEquals("all_accepted", held.getAsJsonArray("attendees").get(0).getAsJsonObject().get("status").getAsString());
        // Removing the editor leaves screens empty, so u-lea's main screen becomes index 0 again
        // for openCalendarHelper.
        screens.remove(0).destroy();

        RecyclerView leas = leasSessions();
        // Pulls the change notice made while u-lea was offline.
        connection.startCommand(0, 1);
        waitFor(() -> "[Omar修改了日程]".equals(texts(leas, R.id.chat_session_last_message).toString()));
        RecyclerView again = openCalendarHelper(leas);
        // The first card's Accept image is created from the filled calendar-list drawable, marking
        // the kept answer.
        waitFor(() -> 2 == again.getChildCount() && R.drawable.rect_bg_calendar_list_color
                == shadowOf(((ImageView) again.getChildAt(0).findViewById(R.id.ivAccept)).getDrawable()).getCreatedFromResId());
        assertEquals("地点：Berth 5", ((TextView) again.getChildAt(1).findViewById(R.id.tvLocation)).getText().toString());
        for (int answer : new int[]{R.id.ivPending, R.id.ivRefuse}) {
            // Pending and Reject stay outlines, their GradientDrawable fill transparent.
            assertEquals(Color.TRANSPARENT, ((GradientDrawable) ((ImageView) again.getChildAt(0).findViewById(answer)).getDrawable()).getColor().getDefaultColor());
        }
        assertEquals(0, shadowOf(context.getSystemService(NotificationManager.class)).size());

        // Tapping the card's content opens the schedule's details from the chat at screens index
        // 1.
        again.getChildAt(0).findViewById(R.id.ll_chat_left_content).performClick();
        screens.add(Robolectric.buildActivity(SchedulesDetailActivity.class, shadowOf(screens.get(1).get()).getNextStartedActivity()).setup());
        TextView organizer = screens.get(2).get().findViewById(R.id.tvPlayersName);
        waitFor(() -> "Omar".equals(organizer.getText().toString()));
    }

    /**
     * u-lea, on her own client, taps Reject on u-omar's invitation card; u-omar signs in after it and his pull brings the
     * notice to his calendar helper. Both clients keep one database here (BaseDao.DATABASE_NAME), so his helper chat
     * lists her card too: the newest line is his.
     */
    @Test
    public void leasRejectionTellsOmarInHisCalendarHelper() throws Exception {
        RecyclerView sessions = leasSessions();
        omarInvitesLea("Crane check");
        waitFor(() -> 1 == sessions.getChildCount());
        RecyclerView card = openCalendarHelper(sessions);
        waitFor(() -> 1 == card.getChildCount());
        // Reject must be visible on the card before it is tapped.
        View reject = card.getChildAt(0).findViewById(R.id.rlRefuse);
        assertTrue(reject.isShown());
        reject.performClick();
        // The stored card reads rejected before the client switches to u-omar.
        waitFor(() -> "rejected".equals(((SchedulesInviteMessage) ChatMessageDao.getInstance().queryMessages(context, "CALENDAR_HELPER").get(0)).status));
        screens.forEach(ActivityController::destroy);
        screens.clear();
        connection.destroy();

        // u-omar signs in after the rejection, so the notice reaches him only through his offline
        // pull.
        RecyclerView omars = pulledSessions("u-omar");
        waitFor(() -> "[Lea拒绝了日程“Crane check”]".equals(texts(omars, R.id.chat_session_last_message).toString()));
        RecyclerView messages = openCalendarHelper(omars);
        waitFor(() -> 0 < messages.getChildCount());
        // With one shared database his helper chat also holds u-lea's card, so the last row is
        // read, not the first.
        assertEquals("Lea拒绝了日程“Crane check”", ((TextView) messages.getChildAt(messages.getChildCount() - 1)
                .findViewById(R.id.chat_left_text_content)).getText().toString());
    }

    /**
     * u-omar changes the place of his schedule with u-lea, deletes it, then shares a calendar with her: her calendar helper
     * shows the change card (no answer buttons) and the two text notices, with no notification.
     */
    @Test
    public void omarsChangeDeletionAndSharedCalendarShowInLeasCalendarHelper() throws Exception {
        RecyclerView sessions = leasSessions();
        String id = omarInvitesLea("Berth 4 walkthrough");
        String token = "?access_token=" + server.signIn("u-omar");
        waitFor(() -> 1 == sessions.getChildCount());
        // Each change is posted with u-omar's token while u-lea stays connected, so the notices
        // arrive live.
        HttpClient2.getInstance().postHttp(server.url() + "schedules/" + id + "/update" + token, "{\"location\":\"Berth 5\"}");
        waitFor(() -> "[Omar修改了日程地点]".equals(texts(sessions, R.id.chat_session_last_message).toString()));
        HttpClient2.getInstance().deleteHttp(server.url() + "schedules/" + id + token);
        HttpClient2.getInstance().postHttp(server.url() + "calendars" + token, "{\"summary\":\"Port works\",\"shares\":[{\"user_id\":\"u-lea\",\"domain_id\":\"d1\"}]}");
        waitFor(() -> texts(sessions, R.id.chat_session_last_message).get(0).startsWith("Omar将日历“Port works”共享给你"));

        RecyclerView messages = openCalendarHelper(sessions);
        // Four items: the invitation card, the change card, the removal text and the share text;
        // position 3 must be laid out before the rows are read.
        waitFor(() -> 4 == messages.getAdapter().getItemCount() && null != messages.getLayoutManager().findViewByPosition(3));
        View change = messages.getLayoutManager().findViewByPosition(1);
        assertEquals("Omar修改了日程地点", ((TextView) change.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("地点：Berth 5", ((TextView) change.findViewById(R.id.tvLocation)).getText().toString());
        // The change card shows no answer buttons.
        assertFalse(change.findViewById(R.id.llChangeStatus).isShown());
        assertEquals("Omar将你从日程“Berth 4 walkthrough”中移除",
                ((TextView) messages.getLayoutManager().findViewByPosition(2).findViewById(R.id.chat_left_text_content)).getText().toString());
        assertTrue(((TextView) messages.getLayoutManager().findViewByPosition(3).findViewById(R.id.chat_left_text_content)).getText().toString()
                .startsWith("Omar将日历“Port works”共享给你"));
        // None of the calendar helper's notices raises a notification.
        assertEquals(0, shadowOf(context.getSystemService(NotificationManager.class)).size());
    }
}
