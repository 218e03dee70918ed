/*
 * Maps organization relationships to and from org_relationship_. onCreate builds the table,
 * getContentValues writes an OrgRelationship's four fields to their columns, and fromCursor reads
 * them back from the cursor's current row.
 */
package com.velbevan.db.service.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.orgization.OrgRelationship;
import com.selnotro.db.SqliteDb;
import com.velbevan.db.service.schema.DbTableSchema;

/**
 * The org_relationship_ table: one row a user, organization and relationship type.
 */
public class OrgRelationshipMapper implements DbTableSchema {

    public static final String TABLE_NAME = "org_relationship_";
    public static final String ORG_CODE = "org_code_";
    public static final String USER_ID = "user_id_";
    public static final String TYPE = "type_";
    public static final String TIME = "time_";

    @Override
    public void onCreate(SqliteDb sqliteDb) {
        // The key spans code, user and type, so one user may hold several types in the same
        // organization. time_ is outside the key, so two rows that differ only in time clash.
        sqliteDb.execSql("create table " + TABLE_NAME + " ( "
                + ORG_CODE + " text, "
                + USER_ID + " text, "
                + TYPE + " integer, "
                + TIME + " integer, "
                + "primary key ( " + ORG_CODE + ", " + USER_ID + ", " + TYPE + " ) )");
    }

    @Override
    public void onUpgrade(SqliteDb sqliteDb, int oldVersion, int newVersion) {
    }

    public static ContentValues getContentValues(OrgRelationship relationship) {
        ContentValues values = new ContentValues();
        values.put(ORG_CODE, relationship.orgCode);
        values.put(USER_ID, relationship.userId);
        values.put(TYPE, relationship.type);
        values.put(TIME, relationship.time);
        return values;
    }

    /**
     * getColumnIndexOrThrow throws when the cursor lacks a column. type_ is read with getInt and
     * time_ with getLong, to match the integer columns.
     */
    public static OrgRelationship fromCursor(Cursor cursor) {
        OrgRelationship relationship = new OrgRelationship();
        relationship.orgCode = cursor.getString(cursor.getColumnIndexOrThrow(ORG_CODE));
        relationship.userId = cursor.getString(cursor.getColumnIndexOrThrow(USER_ID));
        relationship.type = cursor.getInt(cursor.getColumnIndexOrThrow(TYPE));
        relationship.time = cursor.getLong(cursor.getColumnIndexOrThrow(TIME));
        return relationship;
    }
}
