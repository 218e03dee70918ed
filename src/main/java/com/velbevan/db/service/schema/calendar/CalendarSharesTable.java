/*
 * Maps calendar share members between CalendarSharesData objects and rows of the calendars_share_
 * SQLite table, and builds that table. toContentValues turns an object into a row for insert or
 * update and stamps it with the id of the user logged in at that moment. fromCursor turns a query
 * row back into an object. create builds the table on a fresh database, and upgrade builds the
 * same table for a database older than version 490, so the two statements must be changed
 * together.
 */
package com.velbevan.db.service.schema.calendar;

import android.content.ContentValues;
import android.database.Cursor;

import com.velbevan.db.service.schema.DbTableSchema;
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData;
import com.selnotro.atwork.infrastructure.model.calendar.CalendarSharesData;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.LogUtil2;
import com.selnotro.db.SqliteDb;
import com.w6s.AppContextHolder;

/**
 * 日历共享表
 */
public class CalendarSharesTable implements DbTableSchema {


    private static final String TAG = "b";

    /**
     * Callers use this name to query and write share rows. The primary key (calendar_id,
     * login_user_id, user_id) keeps one row per sharer, per calendar, for each logged-in user.
     */
    public static final String TABLE_NAME = "calendars_share_";
    /** 日历Id */
    private static final String CALENDAR_ID = "calendar_id";
    /** 当前登录用户id*/
    private static final String LOGIN_USER_ID = "login_user_id";
    /** 日历共享者域id*/
    private static final String DOMAIN_ID = "domain_id ";
    /** 日历共享者用户id */
    private static final String USER_ID = "user_id";
    /** 日历共享者用户名称 */
    private static final String USERNAME = "username";
    /** 日历共享者昵称 */
    private static final String NAME = "name";
    /** 成员日历共享角色 */
    private static final String ROLE = "role";
    /** 成员头像 */
    private static final String AVATAR = "avatar";
    /** 成员是否禁用 */
    private static final String DISABLED = "disabled";


    /**
     * 将游标数据转换为对象
     */
    public static CalendarSharesData fromCursor(Cursor cursor) {

        // Any field whose column is missing from the cursor keeps the default of a new
        // CalendarSharesData, so a query that selects only some columns still returns a usable
        // object.
        CalendarSharesData calendarSharesData = new CalendarSharesData();

        int index;

        // login_user_id is never copied back into the object; it only scopes rows to the user who
        // wrote them.
        if ((index = cursor.getColumnIndex(CALENDAR_ID)) != -1) {
            calendarSharesData.calendarId = cursor.getString(index);
        }
        // 游标中的列名不带末尾空格
        if ((index = cursor.getColumnIndex(DOMAIN_ID.trim())) != -1) {
            calendarSharesData.domainId = cursor.getString(index);
        }
        if ((index = cursor.getColumnIndex(USER_ID)) != -1) {
            calendarSharesData.userId = cursor.getString(index);
        }
        if ((index = cursor.getColumnIndex(USERNAME)) != -1) {
            calendarSharesData.username = cursor.getString(index);
        }
        if ((index = cursor.getColumnIndex(NAME)) != -1) {
            calendarSharesData.name = cursor.getString(index);
        }
        if ((index = cursor.getColumnIndex(AVATAR)) != -1) {
            calendarSharesData.avatar = cursor.getString(index);
        }
        if ((index = cursor.getColumnIndex(ROLE)) != -1) {
            calendarSharesData.role = cursor.getString(index);
        }
        if ((index = cursor.getColumnIndex(DISABLED)) != -1) {
            // disabled is stored as an integer and turned back into a boolean by intToBoolean, the
            // counterpart of the booleanToInt call in toContentValues.
            calendarSharesData.disabled = CalendarDetailData.intToBoolean(cursor.getInt(index));
        }
        return calendarSharesData;
    }


    /**
     * 将数据结构转换为content视图对象
     */
    public static ContentValues toContentValues(CalendarSharesData calendarSharesData) {

        ContentValues values = new ContentValues();
        values.put(CALENDAR_ID, calendarSharesData.calendarId);
        // The login user id is read from the current session when this method runs, not from the
        // data object. A row built while another user is logged in is therefore keyed to that
        // user.
        values.put(LOGIN_USER_ID, LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getContext()));
        values.put(DOMAIN_ID, calendarSharesData.domainId);
        values.put(USER_ID, calendarSharesData.userId);
        values.put(USERNAME, calendarSharesData.username);
        values.put(NAME, calendarSharesData.name);
        values.put(ROLE, calendarSharesData.role);
        values.put(AVATAR, calendarSharesData.avatar);
        values.put(DISABLED, CalendarDetailData.booleanToInt(calendarSharesData.disabled));
        return values;
    }

    @Override
    public void upgrade(SqliteDb db, int oldVersion, int newVersion) {

        // A database older than version 490 has no share table, so it is built here. For example,
        // oldVersion 480 creates the table, while oldVersion 490 or later leaves it untouched.
        if (oldVersion < 490) {
            db.execSQL("create table " + TABLE_NAME +
                    " ( " +
                    CALENDAR_ID + " text ," +
                    LOGIN_USER_ID + " text ," +
                    DOMAIN_ID + " text ," +
                    USER_ID + " text ," +
                    USERNAME + " text ," +
                    NAME + " text ," +
                    ROLE + " text ," +
                    AVATAR + " text ," +
                    DISABLED + " integer ," +
                    " primary key " +
                    " ( " + CALENDAR_ID + "," +
                    LOGIN_USER_ID + "," +
                    USER_ID +
                    " ) " +
                    " ) ");
        }
    }

    @Override
    public void create(SqliteDb db) {

        // This is the same statement as in upgrade. The trailing space in DOMAIN_ID only adds
        // whitespace before the type, so the column is still named domain_id.
        String sql = "create table " + TABLE_NAME +
                " ( " +
                CALENDAR_ID + " text ," +
                LOGIN_USER_ID + " text ," +
                DOMAIN_ID + " text ," +
                USER_ID + " text ," +
                USERNAME + " text ," +
                NAME + " text ," +
                ROLE + " text ," +
                AVATAR + " text ," +
                DISABLED + " integer ," +
                " primary key " +
                " ( " + CALENDAR_ID + "," +
                LOGIN_USER_ID + "," +
                USER_ID +
                " ) " +
                " ) ";

        LogUtil2.log(TAG, "SQL = " + sql);

        db.execSQL(sql);
    }
}
