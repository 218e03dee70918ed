/*
 * Defines the SQLite table relationship_, keyed on the pair of user id and relationship type, and
 * converts Relationship objects to rows and back. create builds the table, while upgrade is empty,
 * so no version step touches it.
 */
package com.velbevan.db.service.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.Relationship;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.db.SqliteDb;

public class RelationshipTable implements DbTableSchema {

    private static final String TAG = "com.velbevan.db.service.h.t0";

    public static final String TABLE_NAME = "relationship_";

    public static final String COLUMN_NAME_USER_ID = "user_id_";
    public static final String COLUMN_NAME_TYPE = "type_";

    @Override
    public void create(SqliteDb db) {

        // The composite key lets one user appear once per type, e.g. user "u1" with types 1 and 2
        // as two rows, but not twice with the same type.
        final String sql = "create table " + TABLE_NAME + " ( "
                + COLUMN_NAME_USER_ID + " text "
                + "," + COLUMN_NAME_TYPE + " integer "
                + ", primary key  ( " + COLUMN_NAME_USER_ID + "," + COLUMN_NAME_TYPE + " )  " // primary key
                + ") ";
        LogUtil.log(TAG,"SQL = "+sql);
        db.execSql(sql);

    }

    @Override
    public void upgrade(SqliteDb db, int oldVersion, int newVersion) {
    }


    public static ContentValues toContentValues(Relationship relationship) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_NAME_USER_ID, relationship.userId);
        contentValues.put(COLUMN_NAME_TYPE, relationship.type);

        return contentValues;
    }

    /**
     * Prefixes a column with the table name, e.g. "type_" becomes "relationship_.type_", so a
     * query across several tables can name this table's column without ambiguity.
     */
    public static String qualifyColumn(String column) {

        return TABLE_NAME + "." + column;
    }

    /**
     * Columns absent from the cursor are skipped and keep the new Relationship's defaults; a NULL
     * type reads as 0 through getInt.
     */
    public static Relationship fromCursor(Cursor cursor) {

        Relationship relationship = new Relationship();

        int columnIndex = cursor.getColumnIndex(COLUMN_NAME_USER_ID);
        if (columnIndex != -1) {
            relationship.userId = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(COLUMN_NAME_TYPE);
        if (columnIndex != -1) {
            relationship.type = cursor.getInt(columnIndex);
        }

        return relationship;
    }
}
