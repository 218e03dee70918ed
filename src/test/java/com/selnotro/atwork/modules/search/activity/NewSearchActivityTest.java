/*
 * Signs u-ann in against a local AppServer and fills the server with users, an organization and
 * contact placements. Each test then adds a message, a department or apps, opens MainActivity, and
 * runs its title-bar search. The search helper waits until org1 is stored as joined and taps the
 * search button. It then builds NewSearchActivity from the recorded intent, types the words, and
 * waits for a given number of rows; shownRows reads those rows as titles from the first pager
 * page. The tests then tap a hit and check the intent that was started. signIn and stop reset
 * shared singletons: the session list, the message cache, a cache field, and the BeeWorks config.
 */
package com.selnotro.atwork.modules.search.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.google.gson.JsonParser;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.manager.SessionNotifySettingManager;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.services.ImSocketService;
import com.velbevan.cache.ChatMessageCache;
import com.velbevan.db.service.dao.OrgDao;
import com.velbevan.workplus.module.contact.activity.ShowDepartmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.AppServer;

/**
 * u-ann searches from the main screen's title bar: "bob" finds u-bob among her organization's people and
 * in the message he sent her, and the message's hit opens his chat at it; "web" finds her organization's
 * department Web team, which opens.
 */
@RunWith(RobolectricTestRunner.class)
public class NewSearchActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private final Application context = RuntimeEnvironment.getApplication();
    private AppServer server;
    /**
     * Only the message test starts the socket service, so stop checks for null before destroying
     * it.
     */
    private ServiceController<ImSocketService> connection;

    @Before
    public void signIn() throws Exception {
        // Emptying the sessions and the message cache lets the message test wait for exactly one
        // session row.
        ChatSessionManager.getInstance().replaceSessions(new ArrayList<>());
        ChatMessageCache.getInstance().clear();
        // Another test's contact list may have cached u-bob as offline.
        ReflectionHelpers.<Map<?, ?>>getField(SessionNotifySettingManager.getInstance(), "notifyCache").clear();
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        // The IM socket is pointed at this server. stop loads BeeWorks again from "{}" after the
        // test.
        BeeWorks.getInstance().config.socketAddress = server.im.address();
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u-ann"), null, "u-ann", "d1");
        server.users.add("u-ann", "ann", "Ann", "d1");
        server.users.add("u-bob", "bob", "Bob", "d1");
        server.orgs.add("org1", "Org One", "d1");
        // Placing both users in org1 lets the people search for "bob" find u-bob in u-ann's
        // organization.
        server.contacts.place("org1", "u-ann", "-1");
        server.contacts.place("org1", "u-bob", "-1");
        PersonalShareInfo.getInstance().setCurrentOrg(context, "org1");
    }

    @After
    public void stop() {
        if (null != connection) {
            connection.destroy();
        }
        server.stop();
        // Runs after signIn set socketAddress to this test's server.
        BeeWorks.getInstance().load("{}");
    }

    /** The titles of the rows of the page shown. */
    private static List<String> shownRows(ViewPager pager) {
        List<String> rows = new ArrayList<>();
        // The pager's first child is read as the page shown. With no child, the loop is skipped
        // and the result is empty. A row without a contact title is a category header and is read
        // from title_bar_category. That gives results such as "[Contacts, Bob, Chats, Bob]".
        RecyclerView list = 0 == pager.getChildCount() ? null : pager.getChildAt(0).findViewById(R.id.rv_item_pager_search_result);
        for (int i = 0; null != list && i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.contact_list_item_title);
            rows.add((null == title ? (TextView) list.getChildAt(i).findViewById(R.id.title_bar_category) : title).getText().toString());
        }
        return rows;
    }

    /** The title bar's search with these words, once it shows this many rows; it searches the organizations the main screen has stored as u-ann's. */
    private static NewSearchActivity search(MainActivity main, String words, int rows) throws Exception {
        // Waiting here first keeps the row-count wait below from racing the main screen as it
        // stores org1.
        waitFor(() -> OrgDao.getInstance().getJoinedOrgCodes(main).contains("org1"));
        main.findViewById(R.id.main_title_search).performClick();
        // Under Robolectric the tap only records the started intent. The search activity is built
        // from that intent.
        NewSearchActivity search = Robolectric.buildActivity(NewSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.et_search_content)).setText(words);
        // Waits until the shown page has exactly this many rows. For words with no hits, rows is 0
        // and the wait ends at an empty page.
        waitFor(() -> rows == shownRows(search.findViewById(R.id.vp_search_result)).size());
        return search;
    }

    @Test
    public void theTitleBarsSearchFindsAPersonAndAMessageAndOpensTheMessagesChat() throws Exception {
        // The server holds a message from u-bob to u-ann whose text contains "bob" before the main
        // screen starts.
        server.bings.deliver(JsonParser.parseString("{\"delivery_id\":\"m1\",\"delivery_time\":1000,\"from\":\"u-bob\",\"from_type\":\"USER\","
                + "\"from_domain\":\"d1\",\"to\":\"u-ann\",\"to_type\":\"USER\",\"to_domain\":\"d1\","
                + "\"body\":{\"body_type\":\"TEXT\",\"content\":\"lunch with bob?\",\"my_name\":\"Bob\"}}").getAsJsonObject());
        MainActivity.resetState();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen started ImSocketService. It is built from that recorded intent and run
        // with startCommand flags 0 and startId 1, so it connects and receives the message.
        connection = Robolectric.buildService(ImSocketService.class, shadowOf(context).getNextStartedService()).create();
        connection.startCommand(0, 1);
        RecyclerView sessions = main.findViewById(R.id.main_tab_chat_sessions);
        waitFor(() -> 1 == sessions.getChildCount());

        NewSearchActivity search = search(main, "bob", 4);
        ViewPager pager = search.findViewById(R.id.vp_search_result);
        // Four rows come back: a header and one hit for contacts, then a header and one hit for
        // chats. Row 3 is the message hit, and its info line holds the message text.
        assertEquals("[Contacts, Bob, Chats, Bob]", shownRows(pager).toString());
        RecyclerView hits = pager.getChildAt(0).findViewById(R.id.rv_item_pager_search_result);
        assertEquals("lunch with bob?", ((TextView) hits.getChildAt(3).findViewById(R.id.contact_list_item_info)).getText().toString());

        hits.getChildAt(3).performClick();
        // peekNextStartedActivity waits for the intent without taking it off the queue.
        // getNextStartedActivity then takes it.
        waitFor(() -> null != shadowOf(search).peekNextStartedActivity());
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals("u-bob", chat.getStringExtra("Identifier"));
        // The chat is opened for u-bob with the hit's message id m1.
        assertEquals("m1", chat.getStringExtra("MessageId"));
    }

    @Test
    public void theTitleBarsSearchListsADepartmentAndOpensIt() throws Exception {
        server.contacts.addDepartment("org1", "dept-web", "Web team", "-1");
        MainActivity.resetState();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        NewSearchActivity search = search(main, "web", 2);
        ViewPager pager = search.findViewById(R.id.vp_search_result);
        assertEquals("[Organization, Web team]", shownRows(pager).toString());

        ((RecyclerView) pager.getChildAt(0).findViewById(R.id.rv_item_pager_search_result)).getChildAt(1).performClick();
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(ShowDepartmentActivity.class.getName(), opened.getComponent().getClassName());
        Activity department = Robolectric.buildActivity(ShowDepartmentActivity.class, opened).setup().get();
        assertEquals("Web team", ((TextView) department.findViewById(R.id.title_bar_common_title)).getText().toString());
    }

    /** Once the Apps tab has synced org1's apps, the search lists each by its name (u-wiki a light app, u-helpdesk a service app); a hit opens its app. */
    @Test
    public void theTitleBarsSearchListsAnAppByItsNameAndOpensIt() throws Exception {
        // Adds two apps to org1. One is a light app with a mobile URL. The other is of kind
        // SERVE_NO and has one bundle with no type.
        server.apps.add("org1", JsonParser.parseString("{\"appId\":\"u-wiki\",\"name\":\"Team Wiki\",\"title\":\"Team Wiki\",\"appKind\":\"LIGHT_APP\",\"appBundles\":[{\"id\":\"u-wiki-main\","
                + "\"title\":\"Team Wiki\",\"bundleType\":\"LIGHT\",\"platformUrls\":{\"MOBILE\":\"https://wiki.test/\"},\"settings\":{\"mobileSettings\":{}}}]}").getAsJsonObject());
        server.apps.add("org1", JsonParser.parseString("{\"appId\":\"u-helpdesk\",\"name\":\"IT Helpdesk\",\"title\":\"IT Helpdesk\",\"appKind\":\"SERVE_NO\","
                + "\"appBundles\":[{\"id\":\"u-helpdesk-main\",\"title\":\"IT Helpdesk\"}]}").getAsJsonObject());
        MainActivity.resetState();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView tabs = main.findViewById(R.id.main_bottom_navigation);
        // The test opens the Apps tab, waits until the app group list reports 4 entries, and then
        // returns to the chat tab before searching.
        tabs.setSelectedItemId(R.id.main_tab_app);
        waitFor(() -> 4 == ((ListView) main.findViewById(R.id.main_tab_app_groups)).getAdapter().getCount());
        tabs.setSelectedItemId(R.id.main_tab_chat);

        NewSearchActivity search = search(main, "wiki", 2);
        assertEquals("[Apps, Team Wiki]", shownRows(search.findViewById(R.id.vp_search_result)).toString());
        ((RecyclerView) search.findViewById(R.id.rv_item_pager_search_result)).getChildAt(1).performClick();
        // The light app's hit opens WebViewActivity. The SERVE_NO app's hit starts an intent whose
        // Identifier is u-helpdesk.
        assertEquals(WebViewActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        search = search(main, "helpdesk", 2);
        assertEquals("[Apps, IT Helpdesk]", shownRows(search.findViewById(R.id.vp_search_result)).toString());
        ((RecyclerView) search.findViewById(R.id.rv_item_pager_search_result)).getChildAt(1).performClick();
        assertEquals("u-helpdesk", shadowOf(search).getNextStartedActivity().getStringExtra("Identifier"));
        // No app is named like "payroll", so the helper waits for 0 rows and the page is empty.
        assertEquals(0, shownRows(search(main, "payroll", 0).findViewById(R.id.vp_search_result)).size());
    }
}
