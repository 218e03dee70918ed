package com.velbevan.db.service;

import android.content.Context;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.db.SqliteDb;
import com.w6s.AppContextHolder;

/**
 * Base of the DAOs: the login user's database, one file a user, opened through DatabaseProvider.
 */
public class BaseDao2 {

    /**
     * The database file of the login user, e.g. "w6s_u1.db" for user id "u1".
     */
    public static String getDatabaseName(Context context) {
        return "w6s_" + LoginUserInfo.getInstance().getLoginUserId(context) + ".db";
    }

    public static DatabaseProvider getHelper() {
        Context context = AppContextHolder.getContext();
        return DatabaseProvider.getHelper(context, getDatabaseName(context));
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

    public static SqliteDb getWritableDatabase() {
        return getWritableDb();
    }

    public static SqliteDb getReadableDatabase() {
        return getReadableDb();
    }
}
