/*
 * Reads and writes calendars and their share lists in the calendars_ and calendars_share_ tables,
 * using the database handle from BaseDao.getDb() and one shared instance from getInstance().
 * Saving a calendar inserts or replaces its row, then clears that calendar's shares and writes the
 * passed-in list in their place. Reads scope calendars by the logged-in user's id and attach
 * shares scoped by login_user_id. They then filter by disabled flags, the selected flag, ownership
 * or admin shares. saveCalendars groups many such saves in a single transaction.
 */
package com.velbevan.db.service.calendar;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.schema.calendar.CalendarSharesTable;
import com.velbevan.db.service.schema.calendar.CalendarTable;
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData;
import com.selnotro.atwork.infrastructure.model.calendar.CalendarSharesData;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.db.SqliteDb;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 日历
 */
public class CalendarDao extends BaseDao {

    /**
     * Created eagerly and shared by all callers. The class has no instance fields, and every
     * method fetches the database handle anew.
     */
    private static CalendarDao instance = new CalendarDao();

    public static CalendarDao getInstance() {
        return instance;
    }

    /**
     * 批量存储
     *
     * @param lastTime
     * @param data
     */
    public boolean saveCalendars(long lastTime, ArrayList<CalendarDetailData> data) {
        // Stays true unless an exception escapes the loop. The boolean that saveCalendarWithShares
        // returns for each item is not checked, so an item whose insert returns -1 still lets
        // setTransactionSuccessful run.
        boolean result = true;

        SqliteDb wdb = BaseDao.getDb();
        try {
            // Every calendar and share write below joins this transaction. In the SQLiteDatabase
            // pattern, endTransaction in finally commits only if setTransactionSuccessful was
            // reached, and otherwise rolls back.
            wdb.beginTransaction();
            for (CalendarDetailData calendarInfo : data) {
                // Each item gets the same lastTime argument, which is handed to
                // CalendarTable.toContentValues with the item.
                saveCalendarWithShares(lastTime,calendarInfo);
            }
            wdb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            wdb.endTransaction();
        }

        return result;
    }

    /**
     * 更新日历
     *
     * @param info
     * @return
     */
    public boolean saveCalendarWithShares(long lastTime,CalendarDetailData info) {
        boolean result = false;
        // The time comes from the lastTime parameter, not from the item. insertCalendar passes
        // info.refreshTime here instead.
        ContentValues values = CalendarTable.toContentValues(lastTime,info);
        SqliteDb wdb = BaseDao.getDb();
        // CONFLICT_REPLACE deletes any row that clashes on a unique key before inserting, so
        // re-saving a calendar overwrites it. A returned row id of -1 counts as failure.
        result = (-1 != wdb.insertWithOnConflict("calendars_", null,values,SQLiteDatabase.CONFLICT_REPLACE));
        //删除该日历所有的分享
        deleteSharesByCalendarId(info.id);
        //重新插入该日历的分享列表
        if(result){
            // This is reached only after a successful insert, but the share delete above ran
            // either way. That delete matches calendar_id alone, so it removes share rows for
            // every login_user_id. A null shares list leaves the calendar with no stored shares.
            if(info.shares != null){
                for(CalendarSharesData share : info.shares){
                    // Each share is tied to its parent calendar here, overwriting whatever
                    // calendarId it arrived with, before saveShare writes it.
                    share.calendarId = info.id;
                    saveShare(share);
                }
            }
        }
        // Reflects only the calendar insert. Results from saveShare are not folded in.
        return result;
    }

    /**
     * 保存一条分享
     *
     * @param info
     * @return
     */
    public boolean saveShare(CalendarSharesData info) {
        boolean result = false;
        ContentValues values = CalendarSharesTable.toContentValues(info);

        SqliteDb wdb = BaseDao.getDb();
        // Inserts or replaces the share row, and returns false only when the row id is -1.
        result = (-1 != wdb.insertWithOnConflict("calendars_share_", null,values,SQLiteDatabase.CONFLICT_REPLACE));

        return result;
    }

