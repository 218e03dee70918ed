/*
 * Checks the manager's three read paths for a user's cloud-disk settings against a record saved
 * straight into the database. The synchronous getConfig must return that record and leave the very
 * same object in the cache. loadConfigAsync must then hand the config to its callback, which the
 * test waits on through a flag field.
 */
package com.selnotro.atwork.manager;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.dropbox.DropboxConfig;
import com.velbevan.cache.DropboxCache;
import com.velbevan.db.service.dao.DropboxConfigDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cloud disk's settings of a user: read from the cache, else from the database (and then
 * cached), or loaded in the background.
 */
@RunWith(RobolectricTestRunner.class)
public class DropboxConfigManagerTest {

    /**
     * Written by the async callback and read only after waitFor has seen answered turn true.
     */
    private DropboxConfig loaded;
    private boolean answered;

    @Test
    public void storedConfigIsReadAndCachedAndLoadedInTheBackground() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DropboxConfig config = new DropboxConfig();
        config.mSourceId = "u-dropbox";
        DropboxConfigDao.getInstance().saveConfig(config);

        DropboxConfig read = DropboxConfigManager.getInstance().getConfig(context, "u-dropbox");
        assertEquals("u-dropbox", read.mSourceId);
        // assertSame rather than assertEquals: the cache must hold the exact instance getConfig
        // returned, which shows the database read was cached.
        assertSame(read, DropboxCache.getInstance().getDropboxConfig("u-dropbox"));

        DropboxConfigManager.getInstance().loadConfigAsync(context, "u-dropbox", c -> {
            loaded = c;
            answered = true;
        });
        // Blocks until the callback has run, so loaded is set before it is read.
        waitFor(() -> answered);
        assertEquals("u-dropbox", loaded.mSourceId);
    }
}
