/*
 * Defines the discussion_member_ table through the create/upgrade pair of DbTableSchema and
 * converts DiscussionMember objects to and from its rows. toContentValues flattens a member into
 * values, turning its tag list into JSON text, and fromCursor reverses this for the cursor's
 * current row. The key (discussion_id_, user_id_) allows one row per user in each discussion.
 */
package com.velbevan.db.service.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionMember;
import com.selnotro.db.SqliteDb;

import java.util.List;

/**
 * The members of the discussions, one row a discussion and user; the member's tags are kept as
 * JSON.
 */
public class DiscussionMemberTable implements DbTableSchema {

    public static final String TABLE_NAME = "discussion_member_";

    public static final String DISCUSSION_ID = "discussion_id_";
    public static final String USER_ID = "user_id_";
    public static final String DOMAIN_ID = "domain_id_";
    public static final String JOIN_TIME = "join_time_";
    public static final String NAME = "name_";
    public static final String AVATAR = "avatar_";
    public static final String TAGS = "tags_";

    /**
     * Overrides create rather than onCreate; DbTableSchema's default onCreate forwards to this
     * method.
     */
    @Override
    public void create(SqliteDb db) {
        db.execSql("create table " + TABLE_NAME + " ( "
                + DISCUSSION_ID + " text, "
                + USER_ID + " text, "
                + DOMAIN_ID + " text, "
                + JOIN_TIME + " text, "
                + NAME + " text, "
                + AVATAR + " text, "
                + TAGS + " text, "
                + "primary key ( " + DISCUSSION_ID + ", " + USER_ID + " ) )");
    }

    @Override
    public void upgrade(SqliteDb db, int oldVersion, int newVersion) {
    }

    public static ContentValues toContentValues(DiscussionMember member) {
        ContentValues values = new ContentValues();
        values.put(DISCUSSION_ID, member.discussionId);
        values.put(USER_ID, member.userId);
        values.put(DOMAIN_ID, member.domainId);
        values.put(JOIN_TIME, member.joinTime);
        values.put(NAME, member.name);
        values.put(AVATAR, member.avatar);
        // A tag list a, b is stored as the text ["a","b"] and an empty list as []; a null list
        // stays NULL rather than the text null, so fromCursor can tell no tags from empty tags.
        values.put(TAGS, null == member.tags ? null : new Gson().toJson(member.tags));
        return values;
    }

    public static DiscussionMember fromCursor(Cursor cursor) {
        // The three key columns go through the constructor; the other fields are set on the
        // instance afterwards.
        DiscussionMember member = new DiscussionMember(cursor.getString(cursor.getColumnIndexOrThrow(DISCUSSION_ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(USER_ID)), cursor.getString(cursor.getColumnIndexOrThrow(DOMAIN_ID)));
        member.joinTime = cursor.getString(cursor.getColumnIndexOrThrow(JOIN_TIME));
        member.name = cursor.getString(cursor.getColumnIndexOrThrow(NAME));
        member.avatar = cursor.getString(cursor.getColumnIndexOrThrow(AVATAR));
        String tags = cursor.getString(cursor.getColumnIndexOrThrow(TAGS));
        // The anonymous TypeToken subclass keeps the generic type List<String>, so Gson builds a
        // list of strings; a NULL column skips parsing and leaves tags null.
        member.tags = null == tags ? null : new Gson().fromJson(tags, new TypeToken<List<String>>() { }.getType());
        return member;
    }
}
