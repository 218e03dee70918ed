/*
 * Tests the screen that lists a group's quick entries for chosen layouts, run in Robolectric
 * against an in-process AppServer that serves the group and its template. Each test signs in as
 * u1. It seeds group g1 with four features: Wiki (written) and Tasks and Mail (apps) in layout 1,
 * and Board in layout 2. Only the tasks app is held, so layout 1 should show two rows: Wiki, then
 * Tasks. open() starts the screen for a result from a fragment and waits for those rows. The tests
 * then tap a row and check either the returned feature or the page that opens.
 */
package com.selnotro.atwork.modules.discussion.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.selnotro.atwork.app.manager.AppManager;
import com.selnotro.atwork.discussion.template.DiscussionManager;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.modules.chat.model.ChatSession;
import com.selnotro.atwork.oct.R;
import com.velbevan.cache.DiscussionCache;
import com.velbevan.db.service.dao.DiscussionDao2;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import server.AppServer;

/**
 * A group's entries of one layout (the quick entry bar, "1"): those placed there whose app is held;
 * an app's entry goes back to the chat, a written one opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscussionFeatureEntryListActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        // The API URL must point at this server before sign-in or any screen makes a request.
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        // The login token is issued by the server just started, so this step must come after
        // start().
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u1"), null, "u1", "d1");
        server.users.add("u1", "ann", "Ann", "d1");
        // Of the layout-1 features, Wiki needs no app, Tasks needs the held tasks app, and Mail
        // needs the mail app, which is not held. That leaves exactly the two rows open() waits
        // for; Board is dropped because its layout is 2.
        server.discussions.add("g1", "Team", "u1").add("template", JsonParser.parseString("{id: 't1', name: 'Project', features: ["
                + "{id: 'f1', name: 'Wiki', type: 'Custom', layouts: ['1'], definitions: {url: 'https://wiki.example/'}},"
                + "{id: 'f2', name: 'Board', type: 'Custom', layouts: ['2'], definitions: {url: 'https://board.example/'}},"
                + "{id: 'a1', name: 'Tasks', layouts: ['1'], definitions: {app_id: 'tasks', entry_id: 'a1'}},"
                + "{id: 'a2', name: 'Mail', layouts: ['1'], definitions: {app_id: 'mail', entry_id: 'a2'}}]}"));
        // Clears every in-memory and database copy of g1, so the screens load the group with the
        // template added above rather than one a previous test left behind.
        DiscussionManager.getInstance().clearCache();
        DiscussionCache.getInstance().removeDiscussion("g1");
        DiscussionDao2.getInstance().deleteById("g1");
        // the user holds the tasks app (its bundle a1), not the mail app
        App tasks = new App();
        tasks.appId = "tasks";
        AppBundles bundle = new AppBundles();
        bundle.id = "a1";
        tasks.bundles.add(bundle);
        // Caches the held apps under org1. Row filtering compares each app entry's app_id and
        // entry_id with these apps and their bundle ids.
        AppManager.getInstance().cacheApps(Collections.singletonList(tasks), "org1");
    }

    @After
    public void stopServer() {
        // Un-holds the tasks app so later tests start with no apps.
        AppManager.getInstance().reset();
        DiscussionManager.getInstance().clearCache();
        // the group as held here is not the one later tests make under this id
        DiscussionCache.getInstance().removeDiscussion("g1");
        DiscussionDao2.getInstance().deleteById("g1");
        server.stop();
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rvEntries);
        // A RecyclerView creates no view holders until it is measured and laid out. The width is
        // fixed at 1080 and the height may grow to 8000, so every row fits.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 8000);
        // Returns null, and the call fails, if the position is not laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Activity open() throws InterruptedException {
        // startForResult takes a fragment, so the fragment needs a real host activity. The start
        // it makes is recorded on that host.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment chat = new Fragment();
        // commitNow attaches the fragment at once; a fragment that is not attached cannot start an
        // activity.
        host.getSupportFragmentManager().beginTransaction().add(chat, "chat").commitNow();
        // Asks for layout 1 only, with request code 7; the group is read through DiscussionManager
        // as the chat would read it.
        DiscussionFeatureEntryListActivity.startForResult(chat, DiscussionManager.getInstance().extractDiscussion(
                DiscussionManager.getInstance().queryDiscussion(context, "g1", false, false)), new ArrayList<>(Collections.singletonList(1)), 7);
        // Builds the entry screen from the intent the host recorded, so its extras are exactly
        // what startForResult put in.
        Activity entries = Robolectric.buildActivity(DiscussionFeatureEntryListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = entries.findViewById(R.id.rvEntries);
        // The rows arrive asynchronously, so the test waits for both before asserting.
        waitFor(() -> 2 == list.getAdapter().getItemCount());
        assertEquals(2, list.getAdapter().getItemCount());
        return entries;
    }

    @Test
    public void anAppsEntryGoesBackToTheChat() throws Exception {
        Activity entries = open();
        // Row 0 is the written Wiki entry and row 1 is the Tasks app entry.
        assertEquals("Wiki", ((TextView) row(entries, 0).findViewById(R.id.tvName)).getText().toString());
        row(entries, 1).findViewById(R.id.tvRoute).performClick();
        // Tapping an app entry returns RESULT_OK with the chosen feature parcelled under
        // "DiscussionFeature", here a1.
        assertEquals(Activity.RESULT_OK, shadowOf(entries).getResultCode());
        DiscussionFeature picked = shadowOf(entries).getResultIntent().getParcelableExtra("DiscussionFeature");
        assertEquals("a1", picked.getId());
        // the sheet slides out, then closes
        waitFor(entries::isFinishing);
        // isFinishing becomes true only after the slide-out, which is why the test waits first.
        assertTrue(entries.isFinishing());
    }

    @Test
    public void aWrittenEntryOpensItsPage() throws Exception {
        Activity entries = open();
        // A written entry is not returned to the chat; it opens WebViewActivity for its URL.
        row(entries, 0).findViewById(R.id.tvRoute).performClick();
        Intent page = shadowOf(entries).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The list stays open after a written entry opens its page.
        assertFalse(entries.isFinishing());
    }

    /** The same entries as the chat's feature bar: a group chat shows them above the input; a tap on a written entry opens its page. */
    @Test
    public void aQuickEntryOpensFromTheChat() throws Exception {
        // The chat screen needs an existing session for g1 before it is built.
        ChatSessionManager.getInstance().getOrCreateSessionSync(ChatSession.create(SessionType.Discussion,
                DiscussionManager.getInstance().extractDiscussion(DiscussionManager.getInstance().queryDiscussion(context, "g1", false, false))));
        Activity chat = Robolectric.buildActivity(ChatDetailActivity.class, ChatDetailActivity.newIntent(context, "g1")).setup().get();
        RecyclerView bar = chat.findViewById(R.id.chat_detail_features);
        // The feature bar fills asynchronously with the same two layout-1 entries.
        waitFor(() -> 2 == bar.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(2, bar.getAdapter().getItemCount());

        // The bar is laid out only 200 high; that is enough for its row holders.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        bar.layout(0, 0, 1080, 200);
        View wiki = bar.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Wiki", ((TextView) wiki.findViewById(R.id.tvName)).getText().toString());
        // Here the whole row takes the tap, unlike the list screen, where the tvRoute view does.
        wiki.performClick();
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
    }
}
