package com.velbevan.db.service.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnotro.atwork.infrastructure.model.discussion.DiscussionMember;
import com.selnotro.db.SqliteDb;
import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.schema.DiscussionMemberTable;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of the discussions held on this device.
 */
public class DiscussionMemberDao extends BaseDao {

    private static final DiscussionMemberDao INSTANCE = new DiscussionMemberDao();

    public static DiscussionMemberDao getInstance() {
        return INSTANCE;
    }

    /** Writes each member (a member already held is replaced), in one transaction. */
    public boolean saveMembers(List<DiscussionMember> members) {
        SqliteDb db = getWritableDb();
        db.beginTransaction();
        try {
            for (DiscussionMember member : members) {
                db.insertWithOnConflict(DiscussionMemberTable.TABLE_NAME, null, DiscussionMemberTable.toContentValues(member), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /** The discussion's members, in the order they were written. */
    public List<DiscussionMember> queryMembers(String discussionId) {
        List<DiscussionMember> members = new ArrayList<>();
        Cursor cursor = getReadableDb().rawQuery("select * from " + DiscussionMemberTable.TABLE_NAME + " where "
                + DiscussionMemberTable.DISCUSSION_ID + " = ? order by rowid", new String[]{discussionId});
        try {
            while (cursor.moveToNext()) {
                members.add(DiscussionMemberTable.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return members;
    }

    /** Writes each member's tags, for the members held (others are not added). */
    public boolean updateMembersTags(List<DiscussionMember> members) {
        boolean updated = false;
        for (DiscussionMember member : members) {
            ContentValues values = new ContentValues();
            values.put(DiscussionMemberTable.TAGS, DiscussionMemberTable.toContentValues(member).getAsString(DiscussionMemberTable.TAGS));
            updated |= 0 < getWritableDb().update(DiscussionMemberTable.TABLE_NAME, values, DiscussionMemberTable.DISCUSSION_ID + " = ? and "
                    + DiscussionMemberTable.USER_ID + " = ?", new String[]{member.discussionId, member.userId});
        }
        return updated;
    }

    /** Deletes the member from the discussion, true when it was held. */
    public boolean deleteMember(String discussionId, String userId) {
        return 0 < getWritableDb().delete(DiscussionMemberTable.TABLE_NAME, DiscussionMemberTable.DISCUSSION_ID + " = ? and "
                + DiscussionMemberTable.USER_ID + " = ?", new String[]{discussionId, userId});
    }

    /** Deletes the member who left or was removed, as deleteMember. */
    public boolean isMember(String discussionId, String userId) {
        return deleteMember(discussionId, userId);
    }

    /** Deletes all members of the discussion, true when any were held. */
    public boolean hasMembers(String discussionId) {
        return 0 < getWritableDb().delete(DiscussionMemberTable.TABLE_NAME, DiscussionMemberTable.DISCUSSION_ID + " = ?",
                new String[]{discussionId});
    }
}
