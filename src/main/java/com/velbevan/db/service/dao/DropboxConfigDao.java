/*
 * Reads and writes a cloud disk configuration by source id in cloud_disk_config_, through one
 * shared instance. When a row exists, getConfig returns it. Otherwise it falls back to a new
 * DropboxConfig that carries only the source id. saveConfig replaces the stored row on conflict.
 */
package com.velbevan.db.service.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.schema.DropboxConfigMapper;
import com.selnotro.atwork.infrastructure.model.dropbox.DropboxConfig;
import com.selnotro.db.SqliteDb;

public class DropboxConfigDao extends BaseDao {

    private static DropboxConfigDao instance = new DropboxConfigDao();

    public static DropboxConfigDao getInstance() {
        return instance;
    }

    /**
     * The default object is built first, so a null cursor or an empty result still gives the
     * caller an object with its source id set. If several rows match, the first one is used.
     */
    public DropboxConfig getConfig(final String sourceId) {
        DropboxConfig dropboxConfig = new DropboxConfig();
        dropboxConfig.mSourceId = sourceId;

        SqliteDb db = getReadableDb();
        String[] selectArgs = new String[]{sourceId};

        Cursor cursor = db.rawQuery("select * from cloud_disk_config_ where source_id_ = ?", selectArgs);
        if (cursor == null) {
            return dropboxConfig;
        }

        if (cursor.moveToFirst()) {
            dropboxConfig = DropboxConfigMapper.fromCursor(cursor);
        }

        cursor.close();
        return dropboxConfig;
    }

    /**
     * Returns false only for a null argument. Otherwise it returns true without checking the row
     * id from the insert.
     */
    public boolean saveConfig(DropboxConfig dropboxConfig) {
        if(dropboxConfig == null) {
            return false;
        }

        SqliteDb db = getWritableDb();

        db.insertWithOnConflict("cloud_disk_config_", null, DropboxConfigMapper.toContentValues(dropboxConfig), SQLiteDatabase.CONFLICT_REPLACE);

        return true;
    }
}
