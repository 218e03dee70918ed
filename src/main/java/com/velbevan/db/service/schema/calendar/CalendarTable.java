/*
 * Maps calendars between CalendarDetailData objects and rows of the calendars_ SQLite table, and
 * builds that table. Each row is keyed by calendar id plus the id of the logged-in user, which
 * toContentValues takes from the session rather than from the object. fromCursor reads back only
 * the columns the cursor holds and rebuilds the nested CalendarOwnerData from the owner_* columns.
 * create and upgrade (for databases below version 490) run the same create statement, so any
 * schema change must be made in both.
 */
package com.velbevan.db.service.schema.calendar;

import android.content.ContentValues;
import android.database.Cursor;

import com.velbevan.db.service.schema.DbTableSchema;
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData;
import com.selnotro.atwork.infrastructure.model.calendar.CalendarOwnerData;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil2;
import com.selnotro.db.SqliteDb;
import com.w6s.AppContextHolder;

/**
 * 日历详细信息表
 */
public class CalendarTable implements DbTableSchema {


    private static final String TAG = "a";

    /**
     * The primary key is (calendar_id, user_id), and user_id holds the logged-in user, not the
     * owner. The same calendar is therefore stored once for each user who loads it on this device.
     */
    public static final String TABLE_NAME = "calendars_";
    /** 日历Id */
    private static final String CALENDAR_ID = "calendar_id";
    /** 当前登录用户id*/
    private static final String USER_ID = "user_id";
    /** 当前登录用户域id */
    private static final String DOMAIN_ID = "domain_id";
    /** 日历名称*/
    private static final String SUMMARY = "summary";
    /** 日历所有者的域id */
    private static final String OWNER_DOMAIN_ID = "owner_domain_id";
    /** 日历所有者id*/
    private static final String OWNER_USER_ID = "owner_user_id";
    /** 日历所有者账户名称 */
    private static final String OWNER_USERNAME = "owner_username";
    /** 日历所有者昵称*/
    private static final String OWNER_NAME = "owner_name";
    /** 日历描述 */
    private static final String DESCRIPTION = "description";
    /** 创建时间 */
    private static final String CREATE_TIME = "create_time";
    /** 更新时间 */
    private static final String MODIFY_TIME = "modify_time";
    /** 是否被禁用*/
    private static final String DISABLED = "disabled";
    /** 列表刷新时间 */
    private static final String REFRESH_TIME = "refresh_time";
    /** 日历是否被选择 */
    private static final String SELECTED = "selected";
    /** 日历背景颜色*/
    private static final String COLOR = "color";


    /**
     * 将游标对象转换为数据结构
     */
    public static CalendarDetailData fromCursor(Cursor cursor) {

        // Any field whose column is missing from the cursor keeps the default of a new
        // CalendarDetailData.
        CalendarDetailData calendarDetailData = new CalendarDetailData();

        int index;

        if ((index = cursor.getColumnIndex(CALENDAR_ID)) != -1) {
            calendarDetailData.id = cursor.getString(index);
        }

        if ((index = cursor.getColumnIndex(USER_ID)) != -1) {
            calendarDetailData.userId = cursor.getString(index);
        }
        if ((index = cursor.getColumnIndex(DOMAIN_ID)) != -1) {
            calendarDetailData.domainId = cursor.getString(index);
        }

        if ((index = cursor.getColumnIndex(SUMMARY)) != -1) {
            calendarDetailData.summary = cursor.getString(index);
        }

        /**
         * 构造所有者数据信息
         */
        CalendarOwnerData calendarOwnerData = new CalendarOwnerData();
        // An owner object is attached even when the cursor has no owner columns. Callers then get
        // a non-null owner whose fields may all be null.
        if ((index = cursor.getColumnIndex(OWNER_DOMAIN_ID)) != -1) {
            calendarOwnerData.domainId = cursor.getString(index);
        }
        if ((index = cursor.getColumnIndex(OWNER_USER_ID)) != -1) {
            calendarOwnerData.userId = cursor.getString(index);
            // The owner id and name are each written twice: into the nested owner and into the
            // flat ownerUserId and ownerName fields of the calendar. Code that reads either place
            // sees the same value.
            calendarDetailData.ownerUserId = cursor.getString(index);
        }
        if ((index = cursor.getColumnIndex(OWNER_USERNAME)) != -1) {
            calendarOwnerData.username = cursor.getString(index);
        }
        if ((index = cursor.getColumnIndex(OWNER_NAME)) != -1) {
            calendarOwnerData.name = cursor.getString(index);
            calendarDetailData.ownerName = cursor.getString(index);
        }


        calendarDetailData.owner = calendarOwnerData;


        if ((index = cursor.getColumnIndex(DESCRIPTION)) != -1) {
            calendarDetailData.description = cursor.getString(index);
        }

        if ((index = cursor.getColumnIndex(CREATE_TIME)) != -1) {
            // create_time, modify_time and refresh_time are integer columns. They are read as long
            // and stored unchanged by toContentValues.
            calendarDetailData.createTime = cursor.getLong(index);
        }

        if ((index = cursor.getColumnIndex(MODIFY_TIME)) != -1) {
            calendarDetailData.modifyTime = cursor.getLong(index);
        }

        if ((index = cursor.getColumnIndex(REFRESH_TIME)) != -1) {
            calendarDetailData.refreshTime = cursor.getLong(index);
        }

        if ((index = cursor.getColumnIndex(DISABLED)) != -1) {
            // disabled and selected are stored as integers, so intToBoolean turns them back into
            // booleans.
            calendarDetailData.disabled = CalendarDetailData.intToBoolean(cursor.getInt(index));
        }


        if ((index = cursor.getColumnIndex(SELECTED)) != -1) {
            calendarDetailData.selected = CalendarDetailData.intToBoolean(cursor.getInt(index));
        }

        if ((index = cursor.getColumnIndex(COLOR)) != -1) {
            calendarDetailData.color = cursor.getString(index);
        }

        return calendarDetailData;
    }


