/*
 * Defines cloud_disk_config_, a one-column table keyed by source id, and maps a DropboxConfig to
 * and from it. Only mSourceId is stored, so the other fields of a config read back hold whatever
 * the DropboxConfig constructor sets.
 */
package com.velbevan.db.service.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.dropbox.DropboxConfig;
import com.selnotro.db.SqliteDb;

/**
 * The cloud_disk_config_ table: one config a source id.
 */
public class DropboxConfigMapper implements DbTableSchema {

    public static final String TABLE_NAME = "cloud_disk_config_";
    public static final String SOURCE_ID = "source_id_";

    @Override
    public void onCreate(SqliteDb sqliteDb) {
        // The only column is the primary key, so a source id has at most one row.
        sqliteDb.execSql("create table " + TABLE_NAME + " ( " + SOURCE_ID + " text primary key )");
    }

    @Override
    public void onUpgrade(SqliteDb sqliteDb, int oldVersion, int newVersion) {
    }

    public static ContentValues toContentValues(DropboxConfig dropboxConfig) {
        ContentValues values = new ContentValues();
        values.put(SOURCE_ID, dropboxConfig.mSourceId);
        return values;
    }

    public static DropboxConfig fromCursor(Cursor cursor) {
        DropboxConfig dropboxConfig = new DropboxConfig();
        dropboxConfig.mSourceId = cursor.getString(cursor.getColumnIndexOrThrow(SOURCE_ID));
        return dropboxConfig;
    }
}
