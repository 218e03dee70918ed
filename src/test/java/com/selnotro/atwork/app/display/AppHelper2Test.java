/*
 * Syncs an organization's apps from a local AppServer into the device's app table, then checks
 * both the sync and the app loader. Setup makes u1 a member of org1 only, adds org2 without u1,
 * and gives org1 two native apps: mail in category Office and news in category Info. syncApps is
 * observed through the ACTION_REFRESH_APP_HEAVILY local broadcast, after which AppDao,
 * AppManager's cache and buildAppGroups are checked. The loader test shows a 403 for a non-member,
 * and shows that a reload drops an app the server has removed.
 */
package com.selnotro.atwork.app.display;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonParser;
import com.selnotro.atwork.app.manager.AppManager;
import com.selnotro.atwork.infrastructure.model.app.AppItem;
import com.selnotro.atwork.infrastructure.model.app.NativeApp;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.velbevan.db.service.dao.AppDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/** The app list's sync: the organization's apps come from the server into the app table. */
@RunWith(RobolectricTestRunner.class)
public class AppHelper2Test {

    private AppServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.LoginToken token = new LoginUserInfo.LoginToken();
        token.userId = "u1";
        token.accessToken = server.signIn("u1");
        LoginUserInfo.getInstance().setLoginToken(context, token);
        server.orgs.add("org1", "Org One", "d1");
        server.orgs.join("org1", "u1");
        server.orgs.add("org2", "Org Two", "d1");
        addApp("org1", "mail", "Office", 2);
        addApp("org1", "news", "Info", 1);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds a native app's JSON with the title "<id> app" and one bundle with id "<id>-b" and a
     * local URL. Category and sortOrder come from the arguments, so mail gets category Office,
     * order 2 and bundle mail-b.
     */
    private void addApp(String org, String id, String category, int order) {
        server.apps.add(org, JsonParser.parseString("{\"appId\":\"" + id + "\",\"title\":\"" + id + " app\",\"category\":\"" + category
                + "\",\"sortOrder\":" + order + ",\"appKind\":\"NATIVE_APP\",\"appType\":\"Access\","
                + "\"appBundles\":[{\"id\":\"" + id + "-b\",\"title\":\"" + id + " entry\",\"url\":\"http://127.0.0.1/" + id + "\"}]}").getAsJsonObject());
    }

    @Test
    public void syncStoresTheOrgsAppsAndRefreshesTheListInGroupOrder() throws Exception {
        // The receiver stores the action it received. It is registered before syncApps so the
        // broadcast cannot be missed, and waitFor stops once the broadcast arrives.
        Object[] refreshed = {null};
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                refreshed[0] = intent.getAction();
            }
        }, new IntentFilter("ACTION_REFRESH_APP_HEAVILY"));

        AppHelper2.syncApps("org1");
        waitFor(() -> refreshed[0] != null);

        assertEquals("ACTION_REFRESH_APP_HEAVILY", refreshed[0]);
        assertEquals(2, AppDao.getInstance().queryAllApps("org1").size());
        // news was added with appKind NATIVE_APP and is cached as a NativeApp instance.
        assertTrue(AppManager.getInstance().getCachedApp("news") instanceof NativeApp);
        List<String> titles = new ArrayList<>();
        // Each item is written as type:title, with =bundle id appended for items that carry
        // bundles.
        for (AppItem item : AppHelper2.buildAppGroups(context, AppDao.getInstance().queryAllApps("org1"))) {
            titles.add(item.type + ":" + item.title + (item.bundles.isEmpty() ? "" : "=" + item.bundles.get(0).id));
        }
        // Each category gets a type-0 item followed by a type-1 item that holds the app's bundle,
        // and both items are titled with the category, not the app. Info comes before Office here.
        // Info holds news with order 1 and Office holds mail with order 2, so this order matches
        // both category name and sort order.
        assertEquals("[0:Info, 1:Info=news-b, 0:Office, 1:Office=mail-b]", titles.toString());
    }

    @Test
    public void loadFailsForANonMemberAndDropsAppsTheServerNoLongerLists() throws Exception {
        Object[] answer = {null};
        // The callback stores "loaded" or the error code. answer[0] is reset to null before each
        // load so that each waitFor waits for that load's own answer.
        AppManager.AppLoadCallback callback = new AppManager.AppLoadCallback() {
            @Override
            public void onLoaded(boolean freshLoaded) {
                answer[0] = "loaded";
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                answer[0] = errorCode;
            }
        };
        // u1 is not a member of org2, so this load fails with 403, which is delivered as an
        // Integer error code.
        AppManager.getInstance().getAppLoader().loadAppsForOrg("org2", null, callback);
        waitFor(() -> answer[0] != null);
        assertEquals(403, answer[0]);

        answer[0] = null;
        // The first org1 load stores both apps. The server then removes mail, and the second load
        // is given the context instead of null.
        AppManager.getInstance().getAppLoader().loadAppsForOrg("org1", null, callback);
        waitFor(() -> answer[0] != null);
        server.apps.remove("org1", "mail");
        answer[0] = null;
        AppManager.getInstance().getAppLoader().loadAppsForOrg("org1", context, callback);
        waitFor(() -> answer[0] != null);

        assertEquals("loaded", answer[0]);
        // After the reload, mail is gone from both the table and the cache and org1 has one app
        // left, so loading replaces the stored apps with the server's list.
        assertNull(AppDao.getInstance().queryAppById("mail"));
        assertNull(AppManager.getInstance().getCachedApp("mail"));
        assertEquals(1, AppDao.getInstance().queryAllApps("org1").size());
    }
}
