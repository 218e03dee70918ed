/*
 * Stores and reads the members of a voice meeting in the conference_member_ table through one
 * shared instance. saveMembers writes a whole list in a single transaction and replaces any row
 * that conflicts on the table's key. getMembers returns every row for one meeting id as a
 * CopyOnWriteArrayList. MeetingRecordDao calls both: it saves members after it writes a meeting
 * row, and it loads them when it reads a meeting back.
 */
package com.velbevan.db.service.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.schema.ConferenceMemberMapper;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingMember;
import com.selnotro.db.SqliteDb;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConferenceMemberDao extends BaseDao {

    private static ConferenceMemberDao instance = new ConferenceMemberDao();

    public static ConferenceMemberDao getInstance() {
        return instance;
    }

    /**
     * Returns false when any insert throws, because the exception skips setTransactionSuccessful
     * and endTransaction then closes the transaction unmarked. An empty list writes nothing and
     * returns true.
     */
    public boolean saveMembers(List<VoipMeetingMember> members) {
        boolean result = true;
        SqliteDb db = getWritableDb();
        try {
            db.beginTransaction();

            for(VoipMeetingMember member : members) {
                getWritableDb().insertWithOnConflict("conference_member_", null, ConferenceMemberMapper.toContentValues(member), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Returns an empty list when no row matches. The finally block closes the cursor even if the
     * mapper throws partway through the rows.
     */
    public CopyOnWriteArrayList<VoipMeetingMember> getMembers(String meetingId) {
        CopyOnWriteArrayList<VoipMeetingMember> members = new CopyOnWriteArrayList<>();

        SqliteDb db = getWritableDb();
        String statement = "select * from conference_member_ where meeting_id_ = ?";

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(statement, new String[] { meetingId });
            if(cursor != null) {
                while(cursor.moveToNext()) {
                    members.add(ConferenceMemberMapper.fromCursor(cursor));
                }
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return members;
    }
}
