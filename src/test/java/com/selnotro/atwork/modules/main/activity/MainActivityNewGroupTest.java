/*
 * Robolectric tests of creating a group chat from the main screen, against a local AppServer where
 * u-ann is signed in and follows u-bob and u-cat. newGroupChat taps the title bar's + and the "New
 * group chat" row of the popup, then returns the intent that the tap started. pickBobAndCat builds
 * the user picker from that intent, picks two rows, confirms, and hands the picker's result back
 * to the screen that opened it. The first test checks the group the server stores and the chat
 * that opens. The second puts a template on the server first, goes through the templates screen,
 * then connects as u-bob and reads the group's created line in his chat.
 */
package com.selnotro.atwork.modules.main.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.infrastructure.utils.Taps;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.modules.discussion.activity.DiscussionTemplatesActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.services.ImSocketService;
import com.selnotro.atwork.services.ImSocketServiceTest;
import com.velbevan.db.service.dao.DiscussionDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;

import server.AppServer;

/**
 * With no group templates, the title bar's + "New group chat" opens the picker; the two friends picked and
 * u-ann make a group on the server, whose chat opens. A template on the server opens the templates instead.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityNewGroupTest {

    /**
     * JUnit applies this rule around each test in the class.
     */
    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    /**
     * Only the template test sets this; stopServer destroys it when it is present, so u-bob's
     * socket service does not outlive that test.
     */
    private ServiceController<ImSocketService> connection;

    @Before
    public void signIn() throws Exception {
        // The sessions an earlier test's user left in memory go.
        ChatSessionManager.getInstance().replaceSessions(new ArrayList<>());
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        Context context = RuntimeEnvironment.getApplication();
        // The token for u-ann is issued and stored first; the three users and the follow links are
        // added afterwards, and no screen is built before the tests run.
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u-ann"), null, "u-ann", "d1");
        server.users.add("u-ann", "ann", "Ann", "d1");
        server.users.add("u-bob", "bob", "Bob", "d1");
        server.users.add("u-cat", "cat", "Cat", "d1");
        // u-ann follows u-bob and u-cat, the two friends the picker is expected to offer.
        server.users.addFollowing("u-ann", "u-bob");
        server.users.addFollowing("u-ann", "u-cat");
        Taps.forget();
    }

    @After
    public void stopServer() {
        Taps.forget();
        if (null != connection) {
            connection.destroy();
        }
        server.stop();
    }

    /** The title bar's + and its "New group chat"; returns the screen it opens. */
    private static Intent newGroupChat(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.main_title_more).performClick();
        // The menu opened by the + is the application's most recent popup window. Each child of
        // its content view is treated as a row whose last child is the label TextView.
        ViewGroup rows = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            // Every row labelled "New group chat" is clicked, because the loop does not stop at
            // the first match.
            if ("New group chat".contentEquals(((TextView) row.getChildAt(row.getChildCount() - 1)).getText())) {
                row.performClick();
            }
        }
        // The click may start the next screen asynchronously, so the wait polls with peek, which
        // leaves the intent queued; the get on the next line then takes it off the queue.
        waitFor(() -> null != shadowOf(main).peekNextStartedActivity());
        return shadowOf(main).getNextStartedActivity();
    }

    /** The picker the screen opened: u-bob and u-cat picked, OK, and the screen gets the picker's answer. */
    private static void pickBobAndCat(Activity screen, Intent picker) throws InterruptedException {
        // The picker is built from the exact intent the screen started, so it receives whatever
        // extras that screen put in.
        Activity select = Robolectric.buildActivity(UserSelectActivity.class, picker).setup().get();
        assertEquals("Choose contacts", ((TextView) select.findViewById(R.id.title_bar_common_title)).getText().toString());
        ListView friends = select.findViewById(R.id.lw_items);
        // The picker's list fills in the background, and four entries are required before anything
        // is tapped.
        waitFor(() -> 4 == friends.getCount());
        // The clicks at positions 1 and 3 are what pick u-bob and u-cat, so any change in the
        // list's order or extra entries changes who gets picked.
        friends.performItemClick(null, 1, 0);
        friends.performItemClick(null, 3, 0);
        // The title bar's right text acts as OK and sets the picker's result.
        select.findViewById(R.id.title_bar_common_right_text).performClick();
        // Robolectric does not pass results between activities on its own. The picker's result
        // code and intent are delivered to the opening screen by hand, with the picker intent
        // identifying the request.
        shadowOf(screen).receiveResult(picker, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    @Test
    public void thePickedFriendsMakeAGroupWhoseChatOpens() throws Exception {
        MainActivity.resetState();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent picker = newGroupChat(main);
        // The started-for-result records are kept apart from the plain started intents that
        // newGroupChat already took. Request code 1 is the code the main screen used when it
        // opened the picker.
        assertEquals(1, shadowOf(main).getNextStartedActivityForResult().requestCode);
        pickBobAndCat(main, picker);
        // Once the picker's answer arrives the group is created and its chat started; an intent in
        // the queue means that step has finished.
        waitFor(() -> null != shadowOf(main).peekNextStartedActivity());
        // The fake server's discussions map is keyed by id, and the first group created on a fresh
        // server is expected under discussion-1.
        JsonObject group = server.discussions.discussions.get("discussion-1");
        // Member ids are sorted before comparing, so the order in which the server stores members
        // does not matter. u-ann is expected among them even though only u-bob and u-cat were
        // picked.
        assertEquals("[u-ann, u-bob, u-cat]", group.getAsJsonArray("members").asList().stream()
                .map(member -> member.getAsJsonObject().get("user_id").getAsString()).sorted().toList().toString());
        // The chat screen gets the new group's id in its Identifier extra.
        assertEquals("discussion-1", shadowOf(main).getNextStartedActivity().getStringExtra("Identifier"));
    }

    /**
     * A template set on the server is fetched after sign-in; "New group chat" then lists it beside the plain entry,
     * whose picked friends (u-ann not among them) make a group: in u-bob's chat its created line names u-ann.
     */
    @Test
    public void aTemplateOnTheServerShowsOnNewGroupChat() throws Exception {
        // The template must be on the server before the main screen starts, because the templates
        // are fetched after sign-in.
        server.discussions.templates.put("t1", JsonParser.parseString("{id: 't1', name: 'Project'}").getAsJsonObject());
        MainActivity.resetState();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the local store counts a remote template. Only then does New group chat lead
        // to DiscussionTemplatesActivity instead of the picker.
        waitFor(() -> 0 != DiscussionDao.countRemoteTemplates());

        Activity templates = Robolectric.buildActivity(DiscussionTemplatesActivity.class, newGroupChat(main)).setup().get();
        RecyclerView list = templates.findViewById(R.id.rvDiscussionTemplateList);
        // Two items are expected: the plain new-group entry and the t1 template.
        waitFor(() -> 2 == list.getAdapter().getItemCount());
        // A RecyclerView creates item views only after it is measured and laid out; without these
        // two calls findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // Position 0 is the plain entry; its click starts the picker, and the picker's result goes
        // back to the templates screen, not the main screen.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        pickBobAndCat(templates, shadowOf(templates).getNextStartedActivity());
        // The group notice must be stored on the server for u-bob before he connects, so his
        // socket pull has something to deliver.
        waitFor(() -> server.bings.offline.containsKey("u-bob"));

        // The returned controller is kept in connection, so teardown destroys u-bob's service.
        // startCommand passes flags 0 and start id 1.
        connection = ImSocketServiceTest.signInAndConnect(server, "u-bob").startCommand(0, 1);
        // The main screen's state is reset before each new main screen, as in the first test.
        MainActivity.resetState();
        MainActivity bobs = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView sessions = bobs.findViewById(R.id.main_tab_chat_sessions);
        // Waits for a session row whose last-message text is non-empty, meaning the group's
        // message has reached Bob's session list.
        waitFor(() -> 0 < sessions.getChildCount() && 0 < ((TextView) sessions.getChildAt(0).findViewById(R.id.chat_session_last_message)).length());
        sessions.getChildAt(0).performClick();
        // The chat is built from the intent the session row started.
        Activity chat = Robolectric.buildActivity(ChatDetailActivity.class, shadowOf(bobs).getNextStartedActivity()).setup().get();
        RecyclerView messages = chat.findViewById(R.id.chat_detail_messages);
        waitFor(() -> 0 < messages.getChildCount());
        // Seen from u-bob, the created line calls him "you" and names Cat and Ann, separated by 、.
        assertEquals("you、Cat、Ann joined the group", ((TextView) messages.getChildAt(0).findViewById(R.id.chat_message_content)).getText().toString());
    }
}
