/*
 * Maps schedule attendees between SchedulesAttendeesData objects and rows of the
 * schedules_attendees_ SQLite table, and builds that table. Rows are keyed by schedule id,
 * logged-in user id and attendee user id, so each attendee appears once per schedule for each
 * login user. toContentValues stamps the login user id, and fromCursor copies back whichever of
 * the other columns the cursor holds. create and upgrade (for versions below 490) run the same
 * statement.
 */
package com.velbevan.db.service.schema.calendar;

import android.content.ContentValues;
import android.database.Cursor;

import com.velbevan.db.service.schema.DbTableSchema;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.LogUtil2;
import com.selnotro.db.SqliteDb;
import com.w6s.AppContextHolder;

/**
 * 日程参与者表
 */
public class SchedulesAttendeesTable implements DbTableSchema {


    private static final String TAG = "c";


    /**
     * The id column of this table holds the schedule's id, which fromCursor and toContentValues
     * map to scheduleId. The primary key (id, login_user_id, user_id) allows many attendees per
     * schedule.
     */
    public static final String TABLE_NAME = "schedules_attendees_";
    /** 日程Id*/
    private static final String ID = "id";
    /** 当前登录用户id */
    private static final String LOGIN_USER_ID = "login_user_id";
    /** 参与者的域Id*/
    private static final String DOMAIN_ID = "domain_id";
    /** 参与者用户Id */
    private static final String USER_ID = "user_id";
    /** 参与者的账户名称*/
    private static final String USERNAME = "username";
    /** 参与者的昵称 */
    private static final String NAME = "name";
    /** 参与者头像*/
    private static final String AVATAR = "avatar";
    /** 参与状态 */
    private static final String STATUS = "status";


    /**
     * 从数据库游标对象中获取数据对象
     */
    public static SchedulesAttendeesData fromCursor(Cursor cursor) {

        // Any field whose column is missing from the cursor keeps the default of a new
        // SchedulesAttendeesData. login_user_id is never read back into the object.
        SchedulesAttendeesData schedulesAttendeesData = new SchedulesAttendeesData();

        int index;

        if ((index = cursor.getColumnIndex(ID)) != -1) {
            schedulesAttendeesData.scheduleId = cursor.getString(index);
        }

        if ((index = cursor.getColumnIndex(DOMAIN_ID)) != -1) {
            schedulesAttendeesData.domainId = cursor.getString(index);
        }

        if ((index = cursor.getColumnIndex(USER_ID)) != -1) {
            schedulesAttendeesData.userId = cursor.getString(index);
        }

        if ((index = cursor.getColumnIndex(USERNAME)) != -1) {
            schedulesAttendeesData.username = cursor.getString(index);
        }

        if ((index = cursor.getColumnIndex(NAME)) != -1) {
            schedulesAttendeesData.name = cursor.getString(index);
        }

        if ((index = cursor.getColumnIndex(STATUS)) != -1) {
            // The attendance status is kept as text, exactly as it was written.
            schedulesAttendeesData.status = cursor.getString(index);
        }

        if ((index = cursor.getColumnIndex(AVATAR)) != -1) {
            schedulesAttendeesData.avatar = cursor.getString(index);
        }

        return schedulesAttendeesData;
    }


    /**
     * 将数据模型转换为内容待转对象
     */
    public static ContentValues toContentValues(SchedulesAttendeesData schedulesAttendeesData) {

        ContentValues values = new ContentValues();
        // The login user id comes from the current session at conversion time, so rows are scoped
        // to whoever is logged in when they are written.
        values.put(LOGIN_USER_ID, LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getContext()));
        values.put(ID, schedulesAttendeesData.scheduleId);
        values.put(DOMAIN_ID, schedulesAttendeesData.domainId);
        values.put(USER_ID, schedulesAttendeesData.userId);
        values.put(USERNAME, schedulesAttendeesData.username);
        values.put(NAME, schedulesAttendeesData.name);
        values.put(STATUS, schedulesAttendeesData.status);
        values.put(AVATAR, schedulesAttendeesData.avatar);
        return values;
    }

    @Override
    public void upgrade(SqliteDb db, int oldVersion, int newVersion) {

        // A database older than version 490 gets the table here. For example, oldVersion 480
        // creates it, while 490 or later does not.
        if (oldVersion < 490) {
            db.execSQL("create table " + TABLE_NAME +
                    " ( " + ID + " text ," +
                    LOGIN_USER_ID + " text ," +
                    DOMAIN_ID + " text ," +
                    USER_ID + " text ," +
                    USERNAME + " text ," +
                    NAME + " text ," +
                    AVATAR + " text ," +
                    STATUS + " text ," +
                    " primary key " +
                    " ( " + ID + "," +
                    LOGIN_USER_ID + "," +
                    USER_ID +
                    " ) " + " ) ");
        }
    }

    @Override
    public void create(SqliteDb db) {

        // This matches the statement in upgrade, so fresh and upgraded databases share the same
        // columns and key.
        String sql = "create table " + TABLE_NAME +
                " ( " + ID + " text ," +
                LOGIN_USER_ID + " text ," +
                DOMAIN_ID + " text ," +
                USER_ID + " text ," +
                USERNAME + " text ," +
                NAME + " text ," +
                AVATAR + " text ," +
                STATUS + " text ," +
                " primary key " +
                " ( " + ID + "," +
                LOGIN_USER_ID + "," +
                USER_ID +
                " ) " + " ) ";

        LogUtil2.log(TAG, "SQL = " + sql);

        db.execSQL(sql);
    }
}
