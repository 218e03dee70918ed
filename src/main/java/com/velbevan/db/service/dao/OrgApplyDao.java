/*
 * Keeps organization applications in the org_apply_ table through one shared instance with a
 * private constructor. It offers insert-or-replace, a full list, an existence check and a delete,
 * with the last two keyed by org code.
 */
package com.velbevan.db.service.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.mapper.OrgApplyMapper;
import com.selnotro.atwork.infrastructure.model.orgization.OrgApply;

import java.util.ArrayList;
import java.util.List;

public class OrgApplyDao extends BaseDao {
    private OrgApplyDao(){
    }
    private static final OrgApplyDao instance = new OrgApplyDao();
    public static OrgApplyDao getInstance() {
        return instance;
    }

    /**
     * Conflict replace makes a second insert with the same key overwrite the row; -1 from the
     * insert means failure.
     */
    public  boolean insertOrgApply(OrgApply orgApply) {
        long result = getWritableDatabase().insertWithOnConflict("org_apply_", null, OrgApplyMapper.getContentValues(orgApply), SQLiteDatabase.CONFLICT_REPLACE);
        return -1 != result;
    }

    /**
     * Lists applications with the newest last_msg_time_ first; an exception is printed and the
     * rows read before it are returned.
     */
    public List<OrgApply> getAllOrgApplies() {
        List<OrgApply> results = new ArrayList<>();
        String sql = "select * from org_apply_ order by last_msg_time_ desc";
        Cursor cursor = null;
        try {
            cursor = BaseDao.getReadableDatabase().rawQuery(sql, new String[0]);
            while (cursor.moveToNext()) {
                OrgApply orgApply = OrgApplyMapper.fromCursor(cursor);
                results.add(orgApply);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return results;
    }

    public boolean existsByOrgCode(String orgCode) {
        Cursor cursor = null;
        try {
            // select 1 avoids mapping columns; any matching row makes the result true.
            cursor = BaseDao.getReadableDatabase().rawQuery("select 1 from org_apply_ where org_code_ = ?", new String[]{orgCode});
            return cursor.moveToNext();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * True only when at least one row was deleted.
     */
    public boolean deleteOrgApply(String orgCode){
        String selection = "org_code_ = ?";
        int result = getWritableDatabase().delete("org_apply_", selection, new String[]{orgCode});
        return result != 0;
    }
}
