/*
 * Checks AppDao on the app_ table. Apps are saved per organization and type, queried in several
 * ways, replaced by id, given a menu and shortcuts, and then deleted. AppCache is filled on save
 * and cleared on delete.
 */
package com.velbevan.db.service.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.Shortcut;
import com.selnotro.atwork.infrastructure.model.app.appEnum.AppType;
import com.velbevan.cache.AppCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * AppDao keeps the light apps of each organization in app_, with their menus and shortcuts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDaoTest {

    /**
     * Every app gets a name derived from its id, so a read-back can be checked by name.
     */
    private static App app(String id, String orgId, AppType type) {
        App app = new App();
        app.appId = id;
        app.orgId = orgId;
        app.appType = type;
        app.name = "app " + id;
        return app;
    }

    @Test
    public void savesQueriesUpdatesAndDeletesApps() {
        AppDao dao = AppDao.getInstance();
        // Organization o1 gets two Access apps and one Admin app; o2 gets one Access app. Saving
        // also fills AppCache, as the next line shows.
        assertTrue(dao.saveApps(Arrays.asList(app("a1", "o1", AppType.Access), app("a2", "o1", AppType.Access),
                app("a3", "o1", AppType.Admin), app("a4", "o2", AppType.Access))));
        assertEquals("app a1", AppCache.getInstance().getApp("a1").name);

        // queryAllApps returns the two Access apps of o1, not the Admin one.
        assertEquals(2, dao.queryAllApps("o1").size());
        // With 1 as the second argument, one of o1's two Access apps comes back.
        assertEquals(1, dao.queryAccessApps("o1", 1).size());
        assertEquals("a3", dao.queryAdminApps("o1").get(0).appId);
        // Of the three ids asked for, only two rows come back.
        assertEquals(2, dao.queryAppsByIds(Arrays.asList("a1", "a3", "a4")).size());
        assertEquals("app a2", dao.queryAppById("a2").name);
        assertNull(dao.queryAppById("a9"));

        App renamed = app("a1", "o1", AppType.Access);
        renamed.name = "renamed";
        // Saving an app whose id already exists replaces the stored row, so the new name is read
        // back.
        assertTrue(dao.saveApp(renamed));
        assertEquals("renamed", dao.queryAppById("a1").name);

        // The menu is stored and returned as the same raw string; for an unknown app queryAppMenu
        // gives "" rather than null.
        assertTrue(dao.updateMenu("[\"share\"]", "a1"));
        assertEquals("[\"share\"]", dao.queryAppMenu("a1"));
        assertEquals("", dao.queryAppMenu("a9"));
        Shortcut shortcut = new Shortcut();
        shortcut.appId = "a1";
        assertTrue(dao.saveShortcuts(Collections.singletonList(shortcut)));

        // Deleting removes the rows and the AppCache entries, which leaves o1 with no apps.
        assertTrue(dao.deleteApps(Arrays.asList("a1", "a2")));
        assertNull(dao.queryAppById("a1"));
        assertNull(AppCache.getInstance().getApp("a1"));
        assertTrue(dao.queryAllApps("o1").isEmpty());
    }
}
