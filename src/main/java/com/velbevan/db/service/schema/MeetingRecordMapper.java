/*
 * Maps a call record between its model object and one row of the meeting_record_ table. onCreate
 * builds the table; toContentValues flattens a VoipMeetingGroup into column values for an insert
 * or update, and fromCursor rebuilds one from the cursor's current row, finding each column by
 * name so the column order in a query doesn't matter. The two converters must agree on each
 * column's encoding: type as an enum ordinal, status as an int, the enabled flag as 0 or 1, and
 * the creator and meeting info as JSON text.
 */
package com.velbevan.db.service.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.model.voip.MeetingInfo;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingGroup;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingStatus;
import com.selnotro.atwork.infrastructure.model.voip.VoipType;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;
import com.selnotro.db.SqliteDb;

/**
 * The meeting_record_ table: one row a call (meeting), keyed by its id. Its members are kept in
 * conference_member_. The creator and the meeting info are kept as JSON.
 */
public class MeetingRecordMapper implements DbTableSchema {

    public static final String TABLE_NAME = "meeting_record_";
    public static final String MEETING_ID = "meeting_id_";
    public static final String TITLE = "title_";
    public static final String DESCRIPTION = "description_";
    public static final String TYPE = "type_";
    public static final String STATUS = "status_";
    public static final String ENABLE = "enable_";
    public static final String CREATOR = "creator_";
    public static final String MEETING_INFO = "meeting_info_";
    public static final String CALL_TIME = "call_time_";
    public static final String UPDATED_TIME = "updated_time_";
    public static final String DURATION = "duration_";

    @Override
    public void onCreate(SqliteDb sqliteDb) {
        // The meeting id is the primary key, so a second row with the same id conflicts; what
        // happens then depends on how the caller inserts.
        sqliteDb.execSql("create table " + TABLE_NAME + " ( "
                + MEETING_ID + " text primary key, "
                + TITLE + " text, "
                + DESCRIPTION + " text, "
                + TYPE + " integer, "
                + STATUS + " integer, "
                + ENABLE + " integer, "
                + CREATOR + " text, "
                + MEETING_INFO + " text, "
                + CALL_TIME + " integer, "
                + UPDATED_TIME + " integer, "
                + DURATION + " integer )");
    }

    @Override
    public void onUpgrade(SqliteDb sqliteDb, int oldVersion, int newVersion) {
    }

    public static ContentValues toContentValues(VoipMeetingGroup meetingGroup) {
        ContentValues values = new ContentValues();
        values.put(MEETING_ID, meetingGroup.groupId);
        values.put(TITLE, meetingGroup.title);
        values.put(DESCRIPTION, meetingGroup.description);
        // Type is kept as its position in VoipType, with -1 for none; fromCursor turns any value
        // outside 0 to the constant count minus one back into null, so -1 comes back as null.
        // Reordering VoipType's constants would change what stored rows mean.
        values.put(TYPE, meetingGroup.type == null ? -1 : meetingGroup.type.ordinal());
        // A null status is written as 0, so it reads back as whatever VoipMeetingStatus.valueOf(0)
        // gives rather than as null.
        values.put(STATUS, meetingGroup.status == null ? 0 : meetingGroup.status.intValue());
        values.put(ENABLE, meetingGroup.enabled ? 1 : 0);
        // A null creator or meeting info becomes an SQL NULL, which fromCursor turns back into
        // null instead of parsing it.
        values.put(CREATOR, meetingGroup.creator == null ? null : JsonUtils.toJson(meetingGroup.creator));
        values.put(MEETING_INFO, meetingGroup.meetingInfo == null ? null : JsonUtils.toJson(meetingGroup.meetingInfo));
        values.put(CALL_TIME, meetingGroup.createdTime);
        values.put(UPDATED_TIME, meetingGroup.updatedTime);
        return values;
    }

    public static VoipMeetingGroup fromCursor(Cursor cursor) {
        VoipMeetingGroup meetingGroup = new VoipMeetingGroup();
        meetingGroup.groupId = cursor.getString(cursor.getColumnIndexOrThrow(MEETING_ID));
        meetingGroup.title = cursor.getString(cursor.getColumnIndexOrThrow(TITLE));
        meetingGroup.description = cursor.getString(cursor.getColumnIndexOrThrow(DESCRIPTION));
        int type = cursor.getInt(cursor.getColumnIndexOrThrow(TYPE));
        meetingGroup.type = type < 0 || type >= VoipType.values().length ? null : VoipType.values()[type];
        meetingGroup.status = VoipMeetingStatus.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow(STATUS)));
        // Only a stored 1 reads as enabled; any other value reads as false.
        meetingGroup.enabled = 1 == cursor.getInt(cursor.getColumnIndexOrThrow(ENABLE));
        String creator = cursor.getString(cursor.getColumnIndexOrThrow(CREATOR));
        meetingGroup.creator = creator == null ? null : JsonUtils.fromJson(creator, UserHandleInfo.class);
        String meetingInfo = cursor.getString(cursor.getColumnIndexOrThrow(MEETING_INFO));
        meetingGroup.meetingInfo = meetingInfo == null ? null : JsonUtils.fromJson(meetingInfo, MeetingInfo.class);
        meetingGroup.createdTime = cursor.getLong(cursor.getColumnIndexOrThrow(CALL_TIME));
        meetingGroup.updatedTime = cursor.getLong(cursor.getColumnIndexOrThrow(UPDATED_TIME));
        return meetingGroup;
    }
}
