/*
 * Keeps two independent androidx LRU caches, dropboxes keyed by mDropboxId and configs keyed by
 * mSourceId, each with maxSize / 10 entries. getInstance returns the shared instance created when
 * the class loads.
 */
package com.velbevan.cache;

import androidx.collection.LruCache;

import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.infrastructure.model.dropbox.DropboxConfig;

import java.util.List;

public class DropboxCache extends BaseCache {

    private static final DropboxCache instance = new DropboxCache();

    private LruCache<String, Dropbox> dropboxCache;
    private LruCache<String, DropboxConfig> dropboxConfigCache;


    public static DropboxCache getInstance() {
        return instance;
    }

    public DropboxCache() {
        this.dropboxCache = new LruCache<>(maxSize / 10);
        this.dropboxConfigCache = new LruCache<>(maxSize / 10);
    }



    public Dropbox getDropbox(String dropboxId) {
        return dropboxCache.get(dropboxId);
    }

    public DropboxConfig getDropboxConfig(String sourceId) {
        return dropboxConfigCache.get(sourceId);
    }

    public void putDropbox(Dropbox dropbox) {

        // Nulls are ignored rather than passed to the cache.
        if (null == dropbox) {
            return;
        }

        dropboxCache.put(dropbox.mDropboxId, dropbox);
    }

    public void putDropboxConfig(DropboxConfig config) {

        if(null == config) {
            return;
        }

        // Configs are looked up later by this source id through getDropboxConfig.
        dropboxConfigCache.put(config.mSourceId, config);
    }

    public void putDropboxes(List<Dropbox> dropboxes) {
        for (Dropbox dropbox : dropboxes) {
            // Null elements are skipped, so one bad entry does not stop the rest.
            if (null == dropbox) {
                continue;
            }

            putDropbox(dropbox);
        }
    }
}
