/*
 * Checks the two session collection screens against one shared set of sessions. The @Before method
 * holds five sessions of different types and times in ChatSessionManager. Each test opens
 * SessionsCollectActivity with a CollectType and forces a layout so the list has rows. It then
 * reads the row titles through shown and checks which sessions are included, excluded and in what
 * order. One test also taps a row and checks the chat it opens.
 */
package com.selnotro.atwork.modules.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.oct.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The discussion helper gathers the group chats, the latest first, and a tap opens one; the app announcements
 * gather the sessions of apps other than light apps.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionsCollectActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private Context context;

    /**
     * Two Discussion sessions plus one each of User, Service and LightApp are held, with last
     * times 100 through 500, so type filtering and ordering can both be seen.
     */
    @Before
    public void holdSessions() {
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.getInstance().setLoginToken(context, "t1", "r1", "u1", "d1");
        hold("collect-group-old", SessionType.Discussion, 100L);
        hold("collect-group-new", SessionType.Discussion, 200L);
        hold("collect-user", SessionType.User, 300L);
        hold("collect-service", SessionType.Service, 400L);
        hold("collect-light", SessionType.LightApp, 500L);
    }

    private static void hold(String id, SessionType type, long lastTime) {
        Session session = new Session(id, "d1", type);
        // The name is set to the id, so the titles shown in the list are the ids and shown can
        // identify each row by them.
        session.name = id;
        session.lastTime = lastTime;
        ChatSessionManager.getInstance().putSession(session);
    }

    /**
     * Reads the title of each attached child in display order; only rows the RecyclerView has
     * actually created are counted.
     */
    private static List<String> shown(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.chat_session_title)).getText().toString());
        }
        return names;
    }

    @Test
    public void theDiscussionHelperListsTheGroupChatsAndOpensOne() {
        SessionsCollectActivity activity = Robolectric.buildActivity(SessionsCollectActivity.class,
                SessionsCollectActivity.createIntent(context, CollectType.DISCUSSION_HELPER)).setup().get();
        assertEquals(context.getString(R.string.discussion_helper), ((TextView) activity.findViewById(R.id.title_bar_common_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.sessions_collect_list);
        // RecyclerView creates and binds child views only during a layout pass, so without measure
        // and a 1000 by 2000 layout getChildCount would stay 0.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> names = shown(list);
        // Latest first: collect-group-new (200) must sit above collect-group-old (100).
        assertTrue(names.indexOf("collect-group-new") < names.indexOf("collect-group-old"));
        // indexOf gives -1 for an absent name, so this checks the older group chat is really
        // shown.
        assertTrue(0 <= names.indexOf("collect-group-old"));
        // The User and Service sessions stay out even though their times (300, 400) are newer than
        // both groups.
        assertFalse(names.contains("collect-user"));
        assertFalse(names.contains("collect-service"));

        // Tapping a group row should start ChatDetailActivity with that session's id in the
        // Identifier extra.
        list.getChildAt(names.indexOf("collect-group-new")).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("collect-group-new", opened.getStringExtra("Identifier"));
    }

    @Test
    public void theAppAnnouncementsListTheAppSessionsButLightApps() {
        SessionsCollectActivity activity = Robolectric.buildActivity(SessionsCollectActivity.class,
                SessionsCollectActivity.createIntent(context, CollectType.APP_ANNOUNCE)).setup().get();
        RecyclerView list = activity.findViewById(R.id.sessions_collect_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> names = shown(list);
        // The Service session is included, while the LightApp session is left out even though it
        // is the newest (500); the group and user sessions are excluded as well.
        assertTrue(names.contains("collect-service"));
        assertFalse(names.contains("collect-light"));
        assertFalse(names.contains("collect-group-new"));
        assertFalse(names.contains("collect-user"));
    }
}