    /**
     * 将数据结构转换为内容视图对象
     * @param refreshTime 刷新时间，小于等于0时使用当前时间
     */
    public static ContentValues toContentValues(long refreshTime, CalendarDetailData calendarDetailData) {

        ContentValues values = new ContentValues();
        values.put(CALENDAR_ID, calendarDetailData.id);
        // user_id is filled from the current login rather than from calendarDetailData.userId.
        // Together with calendar_id, it forms the row's key.
        values.put(USER_ID, LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getContext()));
        values.put(DOMAIN_ID, calendarDetailData.domainId);
        values.put(SUMMARY, calendarDetailData.summary);
        // owner must be non-null here, because its fields are read directly.
        values.put(OWNER_DOMAIN_ID, calendarDetailData.owner.domainId);
        values.put(OWNER_USER_ID, calendarDetailData.owner.userId);
        values.put(OWNER_USERNAME, calendarDetailData.owner.username);
        values.put(OWNER_NAME, calendarDetailData.owner.name);
        values.put(DESCRIPTION, calendarDetailData.description);
        values.put(CREATE_TIME, calendarDetailData.createTime);
        values.put(MODIFY_TIME, calendarDetailData.modifyTime);

        // A non-positive refreshTime means the caller supplies none, so the current time from
        // DateTimeUtil is stored. For example, 0 and -1 both store the current time, while any
        // positive value is stored exactly as given.
        if (refreshTime <= 0) {

            values.put(REFRESH_TIME, DateTimeUtil.getCurrentTimeWithOffset());
        } else {

            values.put(REFRESH_TIME, refreshTime);
        }

        // The booleans are put as Boolean values, and fromCursor reads them back as integers
        // through intToBoolean.
        values.put(DISABLED, calendarDetailData.disabled);
        values.put(SELECTED, calendarDetailData.selected);
        values.put(COLOR, calendarDetailData.color);

        return values;
    }


    @Override
    public void upgrade(SqliteDb db, int oldVersion, int newVersion) {

        // A database older than version 490 lacks this table, so it is created here. For example,
        // oldVersion 480 creates it, while 490 or above skips it.
        if (oldVersion < 490) {
            db.execSQL("create table " + TABLE_NAME +
                    " ( " + CALENDAR_ID + " text ," +
                    USER_ID + " text ," +
                    DOMAIN_ID + " text ," +
                    SUMMARY + " text ," +
                    OWNER_DOMAIN_ID + " text ," +
                    OWNER_USER_ID + " text ," +
                    OWNER_USERNAME + " text ," +
                    OWNER_NAME + " text ," +
                    DESCRIPTION + " text ," +
                    CREATE_TIME + " integer ," +
                    MODIFY_TIME + " integer ," +
                    DISABLED + " integer ," +
                    REFRESH_TIME + " integer ," +
                    SELECTED + " integer ," +
                    COLOR + " text ," +
                    " primary key " +
                    " ( " + CALENDAR_ID + "," + USER_ID + " ) " +
                    " ) ");
        }

    }

    @Override
    public void create(SqliteDb db) {

        // This must stay identical to the statement in upgrade, so that a fresh database and an
        // upgraded one end up with the same columns and key.
        String sql = "create table " + TABLE_NAME +
                " ( " + CALENDAR_ID + " text ," +
                USER_ID + " text ," +
                DOMAIN_ID + " text ," +
                SUMMARY + " text ," +
                OWNER_DOMAIN_ID + " text ," +
                OWNER_USER_ID + " text ," +
                OWNER_USERNAME + " text ," +
                OWNER_NAME + " text ," +
                DESCRIPTION + " text ," +
                CREATE_TIME + " integer ," +
                MODIFY_TIME + " integer ," +
                DISABLED + " integer ," +
                REFRESH_TIME + " integer ," +
                SELECTED + " integer ," +
                COLOR + " text ," +
                " primary key " +
                " ( " + CALENDAR_ID + "," + USER_ID + " ) " +
                " ) ";

        LogUtil2.log(TAG, "SQL = " + sql);

        db.execSQL(sql);
    }
}
