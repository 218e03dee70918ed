/*
 * Defines the conference_member_ table and converts VoipMeetingMember objects to and from its
 * rows. toContentValues flattens a member into column values, and fromCursor rebuilds one from the
 * cursor's current row, so the two must match column for column. The user type and status enums
 * are stored as their constant names.
 */
package com.velbevan.db.service.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.voip.UserStatus;
import com.selnotro.atwork.infrastructure.model.voip.UserType;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingMember;
import com.selnotro.db.SqliteDb;

/**
 * The conference_member_ table: one row a member of a call, keyed by the call and the user.
 */
public class ConferenceMemberMapper implements DbTableSchema {

    /**
     * onCreate, toContentValues and fromCursor all use these constants; renaming one does not
     * rename the column in a database already created, since onUpgrade is empty.
     */
    public static final String TABLE_NAME = "conference_member_";
    public static final String MEETING_ID = "meeting_id_";
    public static final String USER_ID = "user_id_";
    public static final String DOMAIN_ID = "domain_id_";
    public static final String NAME = "name_";
    public static final String NICKNAME = "nickname_";
    public static final String AVATAR = "avatar_";
    public static final String USER_TYPE = "user_type_";
    public static final String STATUS = "status_";

    @Override
    public void onCreate(SqliteDb sqliteDb) {
        // Every column is text, including the enum names; with the composite key a user appears
        // once in each meeting, and a second plain insert of the same pair fails on the
        // constraint.
        sqliteDb.execSql("create table " + TABLE_NAME + " ( "
                + MEETING_ID + " text, "
                + USER_ID + " text, "
                + DOMAIN_ID + " text, "
                + NAME + " text, "
                + NICKNAME + " text, "
                + AVATAR + " text, "
                + USER_TYPE + " text, "
                + STATUS + " text, "
                + "primary key ( " + MEETING_ID + ", " + USER_ID + " ) )");
    }

    @Override
    public void onUpgrade(SqliteDb sqliteDb, int oldVersion, int newVersion) {
    }

    public static ContentValues toContentValues(VoipMeetingMember member) {
        ContentValues values = new ContentValues();
        values.put(MEETING_ID, member.meetingId);
        values.put(USER_ID, member.userId);
        values.put(DOMAIN_ID, member.domainId);
        values.put(NAME, member.name);
        values.put(NICKNAME, member.nickname);
        values.put(AVATAR, member.avatar);
        // The enum is stored by name(), so a constant X becomes the text X; a null enum stays SQL
        // NULL.
        values.put(USER_TYPE, member.getUserType() == null ? null : member.getUserType().name());
        values.put(STATUS, member.getStatus() == null ? null : member.getStatus().name());
        return values;
    }

    public static VoipMeetingMember fromCursor(Cursor cursor) {
        // Both enum texts are fetched first so that NULL can map to null; a text that names no
        // constant of the enum makes valueOf throw IllegalArgumentException.
        String userType = cursor.getString(cursor.getColumnIndexOrThrow(USER_TYPE));
        String status = cursor.getString(cursor.getColumnIndexOrThrow(STATUS));
        VoipMeetingMember member = new VoipMeetingMember(
                cursor.getString(cursor.getColumnIndexOrThrow(USER_ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(DOMAIN_ID)),
                userType == null ? null : UserType.valueOf(userType),
                cursor.getString(cursor.getColumnIndexOrThrow(NAME)),
                cursor.getString(cursor.getColumnIndexOrThrow(AVATAR)),
                status == null ? null : UserStatus.valueOf(status));
        // meetingId and nickname are not constructor arguments, so they are set on the built
        // member afterwards.
        member.meetingId = cursor.getString(cursor.getColumnIndexOrThrow(MEETING_ID));
        member.nickname = cursor.getString(cursor.getColumnIndexOrThrow(NICKNAME));
        return member;
    }
}
