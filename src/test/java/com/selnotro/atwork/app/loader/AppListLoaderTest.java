/*
 * Fills the app table through AppDao, then checks that AppListLoader returns only the visible
 * service-account apps of the current org. The loader reads the org from shared preferences, so
 * the preference is written before the load. The fixture mixes a hidden row, a light app, another
 * org's row and a row with an empty org id, so that each filter is exercised. The expected result
 * is 'news' followed by 'domainWide'.
 */
package com.selnotro.atwork.app.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.model.app.LightApp;
import com.selnotro.atwork.infrastructure.model.app.ServiceApp;
import com.selnotro.atwork.infrastructure.model.app.appEnum.AppKind;
import com.selnotro.atwork.infrastructure.model.app.appEnum.AppType;
import com.velbevan.db.service.dao.AppDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppListLoaderTest {

    /**
     * Builds a minimal App with one bundle whose id is the app id plus '-main', for example
     * 'news-main'. The bundle's appId is left unset, so the later read-back check shows the DAO
     * filling it in.
     */
    private static App app(String id, String orgId, AppKind kind, boolean hidden) {
        App app = new App();
        app.appId = id;
        app.orgId = orgId;
        app.title = "title " + id;
        app.appKind = kind;
        app.appType = AppType.Access;
        app.hidden = hidden;
        AppBundles bundle = new AppBundles();
        bundle.id = id + "-main";
        bundle.title = "entry " + id;
        app.appBundles.add(bundle);
        return app;
    }

    @Test
    public void serviceAccountListShowsTheVisibleOnesOfTheCurrentOrg() {
        Application context = RuntimeEnvironment.getApplication();
        // apply() writes to disk later, but the in-memory value is visible at once, so the loader
        // already sees 'org1'.
        context.getSharedPreferences("personal_share_info", Context.MODE_PRIVATE).edit().putString("current_org", "org1").apply();
        // saveApps reports success as a boolean, which is asserted so that a failed insert cannot
        // pass as an empty result.
        assertTrue(AppDao.getInstance().saveApps(Arrays.asList(
                app("news", "org1", AppKind.ServeNo, false),
                app("hidden", "org1", AppKind.ServeNo, true),
                app("web", "org1", AppKind.LightApp, false),
                app("other", "org2", AppKind.ServeNo, false),
                app("domainWide", "", AppKind.ServeNo, false))));

        // Calling loadInBackground directly runs the query on the test thread, without a
        // LoaderManager.
        List<App> apps = new AppListLoader(context).loadInBackground();

        List<String> ids = new ArrayList<>();
        for (App app : apps) {
            ids.add(app.appId);
            assertTrue(app instanceof ServiceApp);
        }
        // The hidden, light-app and org2 rows are dropped, while the row with an empty org id is
        // kept after org1's row.
        assertEquals(Arrays.asList("news", "domainWide"), ids);
        assertEquals("title news", apps.get(0).getTitleI18n(context));
        // Reading the row back binds the bundles to their app.
        assertEquals("news", apps.get(0).bundles.get(0).appId);
        // The DAO returns the subclass that matches appKind, and null for an id it does not have.
        assertTrue(AppDao.getInstance().queryAppById("web") instanceof LightApp);
        assertNull(AppDao.getInstance().queryAppById("missing"));
    }
}
