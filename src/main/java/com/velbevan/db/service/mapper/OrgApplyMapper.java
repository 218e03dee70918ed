/*
 * Maps organization applications to and from the org_apply_ table. onCreate builds the table with
 * org_code_ as its only key. getContentValues turns an OrgApply into a row, and fromCursor reads
 * the cursor's current row back into a new object. Each field goes to the column of the same name,
 * except the application's time, which lands in last_msg_time_.
 */
package com.velbevan.db.service.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.orgization.OrgApply;
import com.selnotro.db.SqliteDb;
import com.velbevan.db.service.schema.DbTableSchema;

/**
 * The org_apply_ table: one row a org code, the newest application replacing the older one.
 */
public class OrgApplyMapper implements DbTableSchema {

    public static final String TABLE_NAME = "org_apply_";
    public static final String ORG_CODE = "org_code_";
    public static final String ORG_NAME = "org_name_";
    public static final String MSG_ID = "msg_id_";
    public static final String LAST_MSG_TIME = "last_msg_time_";
    public static final String APPLICANT_NAME = "applicant_name_";
    public static final String APPLY_TIME = "apply_time_";

    @Override
    public void onCreate(SqliteDb sqliteDb) {
        // Only org_code_ is unique, so a second application for the same code clashes with the
        // first row; msg_id_ and both times are plain columns.
        sqliteDb.execSql("create table " + TABLE_NAME + " ( "
                + ORG_CODE + " text primary key, "
                + ORG_NAME + " text, "
                + MSG_ID + " text, "
                + LAST_MSG_TIME + " integer, "
                + APPLICANT_NAME + " text, "
                + APPLY_TIME + " integer )");
    }

    /**
     * Does nothing on a version change, so the table keeps the columns onCreate gave it.
     */
    @Override
    public void onUpgrade(SqliteDb sqliteDb, int oldVersion, int newVersion) {
    }

    public static ContentValues getContentValues(OrgApply orgApply) {
        ContentValues values = new ContentValues();
        values.put(ORG_CODE, orgApply.orgCode);
        values.put(ORG_NAME, orgApply.orgName);
        values.put(MSG_ID, orgApply.msgId);
        values.put(LAST_MSG_TIME, orgApply.time);
        values.put(APPLICANT_NAME, orgApply.applicantName);
        values.put(APPLY_TIME, orgApply.applyTime);
        return values;
    }

    /**
     * Reads the cursor's current row without moving the cursor. getColumnIndexOrThrow throws
     * IllegalArgumentException when a column is absent, so the query has to return all six.
     */
    public static OrgApply fromCursor(Cursor cursor) {
        OrgApply orgApply = new OrgApply();
        orgApply.orgCode = cursor.getString(cursor.getColumnIndexOrThrow(ORG_CODE));
        orgApply.orgName = cursor.getString(cursor.getColumnIndexOrThrow(ORG_NAME));
        orgApply.msgId = cursor.getString(cursor.getColumnIndexOrThrow(MSG_ID));
        orgApply.time = cursor.getLong(cursor.getColumnIndexOrThrow(LAST_MSG_TIME));
        orgApply.applicantName = cursor.getString(cursor.getColumnIndexOrThrow(APPLICANT_NAME));
        orgApply.applyTime = cursor.getLong(cursor.getColumnIndexOrThrow(APPLY_TIME));
        return orgApply;
    }
}
