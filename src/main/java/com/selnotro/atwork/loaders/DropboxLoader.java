/*
 * Loads the dropbox entries owned by one id in the background. It first pushes any stored DROPBOX
 * watermark for that owner into the watermark cache, then returns either directories or files by
 * source, chosen by the flag given at construction.
 */
package com.selnotro.atwork.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.velbevan.cache.WatermarkCache;
import com.velbevan.db.service.dao.DropboxDao;
import com.velbevan.db.service.dao.WatermarkDao;
import com.selnotro.atwork.infrastructure.model.Watermark;
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;

import java.util.List;

public class DropboxLoader extends AsyncTaskLoader<List<Dropbox>> {

    private String ownerId;
    private boolean remote;

    public DropboxLoader(Context context, String id, boolean isDirectory) {
        super(context);
        ownerId = id;
        remote = isDirectory;
    }

    @Override
    public List<Dropbox> loadInBackground() {
        Watermark watermark = WatermarkDao.getInstance().getWatermark(ownerId, Watermark.Type.DROPBOX.toInt());
        // A missing stored watermark leaves the cache unchanged instead of clearing it.
        if (watermark != null) {
            WatermarkCache.getInstance().updateWatermark(watermark, true);
        }
        // True, from the isDirectory argument, returns directories; false returns files queried by
        // source.
        if (remote) {
            return DropboxDao.getInstance().getDirectories(ownerId);
        } else {
            return DropboxDao.getInstance().getFilesBySource(ownerId);
        }
    }

}
