package com.velbevan.db.service;

import com.selnotro.db.SqliteDb;
import com.w6s.AppContextHolder;

/**
 * Base of the DAOs: the app's database, opened through DatabaseProvider. Rows of different users
 * share it; the tables that need it keep the login user's id in a column.
 */
public class BaseDao {

    public static final String DATABASE_NAME = "w6s.db";

    public static DatabaseProvider getHelper() {
        return DatabaseProvider.getHelper(AppContextHolder.getContext(), DATABASE_NAME);
    }

    public static SqliteDb getDatabase() {
        return getHelper().writableDb(null);
    }

    public static SqliteDb getWritableDb() {
        return getHelper().writableDb(null);
    }

    public static SqliteDb getReadableDb() {
        return getHelper().readableDb(null);
    }

    public static SqliteDb getDb() {
        return getWritableDb();
    }

    public static SqliteDb getWritableDatabase() {
        return getWritableDb();
    }

    public static SqliteDb getReadableDatabase() {
        return getReadableDb();
    }

    public static SqliteDb writeDb() {
        return getWritableDb();
    }

    public static SqliteDb readDb() {
        return getReadableDb();
    }
}
