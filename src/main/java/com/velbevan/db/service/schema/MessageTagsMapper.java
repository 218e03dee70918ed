/*
 * Maps a message tag between the MessageTags model and one row of the message_tags_ table, with
 * onCreate building that table. toContentValues copies each of the six string fields into its
 * column, and fromCursor sets them back from the current cursor row, looking each column up by
 * name. Nothing is encoded, so a null field is stored as NULL and read back as null.
 */
package com.velbevan.db.service.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.db.SqliteDb;
import com.w6s.module.MessageTags;

/**
 * The message_tags_ table: the tags of the service apps, one row a tag id.
 */
public class MessageTagsMapper implements DbTableSchema {

    public static final String TABLE_NAME = "message_tags_";
    public static final String TAG_ID = "tag_id_";
    public static final String NAME = "name_";
    public static final String APP_ID = "app_id_";
    public static final String DOMAIN_ID = "domain_id_";
    public static final String ORG_ID = "org_id_";
    public static final String USER_ID = "user_id_";

    @Override
    public void onCreate(SqliteDb sqliteDb) {
        // The tag id is the only key, and app, domain, org and user are plain columns, so the same
        // tag id under two apps would collide.
        sqliteDb.execSql("create table " + TABLE_NAME + " ( "
                + TAG_ID + " text primary key, "
                + NAME + " text, "
                + APP_ID + " text, "
                + DOMAIN_ID + " text, "
                + ORG_ID + " text, "
                + USER_ID + " text )");
    }

    @Override
    public void onUpgrade(SqliteDb sqliteDb, int oldVersion, int newVersion) {
    }

    public static ContentValues toContentValues(MessageTags tags) {
        ContentValues values = new ContentValues();
        values.put(TAG_ID, tags.getId());
        values.put(NAME, tags.getName());
        values.put(APP_ID, tags.getAppId());
        values.put(DOMAIN_ID, tags.getDomainId());
        values.put(ORG_ID, tags.getOrgId());
        values.put(USER_ID, tags.getUserId());
        return values;
    }

    public static MessageTags fromCursor(Cursor cursor) {
        MessageTags tags = new MessageTags();
        tags.setId(cursor.getString(cursor.getColumnIndexOrThrow(TAG_ID)));
        tags.setName(cursor.getString(cursor.getColumnIndexOrThrow(NAME)));
        tags.setAppId(cursor.getString(cursor.getColumnIndexOrThrow(APP_ID)));
        tags.setDomainId(cursor.getString(cursor.getColumnIndexOrThrow(DOMAIN_ID)));
        tags.setOrgId(cursor.getString(cursor.getColumnIndexOrThrow(ORG_ID)));
        tags.setUserId(cursor.getString(cursor.getColumnIndexOrThrow(USER_ID)));
        return tags;
    }
}
