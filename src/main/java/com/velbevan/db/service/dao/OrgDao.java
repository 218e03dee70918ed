/*
 * Reads and writes organizations in the orgs_ table and reports which org codes the logged-in user
 * has, through the org cache and OrgRelationshipDao. Each batch insert or delete runs inside one
 * transaction, single-row writes use conflict replace, and multi-code lookups inline the code list
 * with DbTableUtils.quoteAndJoin.
 */
package com.velbevan.db.service.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velbevan.cache.OrganizationCache;
import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.mapper.OrganizationMapper;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.db.DbTableUtils;
import com.selnotro.db.SqliteDb;

import java.util.ArrayList;
import java.util.List;

public class OrgDao extends BaseDao {

    private OrgDao() {
    }

    public static OrgDao instance = new OrgDao();

    public static OrgDao getInstance() {
        return instance;
    }

    /**
     * Inserts or replaces every organization that has a non-empty orgCode in one transaction,
     * skipping those without one. Returns true only when the loop finishes, so an empty list gives
     * true. An error from endTransaction is printed, not thrown.
     */
    public boolean insertOrgs(List<Organization> orgs) {
        boolean result = false;
        SqliteDb sqliteDb = getWritableDatabase();
        sqliteDb.beginTransaction();
        try {
            for (Organization organization : orgs) {
                if(TextUtils.isEmpty(organization.orgCode)) {
                    continue;
                }

                long insertRet = sqliteDb.insertWithOnConflict("orgs_", null, OrganizationMapper.getContentValues(organization), SQLiteDatabase.CONFLICT_REPLACE);
                LogUtil.info("insert result ->" + insertRet);
            }
            sqliteDb.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                sqliteDb.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Calls deleteOrg for each code inside one transaction; their results are not checked, so only
     * an exception makes this return false.
     */
    public boolean deleteOrgs(List<String> orgCodes) {
        SqliteDb sqliteDb = getWritableDatabase();
        try {
            sqliteDb.beginTransaction();
            for (String orgCode : orgCodes) {
                deleteOrg(orgCode);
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
     * org_code_ is passed as the null-column argument of the insert; -1 from the insert means
     * failure.
     */
    public boolean saveOrg(Organization organization) {
        long result = getWritableDatabase().insertWithOnConflict("orgs_", "org_code_", OrganizationMapper.getContentValues(organization), SQLiteDatabase.CONFLICT_REPLACE);
        return result != -1;
    }

    /**
     * Codes in ascending create_ order; a null cursor gives an empty list.
     */
    public List<String> getOrderedOrgCodes() {
        List<String> codes = new ArrayList<>();
        String sql = "select org_code_ from orgs_ order by create_ asc";
        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{});
        if (null == cursor) {
            return codes;
        }
        while (cursor.moveToNext()) {
            String orgCode = cursor.getString(cursor.getColumnIndex("org_code_"));
            codes.add(orgCode);
        }

        cursor.close();
        return codes;
    }

    /**
     * The same codes with no order clause, read by column index 0.
     */
    public List<String> getAllOrgCodes() {
        List<String> codes = new ArrayList<>();
        String sql = "select org_code_ from orgs_";
        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{});
        if (null == cursor) {
            return codes;
        }
        try {
            while (null != cursor && cursor.moveToNext()) {
                codes.add(cursor.getString(0));
            }
        } catch (Exception e) {
            cursor.close();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return codes;
    }

    /**
     * Uses the cached ids first. Only when the cache returns null does it read the type_ 1
     * relationship rows of the logged-in user, so an empty cached list is returned as it is.
     */
    @NonNull
    public List<String> getOrgCodes(Context context) {
        List<String> orgCodes = OrganizationCache.getInstance().getIds();
        if (orgCodes == null) {
            String employeeId = LoginUserInfo.getInstance().getLoginUserId(context);
            orgCodes = OrgRelationshipDao.getInstance().getFollowedOrgCodes(employeeId);
        }
        return orgCodes;
    }

    /**
     * Codes from the logged-in user's type_ 0 relationship rows; an empty user id gives an empty
     * list.
     */
    @NonNull
    public List<String> getJoinedOrgCodes(Context context){
        String userId = LoginUserInfo.getInstance().getLoginUserId(context);
        return OrgRelationshipDao.getInstance().getOwnedOrgCodes(userId);
    }

    /**
     * Maps the first row for orgCode, or returns null when no row matches or the cursor is null.
     */
    public Organization getOrg(String orgCode) {
        Organization organization = null;

        SqliteDb sqliteDb = getWritableDatabase();
        Cursor cursor = sqliteDb.rawQuery("select * from orgs_ where org_code_ = ?", new String[]{orgCode});
        if (cursor != null) {
            if (cursor.moveToNext()) {
                organization = OrganizationMapper.fromCursor(cursor);
            }
            cursor.close();
        }
        return organization;
    }

    /**
     * Codes with no row are simply absent, and the result follows the query's row order, not the
     * order of orgCodes.
     */
    @NonNull
    public List<Organization> getOrgsByCodes(List<String> orgCodes) {
        List<Organization> orgs = new ArrayList<>();
        String codes = DbTableUtils.quoteAndJoin(orgCodes);
        String sql = "select * from orgs_ where org_code_ in (" + codes + ")";
        SqliteDb sqliteDb = getWritableDatabase();
        Cursor cursor = sqliteDb.rawQuery(sql, new String[0]);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                Organization organization = OrganizationMapper.fromCursor(cursor);
                orgs.add(organization);
            }
            cursor.close();
        }
        return orgs;
    }

    /**
     * Runs a bound delete and returns true whether or not a row matched.
     */
    public boolean deleteOrg(String orgCode) {
        SqliteDb sqliteDb = getWritableDatabase();
        String deleteSql = "delete from orgs_ where org_code_ = ?";
        sqliteDb.execSqlWithArgs(deleteSql, new String[]{orgCode});
        return true;
    }

    /**
     * Callback with any number of untyped arguments; callers must agree on their order and types.
     */
    public interface Callback2 {
        void onCallback(Object... params);
    }

    /** The same callback under the name the organization screens use. */
    public interface QueryCallback extends Callback2 {
    }
}
