/*
 * Checks the app database as BaseDao opens it, at DatabaseProvider.DB_VERSION. A fresh file must
 * get every listed table. A file pre-created at version 21 must gain the tables added since, so
 * both the create path and the upgrade path are covered.
 */
package com.velbevan.db.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.selnotro.db.DbTableUtils;
import com.selnotro.db.SqliteDb;
import com.w6s.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's database as BaseDao opens it: a fresh file gets every table, an older one gets the
 * tables added since its version.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseProviderTest {

    /**
     * Wraps one SqliteDb as both the read and the write database, so DbTableUtils' tableExists and
     * clearTable run against the database under test.
     */
    private static DbTableUtils tables(SqliteDb db) {
        return new DbTableUtils() {
            @Override
            public SqliteDb getReadDatabase() {
                return db;
            }

            @Override
            public SqliteDb getWriteDatabase() {
                return db;
            }
        };
    }

    @Test
    public void freshDatabase_hasEveryTableAtTheNewestVersion() {
        SqliteDb db = BaseDao.getWritableDb();
        assertEquals(DatabaseProvider.DB_VERSION, db.getVersion());
        DbTableUtils tables = tables(db);
        // The tables that must exist after creation; the check on a made-up name below shows
        // tableExists can return false.
        for (String table : new String[]{"robot_data_", "org_apply_", "cloud_disk_config_", "K9Accounts_", "watermark_",
                "message_tags_", "favorite_tag_", "volume_", "doc_center_", "property", "contact_property", "message_record_"}) {
            assertTrue(table, tables.tableExists(table));
        }
        assertFalse(tables.tableExists("no_such_table_"));
    }

    @Test
    public void olderDatabase_isUpgradedWithTheTablesAddedSince() {
        Context context = AppContextHolder.getContext();
        // Creates the database file first, with version 21 and none of the app's tables. BaseDao
        // then runs its upgrade from 21 instead of creating from scratch.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(BaseDao.DATABASE_NAME), null);
        old.setVersion(21);
        old.close();

        SqliteDb db = BaseDao.getWritableDb();
        assertEquals(DatabaseProvider.DB_VERSION, db.getVersion());
        DbTableUtils tables = tables(db);
        assertTrue(tables.tableExists("favorite_tag_"));
        assertTrue(tables.tableExists("volume_"));
        assertTrue(tables.tableExists("doc_center_"));
        assertTrue(tables.tableExists("message_record_"));
        // clearTable reports true on a table that the upgrade has just created.
        assertTrue(tables.clearTable("volume_"));
    }
}
