package com.selnotro.atwork.modules.discussion.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.selnotro.atwork.app.manager.AppManager;
import com.selnotro.atwork.discussion.template.DiscussionManager;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.modules.chat.model.ChatSession;
import com.selnotro.atwork.modules.contact.fragment.ContactFragmentTest;
import com.selnotro.atwork.oct.R;
import com.velbevan.cache.DiscussionCache;
import com.velbevan.db.service.dao.DiscussionDao2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import server.AppServer;

/**
 * A group chat's feature bar: its template's quick entries (layout 1) whose app is held show above
 * the input; a tap on a written entry opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscussionFeaturesInChatDetailAdapterTest {

    private AppServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u1"), null, "u1", "d1");
        server.users.add("u1", "ann", "Ann", "d1");
        server.discussions.add("g1", "Team", "u1").add("template", JsonParser.parseString("{id: 't1', name: 'Project', features: ["
                + "{id: 'f1', name: 'Wiki', type: 'Custom', layouts: ['1'], definitions: {url: 'https://wiki.example/'}},"
                + "{id: 'f2', name: 'Board', type: 'Custom', layouts: ['2'], definitions: {url: 'https://board.example/'}},"
                + "{id: 'a1', name: 'Tasks', layouts: ['1'], definitions: {app_id: 'tasks', entry_id: 'a1'}},"
                + "{id: 'a2', name: 'Mail', layouts: ['1'], definitions: {app_id: 'mail', entry_id: 'a2'}}]}"));
        DiscussionManager.getInstance().clearCache();
        DiscussionCache.getInstance().removeDiscussion("g1");
        DiscussionDao2.getInstance().deleteById("g1");
        // the user holds the tasks app (its bundle a1), not the mail app
        App tasks = new App();
        tasks.appId = "tasks";
        AppBundles bundle = new AppBundles();
        bundle.id = "a1";
        tasks.bundles.add(bundle);
        AppManager.getInstance().cacheApps(Collections.singletonList(tasks), "org1");
    }

    @After
    public void stopServer() {
        AppManager.getInstance().reset();
        DiscussionManager.getInstance().clearCache();
        DiscussionCache.getInstance().removeDiscussion("g1");
        DiscussionDao2.getInstance().deleteById("g1");
        server.stop();
    }

    @Test
    public void aQuickEntryOpensFromTheChat() throws Exception {
        ChatSessionManager.getInstance().getOrCreateSessionSync(ChatSession.create(SessionType.Discussion,
                DiscussionManager.getInstance().extractDiscussion(DiscussionManager.getInstance().queryDiscussion(context, "g1", false, false))));
        Activity chat = Robolectric.buildActivity(ChatDetailActivity.class, ChatDetailActivity.newIntent(context, "g1")).setup().get();
        RecyclerView bar = chat.findViewById(R.id.chat_detail_features);
        ContactFragmentTest.waitFor(() -> 2 == bar.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(2, bar.getAdapter().getItemCount());

        bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        bar.layout(0, 0, 1080, 200);
        View wiki = bar.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Wiki", ((TextView) wiki.findViewById(R.id.tvName)).getText().toString());
        wiki.performClick();
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
    }
}
