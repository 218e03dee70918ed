package com.velbevan.db.service.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionOwner;
import com.selnotro.db.SqliteDb;

/**
 * The discussions (group chats) of the login user, one row a discussion; the owner is kept as
 * JSON. Members live in DiscussionMemberTable, the template in discussion_template_map_.
 */
public class DiscussionTable implements DbTableSchema {

    public static final String TABLE_NAME = "discussion_";

    public static final String DISCUSSION_ID = "discussion_id_";
    public static final String NAME = "name_";
    public static final String AVATAR = "avatar_";
    public static final String TYPE = "type_";
    public static final String ORG_ID = "org_id_";
    public static final String REMARK = "remark_";
    public static final String NOTICE = "notice_";
    public static final String LABEL = "label_";
    public static final String TODO_ENABLED = "todo_enabled_";
    public static final String OWNER = "owner_";

    @Override
    public void create(SqliteDb db) {
        db.execSql("create table " + TABLE_NAME + " ( "
                + DISCUSSION_ID + " text primary key, "
                + NAME + " text, "
                + AVATAR + " text, "
                + TYPE + " text, "
                + ORG_ID + " text, "
                + REMARK + " text, "
                + NOTICE + " text, "
                + LABEL + " text, "
                + TODO_ENABLED + " integer, "
                + OWNER + " text )");
    }

    @Override
    public void upgrade(SqliteDb db, int oldVersion, int newVersion) {
    }

    public static ContentValues toContentValues(Discussion discussion) {
        ContentValues values = new ContentValues();
        values.put(DISCUSSION_ID, discussion.discussionId);
        values.put(NAME, discussion.name);
        values.put(AVATAR, discussion.avatar);
        values.put(TYPE, discussion.type);
        values.put(ORG_ID, discussion.orgId);
        values.put(REMARK, discussion.remark);
        values.put(NOTICE, discussion.notice);
        values.put(LABEL, discussion.label);
        // The boolean is stored as a number: true becomes 1 and false becomes 0.
        values.put(TODO_ENABLED, discussion.todoEnabled ? 1 : 0);
        // The owner object is written as JSON text; a null owner stays NULL, so reading it back
        // yields null rather than an empty owner.
        values.put(OWNER, null == discussion.owner ? null : new Gson().toJson(discussion.owner));
        return values;
    }

    public static Discussion fromCursor(Cursor cursor) {
        Discussion discussion = new Discussion();
        discussion.discussionId = cursor.getString(cursor.getColumnIndexOrThrow(DISCUSSION_ID));
        discussion.name = cursor.getString(cursor.getColumnIndexOrThrow(NAME));
        discussion.avatar = cursor.getString(cursor.getColumnIndexOrThrow(AVATAR));
        discussion.type = cursor.getString(cursor.getColumnIndexOrThrow(TYPE));
        discussion.orgId = cursor.getString(cursor.getColumnIndexOrThrow(ORG_ID));
        discussion.remark = cursor.getString(cursor.getColumnIndexOrThrow(REMARK));
        discussion.notice = cursor.getString(cursor.getColumnIndexOrThrow(NOTICE));
        discussion.label = cursor.getString(cursor.getColumnIndexOrThrow(LABEL));
        // Only exactly 1 reads as true; 0 or any other number, such as 2, gives false.
        discussion.todoEnabled = 1 == cursor.getInt(cursor.getColumnIndexOrThrow(TODO_ENABLED));
        String owner = cursor.getString(cursor.getColumnIndexOrThrow(OWNER));
        // Gson rebuilds a DiscussionOwner from the stored JSON, filling the fields whose names
        // match the JSON keys.
        discussion.owner = null == owner ? null : new Gson().fromJson(owner, DiscussionOwner.class);
        return discussion;
    }
}
