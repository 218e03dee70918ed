/*
 * Defines the emp_incoming_call_ table and converts IncomingCaller objects to and from its rows,
 * keyed by the caller's mobile number. toContentValues stores the mobile in user_id_ and the
 * position list as JSON text. fromCursor moves the cursor to its first row and builds a caller
 * from it, giving null for an empty cursor.
 */
package com.velbevan.db.service.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.infrastructure.model.employee.Position;
import com.selnotro.db.SqliteDb;
import com.w6s.model.incomingCall.IncomingCaller;

import java.util.ArrayList;
import java.util.List;

/**
 * The emp_incoming_call_ table of the incoming-call database: one caller a mobile number
 * (user_id_), with the positions kept as JSON.
 */
public class IncomingCallerDao implements DbTableSchema {

    public static final String TABLE_NAME = "emp_incoming_call_";

    /**
     * Holds the column names in a nested class, so callers refer to them as Columns.NAME and so
     * on.
     */
    public static final class Columns {
        public static final String USER_ID = "user_id_";
        public static final String NAME = "name_";
        public static final String ROOT_ORG_NAME = "root_org_name_";
        public static final String MODIFY_TIME = "modify_time_";
        public static final String POSITIONS = "positions_";
    }

    @Override
    public void onCreate(SqliteDb sqliteDb) {
        // user_id_ is the key, so each mobile number has at most one row.
        sqliteDb.execSql("create table " + TABLE_NAME + " ( "
                + Columns.USER_ID + " text primary key, "
                + Columns.NAME + " text, "
                + Columns.ROOT_ORG_NAME + " text, "
                + Columns.MODIFY_TIME + " integer, "
                + Columns.POSITIONS + " text )");
    }

    @Override
    public void onUpgrade(SqliteDb sqliteDb, int oldVersion, int newVersion) {
    }

    public static ContentValues toContentValues(IncomingCaller caller) {
        ContentValues values = new ContentValues();
        // The mobile number goes into the user_id_ column, which is the table's key.
        values.put(Columns.USER_ID, caller.getMobile());
        values.put(Columns.NAME, caller.getName());
        values.put(Columns.ROOT_ORG_NAME, caller.getRootOrgName());
        values.put(Columns.MODIFY_TIME, caller.getModifyTime());
        // A null list is written as the text null and later read back as an empty list.
        values.put(Columns.POSITIONS, new Gson().toJson(caller.getPositions()));
        return values;
    }

    /**
     * The caller of the cursor's first row, or null when the cursor holds none.
     */
    public static IncomingCaller fromCursor(Cursor cursor) {
        // moveToFirst repositions the cursor on every call, so calling this in a loop returns the
        // first row each time; it reads only one row.
        if (!cursor.moveToFirst()) {
            return null;
        }
        List<Position> positions = new Gson().fromJson(cursor.getString(cursor.getColumnIndexOrThrow(Columns.POSITIONS)),
                new TypeToken<List<Position>>() {
                }.getType());
        // A NULL column or the text null gives a null list from Gson, which becomes an empty list
        // here, so the caller never gets null positions.
        return new IncomingCaller(
                cursor.getString(cursor.getColumnIndexOrThrow(Columns.USER_ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(Columns.NAME)),
                cursor.getString(cursor.getColumnIndexOrThrow(Columns.ROOT_ORG_NAME)),
                cursor.getLong(cursor.getColumnIndexOrThrow(Columns.MODIFY_TIME)),
                positions == null ? new ArrayList<>() : positions);
    }
}