    /**
     * 保存一条日历
     *
     * @param info
     * @return
     */
    public boolean insertCalendar(CalendarDetailData info) {
        boolean result = false;
        // Unlike saveCalendarWithShares, this stores the calendar row alone, uses info.refreshTime
        // as the time, and leaves any existing share rows untouched.
        ContentValues values = CalendarTable.toContentValues(info.refreshTime, info);

        SqliteDb wdb = BaseDao.getDb();
        result = (-1 != wdb.insertWithOnConflict("calendars_", null,values,SQLiteDatabase.CONFLICT_REPLACE));

        return result;
    }

    //拿到当前用户所有未禁用且可见的日历
    public ArrayList<CalendarDetailData> getVisibleCalendars(){
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getAppContext());
        ArrayList<CalendarDetailData> result = new ArrayList<>();
        // disabled = 0 excludes calendars disabled at the calendar level. Disabling on a per-share
        // basis is checked further down.
        String sql = "select * from calendars_ where disabled = 0 and user_id =?";
        SqliteDb wdb = BaseDao.getDb();
        Cursor cursor = null;
        cursor = wdb.rawQuery(sql, new String[]{loginUserId});
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    CalendarDetailData calendarInfo = CalendarTable.fromCursor(cursor);
                    boolean showed = true;
                    // Shares are looked up with the same login user id, so only share rows whose
                    // login_user_id is the current user are attached.
                    ArrayList<CalendarSharesData> shares = getShares(calendarInfo.id, LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getAppContext()));
                    if(!shares.isEmpty()){
                        calendarInfo.shares = shares;
                        //分享给当前用户且被禁用的日历不显示，自己的日历除外
                        for(CalendarSharesData share : shares){
                            // The calendar is hidden when a share addressed to the current user is
                            // disabled and someone else owns the calendar. Example: with login
                            // user u1, owner u2 and a share {userId u1, disabled true}, the
                            // calendar is hidden; the same share on a calendar owned by u1 keeps
                            // it. owner.userId is only read when the first two checks pass.
                            if(share.disabled && loginUserId.equals(share.userId) && !loginUserId.equals(calendarInfo.owner.userId)){
                                showed = false;
                                break;
                            }
                        }
                    }
                    if(showed){
                        result.add(calendarInfo);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    public ArrayList<CalendarDetailData> getCalendarsById(String id){
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getAppContext());
        ArrayList<CalendarDetailData> result = new ArrayList<>();
        // Returns every row matching calendar_id for the current user, including disabled ones,
        // with no filtering based on shares.
        String sql = "select * from calendars_ where calendar_id = ? and user_id =?";
        SqliteDb wdb = BaseDao.getDb();
        Cursor cursor = null;
        cursor = wdb.rawQuery(sql, new String[]{id, loginUserId});
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    CalendarDetailData calendarInfo = CalendarTable.fromCursor(cursor);
                    ArrayList<CalendarSharesData> shares = getShares(calendarInfo.id, LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getAppContext()));
                    if(!shares.isEmpty()){
                        // When there are no share rows, shares stays as CalendarTable.fromCursor
                        // left it.
                        calendarInfo.shares = shares;
                    }
                    result.add(calendarInfo);
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the refresh_time of the current user's most recently refreshed calendar, not a
     * calendar id, or -1 when the user has no calendars.
     */
    public long getLatestCalendarId(){
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getAppContext());
        ArrayList<CalendarDetailData> result = new ArrayList<>();
        // Every row is loaded, but only the first, which has the highest refresh_time, is used.
        String sql = "select * from calendars_ where user_id =? order by refresh_time desc";
        SqliteDb wdb = BaseDao.getDb();
        Cursor cursor = null;
        cursor = wdb.rawQuery(sql, new String[]{loginUserId});
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    CalendarDetailData calendarInfo = CalendarTable.fromCursor(cursor);
                    result.add(calendarInfo);
                }
            } finally {
                cursor.close();
            }
        }

        if(result.isEmpty()){
            return -1;
        }else{
            return result.get(0).refreshTime;
        }
    }

    /**
     * Filters on login_user_id, not user_id. Returns an empty list, never null, when nothing
     * matches.
     */
    public ArrayList<CalendarSharesData> getShares(String calendarId, String loginUserId){
        ArrayList<CalendarSharesData> result = new ArrayList<>();
        String sql = "select * from calendars_share_ where calendar_id = ? and login_user_id = ?";
        SqliteDb wdb = BaseDao.getDb();
        Cursor cursor = null;
        cursor = wdb.rawQuery(sql, new String[]{calendarId, loginUserId});
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    CalendarSharesData share = CalendarSharesTable.fromCursor(cursor);
                    result.add(share);
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    public ArrayList<CalendarDetailData> getSelectedCalendars(){
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getAppContext());
        ArrayList<CalendarDetailData> result = new ArrayList<>();
        // Applies the same visibility rules as getVisibleCalendars, but only to rows with selected
        // = 1.
        String sql = "select * from calendars_ where disabled = 0 and user_id =? and selected = 1";
        SqliteDb wdb = BaseDao.getDb();
        Cursor cursor = null;
        cursor = wdb.rawQuery(sql, new String[]{loginUserId});
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    CalendarDetailData calendarInfo = CalendarTable.fromCursor(cursor);
                    boolean showed = true;
                    ArrayList<CalendarSharesData> shares = getShares(calendarInfo.id, LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getAppContext()));
                    if(!shares.isEmpty()){
                        calendarInfo.shares = shares;
                        //分享给当前用户且被禁用的日历不显示，自己的日历除外
                        for(CalendarSharesData share : shares){
                            if(share.disabled && loginUserId.equals(share.userId) && !loginUserId.equals(calendarInfo.owner.userId)){
                                showed = false;
                                break;
                            }
                        }
                    }
                    if(showed){
                        result.add(calendarInfo);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        // Sorts ascending by sortOrder. Collections.sort is stable, so equal sortOrder values keep
        // the order the query returned them in. Example: orders 3, 1, 3 come back as 1, 3, 3.
        Collections.sort(result, new Comparator<CalendarDetailData>() {
            @Override
            public int compare(CalendarDetailData o1, CalendarDetailData o2) {
                if(o1.sortOrder > o2.sortOrder){
                    return 1;
                }else if(o1.sortOrder < o2.sortOrder){
                    return -1;
                }else {
                    return 0;
                }
            }
        });
        return result;
    }

    /**
     * Keeps the calendars the current user owns. When ownedOnly is false, it also keeps those
     * where the user holds a share that is not disabled and has role "admin".
     */
    public ArrayList<CalendarDetailData> getCalendarsFiltered(boolean ownedOnly){
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getAppContext());
        ArrayList<CalendarDetailData> result = new ArrayList<>();
        String sql = "select * from calendars_ where disabled = 0 and user_id =? ";
        SqliteDb wdb = BaseDao.getDb();
        Cursor cursor = null;
        cursor = wdb.rawQuery(sql, new String[]{loginUserId});
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    CalendarDetailData calendarInfo = CalendarTable.fromCursor(cursor);
                    boolean showed = false;
                    // owner.userId is read for every row here, so fromCursor must always set
                    // owner.
                    if(loginUserId.equals(calendarInfo.owner.userId)){
                        showed = true;
                    }
                    // With ownedOnly true, shares are neither queried nor attached to the returned
                    // items.
                    if(!ownedOnly){
                        ArrayList<CalendarSharesData> shares = getShares(calendarInfo.id, LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getAppContext()));
                        if(!shares.isEmpty()){
                            calendarInfo.shares = shares;
                            //当前用户拥有未禁用的 admin 分享时也算在内
                            for(CalendarSharesData share : shares){
                                // Example: with owner u2, login user u1 and a share {userId u1,
                                // role admin, not disabled}, the calendar is included; role
                                // "member" or a disabled share excludes it. The literal is on the
                                // left, so a null role simply fails the check.
                                if(!share.disabled && loginUserId.equals(share.userId) && "admin".equals(share.role)){
                                    showed = true;
                                    break;
                                }
                            }
                        }
                    }
                    if(showed){
                        result.add(calendarInfo);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    public boolean deleteSharesByCalendarId(String calendarId){
        SqliteDb wdb = BaseDao.getDb();
        // True when at least one share row was deleted. False also covers a calendar that had no
        // shares, so false does not by itself mean an error.
        return  0 != wdb.delete("calendars_share_",  "calendar_id=?", new String[]{calendarId});
    }

    /**
     * Matches the user_id column, not login_user_id.
     */
    public boolean deleteShare(String calendarId, String userId){
        // Returns true only if at least one matching row was removed.
        SqliteDb wdb = BaseDao.getDb();
        return  0 != wdb.delete("calendars_share_",  "calendar_id=? and user_id=?", new String[]{calendarId, userId});
    }
}
