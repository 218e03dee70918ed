/*
 * Loads a user's Dropbox config, either asynchronously straight from the DAO with the result
 * delivered to a callback, or synchronously from the cache with a DAO fallback. The synchronous
 * path writes any config it finds back into the cache.
 */
package com.selnotro.atwork.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.velbevan.cache.DropboxCache;
import com.velbevan.db.service.dao.DropboxConfigDao;
import com.selnotro.atwork.infrastructure.model.dropbox.DropboxConfig;

import common.thread.executor.ExecutorHelper;

public class DropboxConfigManager {

    private static final DropboxConfigManager INSTANCE = new DropboxConfigManager();

    public static DropboxConfigManager getInstance() {
        return INSTANCE;
    }

    public static interface DropboxConfigCallback {
        void onConfigLoaded(DropboxConfig dropboxConfig);
    }

    /**
     * The DAO read runs on the shared executor, and the result, which may be null, reaches the
     * callback on the main thread; this path neither reads nor fills the cache.
     */
    public void loadConfigAsync(Context context, String userId, DropboxConfigCallback callback) {
        AsyncTask<Void, Void, DropboxConfig> task = new AsyncTask<Void, Void, DropboxConfig>(){

            @Override
            protected DropboxConfig doInBackground(Void... params) {
                return DropboxConfigDao.getInstance().getConfig(userId);
            }

            @Override
            protected void onPostExecute(DropboxConfig config) {
                super.onPostExecute(config);
                if (null == callback) {
                    return;
                }
                callback.onConfigLoaded(config);
            }
        };
        task.executeOnExecutor(ExecutorHelper.getExecutor());
    }

    public DropboxConfig getConfig(Context context, String userId) {
        DropboxConfig dropboxConfig = DropboxCache.getInstance().getDropboxConfig(userId);
        if (dropboxConfig == null) {
            dropboxConfig = DropboxConfigDao.getInstance().getConfig(userId);
        }
        // A cache hit is put back as well; a null is never cached, so a missing config costs a DAO
        // read on every call.
        if (dropboxConfig != null) {
            DropboxCache.getInstance().putDropboxConfig(dropboxConfig);
        }

        return dropboxConfig;
    }


}
