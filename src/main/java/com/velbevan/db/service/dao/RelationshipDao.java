package com.velbevan.db.service.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.model.Relationship;
import com.selnotro.db.SqliteDb;
import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.schema.RelationshipTable;

import java.util.List;

/**
 * Single shared instance for the relationship_ table. Type 1 is a followed user (a friend).
 */
public class RelationshipDao extends BaseDao {

    private static final RelationshipDao sInstance = new RelationshipDao();

    private RelationshipDao() {
    }

    public static RelationshipDao getInstance() {
        return sInstance;
    }

    /**
     * Inserts or replaces the row. False only when the insert reports -1.
     */
    public boolean insertRelationship(Relationship relationship) {
        long result = getWritableDb().insertWithOnConflict(RelationshipTable.TABLE_NAME, null, RelationshipTable.toContentValues(relationship), SQLiteDatabase.CONFLICT_REPLACE);
        return -1 != result;
    }

    /**
     * All rows in one transaction; any exception rolls them all back and returns false.
     */
    public boolean addRelationships(List<Relationship> relationships) {
        SqliteDb sqliteDb = getWritableDb();
        try {
            sqliteDb.beginTransaction();
            for (Relationship relationship : relationships) {
                if (!insertRelationship(relationship)) {
                    return false;
                }
            }
            sqliteDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            sqliteDb.endTransaction();
        }
        return true;
    }

    /**
     * Follows the user: a type 1 row.
     */
    public boolean addRelationship(String userId) {
        Relationship relationship = new Relationship();
        relationship.userId = userId;
        relationship.type = 1;
        return insertRelationship(relationship);
    }

    /**
     * Stops following the user: removes its type 1 row. True when a row was removed.
     */
    public boolean removeRelationship(String userId) {
        return hasRelationship(userId, String.valueOf(1));
    }

    /**
     * Removes the user's row of this type, as the callers that drop a relation use it. True when a
     * row was removed.
     */
    public boolean hasRelationship(String userId, String type) {
        return 0 < getWritableDb().delete(RelationshipTable.TABLE_NAME, RelationshipTable.COLUMN_NAME_USER_ID + " = ? and " + RelationshipTable.COLUMN_NAME_TYPE + " = ?", new String[]{userId, type});
    }

    /**
     * Removes every row of this type, before the callers store the new set. True when a row was
     * removed.
     */
    public boolean hasRelationshipOfType(String type) {
        return 0 < getWritableDb().delete(RelationshipTable.TABLE_NAME, RelationshipTable.COLUMN_NAME_TYPE + " = ?", new String[]{type});
    }

    /**
     * The user's row of this type, or null when there is none.
     */
    @Nullable
    public Relationship getRelationship(String userId, String type) {
        Cursor cursor = null;
        try {
            cursor = getReadableDb().rawQuery("select * from " + RelationshipTable.TABLE_NAME + " where " + RelationshipTable.COLUMN_NAME_USER_ID + " = ? and " + RelationshipTable.COLUMN_NAME_TYPE + " = ?", new String[]{userId, type});
            if (cursor.moveToFirst()) {
                return RelationshipTable.fromCursor(cursor);
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** How many users the login user follows (type 1 rows). */
    public int countFriends() {
        try (Cursor cursor = getReadableDb().rawQuery("select count(*) from " + RelationshipTable.TABLE_NAME + " where " + RelationshipTable.COLUMN_NAME_TYPE + " = ?", new String[]{"1"})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }
}
