/*
 * Persists voice meeting records in meeting_record_ and joins each record with its members from
 * ConferenceMemberDao. Saving writes the meeting row first and then the members. Reading loads
 * meeting rows and then runs one member query per meeting, using its group id. Status and duration
 * can be updated in place after a meeting is stored.
 */
package com.velbevan.db.service.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.schema.MeetingRecordMapper;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingGroup;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingMember;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingStatus;
import com.selnotro.db.SqliteDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MeetingRecordDao extends BaseDao {

    private static MeetingRecordDao instance = new MeetingRecordDao();

    public static MeetingRecordDao getInstance() {
        return instance;
    }

    /**
     * Members are stamped with the group id before saving, so getMembers can find them under that
     * id later. When the meeting insert returns -1, no member is written. Otherwise the result is
     * whatever the member save returns. The two writes are not in one transaction, so a false
     * return can still leave the meeting row stored.
     */
    public boolean saveMeeting(VoipMeetingGroup meetingGroup) {
        long id = getWritableDb().insertWithOnConflict("meeting_record_", null, MeetingRecordMapper.toContentValues(meetingGroup), SQLiteDatabase.CONFLICT_REPLACE);
        boolean result = -1 != id;
        if(result){
            for (VoipMeetingMember member : meetingGroup.members) {
                member.meetingId = meetingGroup.groupId;
            }
            return ConferenceMemberDao.getInstance().saveMembers(meetingGroup.members);
        }
        return result;
    }

    @Nullable
    public VoipMeetingGroup getMeeting(String meetingId) {
        VoipMeetingGroup inviteGroup = null;
        SqliteDb db = getReadableDb();

        String statement = "select * from meeting_record_ where meeting_id_ = ?";

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(statement, new String[] { meetingId });
            while (cursor.moveToNext()) {
                inviteGroup = MeetingRecordMapper.fromCursor(cursor);
                inviteGroup.members = ConferenceMemberDao.getInstance().getMembers(inviteGroup.groupId);
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return inviteGroup;
    }

    /**
     * Only rows with enable_ equal to 1 are read. The SQL orders them by call_time_ descending,
     * but Collections.sort then reorders the list by VoipMeetingGroup's natural order, and that
     * decides the final order.
     */
    public List<VoipMeetingGroup> getAllMeetings() {
        List<VoipMeetingGroup> meetingGroups = new ArrayList<>();
        SqliteDb db = getWritableDb();

        String statement = "select * from meeting_record_ where enable_=1 order by call_time_ DESC";

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(statement, null);
            if(cursor != null) {
                while (cursor.moveToNext()) {
                    VoipMeetingGroup meetingGroup = MeetingRecordMapper.fromCursor(cursor);
                    meetingGroup.members = ConferenceMemberDao.getInstance().getMembers(meetingGroup.groupId);
                    meetingGroups.add(meetingGroup);
                }
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        Collections.sort(meetingGroups);
        return meetingGroups;
    }

    /**
     * The status is stored as its int value. Returns true when at least one row changed, so an
     * unknown meeting id gives false.
     */
    public boolean updateMeetingStatus(String meetingId, VoipMeetingStatus status, long duration) {
        ContentValues values = new ContentValues();
        values.put("status_", status.intValue());
        values.put("duration_", duration);

        String where = "meeting_id_=?";
        String [] whereArgs = {meetingId};

        return getWritableDb().update("meeting_record_", values, where, whereArgs) > 0;
    }
}
