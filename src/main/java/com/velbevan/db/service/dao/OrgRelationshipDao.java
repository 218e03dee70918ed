/*
 * Manages org_relationship_ rows, each linking a user id to an org code with a type_. The queries
 * here read type_ 1 rows as followed orgs and type_ 0 rows as owned ones. Each batch write runs in
 * one transaction and stops at the first failed insert, and both delete methods take -1 as the
 * type to match every type.
 */
package com.velbevan.db.service.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.mapper.OrgRelationshipMapper;
import com.selnotro.atwork.infrastructure.model.orgization.OrgRelationship;
import com.selnotro.db.DbTableUtils;
import com.selnotro.db.SqliteDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrgRelationshipDao extends BaseDao {
    private static OrgRelationshipDao instance = new OrgRelationshipDao();

    public static OrgRelationshipDao getInstance() {
        return instance;
    }

    private OrgRelationshipDao() {
    }

    /**
     * 替换用户的关系信息
     */
    public boolean replaceRelationships(String userId, int relationshipType, List<OrgRelationship> newRelationships){
        // Deletes the user's rows of the given type, then inserts the new list, all in one
        // transaction. The delete result is ignored, so a user with no earlier rows still
        // succeeds, and new rows go in as given, with nothing checking their user or type. A
        // failed insert returns false before setTransactionSuccessful.
        SqliteDb sqliteDb = getWritableDatabase();
        try {
            sqliteDb.beginTransaction();
            deleteRelationships(userId, relationshipType);
            for (OrgRelationship relationship : newRelationships) {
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
     * Inserts each relationship with conflict replace in one transaction; the first failed insert
     * returns false without marking success, and an empty list returns true.
     */
    public boolean insertRelationships(List<OrgRelationship> relationships) {
        SqliteDb sqliteDb = getWritableDatabase();
        try {
            sqliteDb.beginTransaction();
            for (OrgRelationship relationship : relationships) {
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
     * True unless the insert reports -1; a row with the same key is replaced.
     */
    public boolean insertRelationship(OrgRelationship orgRelationship) {
        long result = getWritableDatabase().insertWithOnConflict("org_relationship_", null, OrgRelationshipMapper.getContentValues(orgRelationship), SQLiteDatabase.CONFLICT_REPLACE);
        return -1 != result;
    }

    /**
     * Maps each listed org code to the user on its type_ 1 row; if one org has several such rows,
     * the last one read overwrites the others. Codes with no row are absent from the map.
     */
    public HashMap<String, String> getRelationshipMap(List<String> orgCodes) {
        HashMap<String, String> relationshipMap = new HashMap<>();
        String sql = "select * from org_relationship_ where org_code_ in (" + DbTableUtils.quoteAndJoin(orgCodes) + ") and type_=1";
        SqliteDb sqliteDb = getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = sqliteDb.rawQuery(sql, new String[0]);
            while (cursor != null && cursor.moveToNext()) {
                OrgRelationship orgRelationship = OrgRelationshipMapper.fromCursor(cursor);
                relationshipMap.put(orgRelationship.orgCode, orgRelationship.userId);
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return relationshipMap;
    }

    /**
     * Org codes of the user's type_ 1 rows in query order; the cursor is closed in finally even if
     * mapping throws.
     */
    @NonNull
    public List<String> getFollowedOrgCodes(String userId) {
        List<String> orgCodes = new ArrayList<>();
        String sql = "select * from org_relationship_ where user_id_=? and type_=1";
        SqliteDb sqliteDb = getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = sqliteDb.rawQuery(sql, new String[]{userId});
            while (cursor != null && cursor.moveToNext()) {
                OrgRelationship orgRelationship = OrgRelationshipMapper.fromCursor(cursor);
                orgCodes.add(orgRelationship.orgCode);
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return orgCodes;
    }

    /**
     * Org codes of the user's type_ 0 rows; a null or empty userId returns an empty list without a
     * query.
     */
    @NonNull
    public List<String> getOwnedOrgCodes(String userId) {
        List<String> orgCodes = new ArrayList<>();
        if (TextUtils.isEmpty(userId)) {
            return orgCodes;
        }
        Cursor cursor = getWritableDatabase().rawQuery("select * from org_relationship_ where user_id_=? and type_=0", new String[]{userId});
        if (null != cursor) {
            while (cursor.moveToNext()) {
                OrgRelationship orgRelationship = OrgRelationshipMapper.fromCursor(cursor);
                orgCodes.add(orgRelationship.orgCode);
            }
            cursor.close();
        }
        return orgCodes;
    }

    /**
     * Counts only the user's type_ 0 rows, with the type bound as the string "0"; returns 0 when
     * no row matches.
     */
    public int countRelationships(String userId) {
        String sql = "select count(*) as count from org_relationship_ where user_id_ = ? and type_ = ?";
        int result = 0;
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery(sql, new String[]{userId, String.valueOf(0)});
            if (cursor.moveToNext()) {
                result = cursor.getInt(cursor.getColumnIndex("count"));
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * relationshipType -1 deletes all of the user's rows, and any other value deletes only rows of
     * that type; true when at least one row was removed.
     */
    public boolean deleteRelationships(String userId, int relationshipType) {
        int result;

        SqliteDb sqliteDb = getWritableDatabase();
        if (-1 == relationshipType) {
            String selection = "user_id_ = ?";
            result = sqliteDb.delete("org_relationship_", selection, new String[]{userId});
        } else {
            String selection = "user_id_ = ? and type_ = ?";
            result = sqliteDb.delete("org_relationship_", selection, new String[]{userId, String.valueOf(relationshipType)});
        }
        return result != 0;
    }

    /**
     * Same -1 rule as deleteRelationships, further limited to orgCodes, which are quoted and
     * inlined into the in list while userId and the type stay bound.
     */
    public boolean deleteRelationshipsForOrgs(String userId, int relationshipType, List<String> orgCodes){
        int result;

        SqliteDb sqliteDb = getWritableDatabase();
        if (-1 == relationshipType) {
            String selection = "user_id_ = ? and org_code_ in (" + DbTableUtils.quoteAndJoin(orgCodes) + ")";
            result = sqliteDb.delete("org_relationship_", selection, new String[]{userId});
        } else {
            String selection = "user_id_ = ? and type_ = ? and org_code_ in (" + DbTableUtils.quoteAndJoin(orgCodes) + ")";
            result = sqliteDb.delete("org_relationship_", selection, new String[]{userId, String.valueOf(relationshipType)});
        }
        return result != 0;
    }
}
