/*
 * Stores and reads schedules and their attendees in the schedules_ and schedules_attendees_ tables
 * via BaseDao.getDb(), through one shared instance. Saving a schedule inserts or replaces its row,
 * stamps each attendee with the schedule's id, and writes the attendees through saveAttendees.
 * Each batch save runs inside its own begin/end transaction pair. Reads scope schedules by the
 * logged-in user's login_user_id, list queries skip disabled rows, and attendees are fetched for
 * each schedule and attached. getLatestScheduleId gives a refresh time for one calendar, and
 * deleteSchedule removes schedule rows only.
 */
package com.velbevan.db.service.calendar;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.schema.calendar.SchedulesAttendeesTable;
import com.velbevan.db.service.schema.calendar.SchedulesTable;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.db.DbTableUtils;
import com.selnotro.db.SqliteDb;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 日程
 */
public class SchedulesDao extends BaseDao {

    private static SchedulesDao instance = new SchedulesDao();

    public static SchedulesDao getInstance() {
        return instance;
    }

    /**
     * 批量存储
     *
     * @param data
     */
    public boolean saveAttendees(List<SchedulesAttendeesData> data) {
        // Stays true unless saveAttendee throws. Its boolean results are ignored, so an insert
        // that returns -1 still lets setTransactionSuccessful run.
        boolean result = true;

        SqliteDb wdb = BaseDao.getDb();
        try {
            wdb.beginTransaction();
            for (SchedulesAttendeesData attendees : data) {
                saveAttendee(attendees);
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
     * 批量存储
     *
     * @param data
     */
    public boolean saveSchedules(ArrayList<SchedulesListData> data) {
        boolean result = true;

        SqliteDb wdb = BaseDao.getDb();
        try {
            wdb.beginTransaction();
            for (SchedulesListData schedule : data) {
                // Every schedule here is saved with isFromSync true. Each saveSchedule call also
                // makes saveAttendees begin its own transaction inside this one.
                saveSchedule(schedule, true);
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
     * 保存一条参与人
     *
     * @param info
     * @return
     */
    public boolean saveAttendee(SchedulesAttendeesData info) {
        boolean result = false;
        ContentValues values = SchedulesAttendeesTable.toContentValues(info);

        SqliteDb wdb = BaseDao.getDb();
        // Inserts or replaces the attendee row, and returns false only for a row id of -1.
        result = (-1 != wdb.insertWithOnConflict("schedules_attendees_", null,values,SQLiteDatabase.CONFLICT_REPLACE));

        return result;
    }

    public boolean saveSchedule(SchedulesListData info, boolean isFromSync) {
        boolean result = false;
        // isFromSync is passed straight to SchedulesTable.toContentValues and used nowhere else in
        // this method.
        ContentValues values = SchedulesTable.toContentValues(info, isFromSync);

        SqliteDb wdb = BaseDao.getDb();
        // CONFLICT_REPLACE overwrites a schedule row that clashes on a unique key. Existing
        // attendee rows are not deleted first, so attendees missing from the new list are not
        // removed here.
        result = (-1 != wdb.insertWithOnConflict("schedules_", null,values,SQLiteDatabase.CONFLICT_REPLACE));

        //插入参与人数据
        if(result){
            if(info.attendees != null){
                for(int i = 0; i < info.attendees.size();i++){
                    // Each attendee is linked to the schedule by overwriting its scheduleId with
                    // info.id before saving.
                    info.attendees.get(i).scheduleId = info.id;
                }
                // The result becomes the batch outcome, which is false only if an exception hit
                // saveAttendees. A null attendees list keeps the insert result.
                result = saveAttendees(info.attendees);
            }
        }
        return result;
    }

    //拿到当前用户所有未禁用的日程
    public ArrayList<SchedulesListData> getAllSchedules(){
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getAppContext());
        ArrayList<SchedulesListData> result = new ArrayList<>();
        // schedules_ is scoped by login_user_id rather than user_id, and rows with disabled other
        // than 0 are excluded.
        String sql = "select * from schedules_ where disabled = 0 and login_user_id = ?";
        SqliteDb wdb = BaseDao.getDb();
        Cursor cursor = null;
        cursor = wdb.rawQuery(sql, new String[]{loginUserId});
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    SchedulesListData calendarInfo = SchedulesTable.fromCursor(cursor);
                    // Runs one extra attendee query for each schedule row. An empty result leaves
                    // attendees as fromCursor set it.
                    ArrayList<SchedulesAttendeesData> attendees = getAttendeesByScheduleId(calendarInfo.id);
                    if(!attendees.isEmpty()){
                        calendarInfo.attendees = attendees;
                    }
                    result.add(calendarInfo);
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    public ArrayList<SchedulesAttendeesData> getAttendeesByScheduleId(String id){
        ArrayList<SchedulesAttendeesData> result = new ArrayList<>();
        // Matches the id column of schedules_attendees_ against the schedule id passed in. Unlike
        // getAttendeesForLoginUser, it does not filter on login_user_id.
        String sql = "select * from schedules_attendees_ where id = ?";
        SqliteDb wdb = BaseDao.getDb();
        Cursor cursor = null;
        cursor = wdb.rawQuery(sql, new String[]{id});
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    SchedulesAttendeesData calendarInfo = SchedulesAttendeesTable.fromCursor(cursor);
                    result.add(calendarInfo);
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    public ArrayList<SchedulesAttendeesData> getAttendeesForLoginUser(String scheduleId){
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getAppContext());
        ArrayList<SchedulesAttendeesData> result = new ArrayList<>();
        // The same lookup, narrowed to rows whose login_user_id is the current user.
        String sql = "select * from schedules_attendees_ where id = ? and login_user_id =?";
        SqliteDb wdb = BaseDao.getDb();
        Cursor cursor = null;
        cursor = wdb.rawQuery(sql, new String[]{scheduleId, loginUserId});
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    SchedulesAttendeesData calendarInfo = SchedulesAttendeesTable.fromCursor(cursor);
                    result.add(calendarInfo);
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    public ArrayList<SchedulesListData> getSchedulesById(String id){
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getAppContext());
        ArrayList<SchedulesListData> result = new ArrayList<>();
        // There is no disabled filter, so a disabled schedule with this id is still returned.
        String sql = "select * from schedules_ where id = ? and login_user_id =?";
        SqliteDb wdb = BaseDao.getDb();
        Cursor cursor = null;
        cursor = wdb.rawQuery(sql, new String[]{id, loginUserId});
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    SchedulesListData calendarInfo = SchedulesTable.fromCursor(cursor);
                    ArrayList<SchedulesAttendeesData> attendees = getAttendeesByScheduleId(calendarInfo.id);
                    if(!attendees.isEmpty()){
                        calendarInfo.attendees = attendees;
                    }
                    result.add(calendarInfo);
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    public long getLatestScheduleId(String calendarId){
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getAppContext());
        Cursor cursor = null;
        // Only the first row, which has the highest refresh_time, is read. The return inside the
        // loop still runs finally and closes the cursor. The method returns that refresh time, not
        // an id, or -1 when the user has no schedules in this calendar.
        String sql = "select * from schedules_ where login_user_id =? and calendar_id =? order by refresh_time desc";
        SqliteDb wdb = BaseDao.getDb();
        cursor = wdb.rawQuery(sql, new String[]{loginUserId, calendarId});
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    SchedulesListData calendarInfo = SchedulesTable.fromCursor(cursor);
                    return calendarInfo.refreshTime;
                }
            } finally {
                cursor.close();
            }
        }
        return -1;
    }


    public ArrayList<SchedulesListData> getSchedulesByCalendarIds(List<String> calendarIds){
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getAppContext());
        ArrayList<SchedulesListData> result = new ArrayList<>();
        // The calendar ids are written into the SQL text by DbTableUtils.quoteAndJoin rather than
        // bound as arguments. loginUserId is the only bound parameter.
        String sql = "select * from schedules_ where disabled = 0 and login_user_id = ? and calendar_id in (" + DbTableUtils.quoteAndJoin(calendarIds) + ")";
        SqliteDb wdb = BaseDao.getDb();
        Cursor cursor = null;
        cursor = wdb.rawQuery(sql, new String[]{loginUserId});
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    SchedulesListData calendarInfo = SchedulesTable.fromCursor(cursor);
                    // Loads attendees for each schedule, the same way getAllSchedules does.
                    ArrayList<SchedulesAttendeesData> attendees = getAttendeesByScheduleId(calendarInfo.id);
                    if(!attendees.isEmpty()){
                        calendarInfo.attendees = attendees;
                    }
                    result.add(calendarInfo);
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    public boolean deleteSchedule(String scheduleId, String loginUserId){
        SqliteDb wdb = BaseDao.getDb();
        // Deletes only the schedules_ row, leaving attendee rows in place. Returns true when at
        // least one row matched both the id and loginUserId.
        return 0 != wdb.delete("schedules_",
                "id=? and login_user_id=?", new String[]{scheduleId, loginUserId});
    }

}
