/*
 * Creates the property table on a fresh database and leaves it unchanged on upgrade.
 */
package com.velbevan.db.service.schema;

import android.util.Log;

import com.selnotro.db.SqliteDb;
import com.w6s.base.BasicApplication;

public class PropertyTable implements DbTableSchema {
    private static final String TAG = "q0";

    @Override
    public void onUpgrade(SqliteDb db, int oldVersion, int newVersion) {

    }

    @Override
    public void onCreate(SqliteDb db) {
        // key_ and description_ are not null, so inserts without them fail.
        String sql = "create table property (id_ integer primary key autoincrement,key_ text not null,description_ text not null,regex_ text,sort_ integer)";
        db.execSQL(sql);
        // The statement is logged only in debug builds.
        if (BasicApplication.sIsDebug) Log.d(TAG, "CREATE TABLE:"+sql);
    }
}
