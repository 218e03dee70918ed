/*
 * Stores each user as its full JSON under its user id, with the username copied into its own
 * column for lookups. toContentValues fills all three columns from one User; fromCursor rebuilds
 * the user from the JSON column alone.
 */
package com.velbevan.db.service.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;
import com.selnotro.db.SqliteDb;

/**
 * The users stored on this device: one row a user id, with the username to look it up by and the
 * whole user as its json.
 */
public class UserTable implements DbTableSchema {

    public static final String TABLE_NAME = "user_";

    public static final String COLUMN_NAME_USER_ID = "user_id_";
    public static final String COLUMN_NAME_USERNAME = "username_";
    public static final String COLUMN_NAME_JSON = "json_";

    @Override
    public void create(SqliteDb db) {
        db.execSql("create table " + TABLE_NAME + " ( "
                + COLUMN_NAME_USER_ID + " text primary key "
                + "," + COLUMN_NAME_USERNAME + " text "
                + "," + COLUMN_NAME_JSON + " text "
                + ") ");
    }

    @Override
    public void upgrade(SqliteDb db, int oldVersion, int newVersion) {
    }

    public static ContentValues toContentValues(User user) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_NAME_USER_ID, user.userId);
        contentValues.put(COLUMN_NAME_USERNAME, user.username);
        // The id and username columns are copies of fields inside this JSON, so any change to a
        // user must rewrite the whole row to keep them in step.
        contentValues.put(COLUMN_NAME_JSON, JsonUtils.toJson(user));
        return contentValues;
    }

    public static User fromCursor(Cursor cursor) {
        return JsonUtils.fromJson(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_JSON)), User.class);
    }
}
