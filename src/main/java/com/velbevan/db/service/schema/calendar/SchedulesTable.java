/*
 * Maps schedules between SchedulesListData objects and rows of the schedules_ SQLite table, and
 * builds that table. Each row flattens the schedule together with its reminder and owner
 * sub-objects into columns, and it stores the excludes and attachments lists as JSON text produced
 * by Gson. toContentValues stamps the logged-in user id and, on request, the current refresh time.
 * fromCursor rebuilds the nested objects and parses the JSON lists back. Rows are keyed by
 * schedule id and login user id, and create and upgrade (for versions below 490) run the same
 * statement, so both must change together.
 */
package com.velbevan.db.service.schema.calendar;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.velbevan.db.service.schema.DbTableSchema;
import com.selnotro.atwork.infrastructure.model.calendar.ExcludeBaseData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttachmentsData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesOwnerData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesReminderData;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil2;
import com.selnotro.db.SqliteDb;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.w6s.AppContextHolder;

import java.util.List;

/**
 * 日程信息表
 */
public class SchedulesTable implements DbTableSchema {


    private static final String TAG = "d";


    /**
     * The primary key is (id, login_user_id), so each schedule is stored once per logged-in user.
     * Writing the same id for the same user targets the same row.
     */
    public static final String TABLE_NAME = "schedules_";
    /** 日程id */
    private static final String ID = "id";
    /** 当前登录用户Id */
    private static final String LOGIN_USER_ID = "login_user_id";
    /** 日程开始时刻 */
    private static final String BEGIN_TIME = "begin_time";
    /** 日程持续天数 */
    private static final String SPAN_DAYS = "span_days";
    /** 日程结束时刻 */
    private static final String END_TIME = "end_time";
    /** 日程开始时间 */
    private static final String BEGIN_DATE = "begin_date";
    /** 日程结束时间 */
    private static final String END_DATE = "end_date";
    /** 创建时间 */
    private static final String CREATE_TIME = "create_time";
    /** 修改时间 */
    private static final String MODIFY_TIME = "modify_time";
    /** 日程刷新时间 */
    private static final String REFRESH_TIME = "refresh_time";
    /** 是否启动提醒 */
    private static final String REMIND = "remind";
    /** 提前多少秒提醒 */
    private static final String REMIND_AFTER_SECOND = "remind_before_seconds";
    /** 日历id */
    private static final String CALENDAR_ID = "calendar_id";
    /** 日程名称 */
    private static final String SUMMARY = "summary";
    /** 日程重复性基Id */
    private static final String SCHEDULE_ID = "schedule_id";
    /** 日程持有者的域id*/
    private static final String OWNER_DOMAIN_ID = "owner_domain_id";
    /** 日程持有者用户名称*/
    private static final String OWNER_USERNAME = "owner_username";
    /** 日程持有者用户昵称 */
    private static final String OWNER_NAME = "owner_name";
    /** 日程持有者Id */
    private static final String OWNER_USER_ID = "owner_user_id";
    /** 操作动作 */
    private static final String OWNER_OPERATOR = "owner_operator";
    /** 所有者头像 */
    private static final String OWNER_AVATAR = "owner_avatar";
    /** 日程参与者的域id */
    private static final String DOMAIN_ID = "domain_id";
    /** 参与者用户id*/
    private static final String USER_ID = "user_id";
    /** 参与者用户名称 */
    private static final String USERNAME = "username";
    /** 参与者用户昵称 */
    private static final String NAME = "name";
    /** 参与者的参与状态 */
    private static final String STATUS = "status";
    /** 是否是全天日程 */
    private static final String FULL_TIME = "full_time";
    /** 日程描述 */
    private static final String DESCRIPTION = "description";
    /** 日程地点 */
    private static final String LOCATION = "location";
    /** 是否被禁用 */
    private static final String DISABLED = "disabled";
    /** 除外日期列表 */
    private static final String EXCLUDES = "excludes";
    /** 附件列表 */
    private static final String ATTACHMENTS = "attachments";
    /** 当前schedules_日程的重复类型 */
    private static final String REPEAT_TYPE = "repeat_type";
    /** 讨论组Id */
    private static final String DISCUSSION_ID = "discussion_id";


    /**
     * 将游标对象转换为数据实体对象
     */
    public static SchedulesListData fromCursor(Cursor cursor) {

        // Any field whose column is missing from the cursor keeps the default of a new
        // SchedulesListData, so a query may select only some columns.
        SchedulesListData schedulesListData = new SchedulesListData();

        int index;

        if ((index = cursor.getColumnIndex(ID)) != -1) {
            schedulesListData.id = cursor.getString(index);
        }

        if ((index = cursor.getColumnIndex(SCHEDULE_ID)) != -1) {
            // schedule_id is read separately from id, so a row's own id and the id held in
            // schedule_id stay two distinct fields.
            schedulesListData.scheduleId = cursor.getString(index);
        }

        if ((index = cursor.getColumnIndex(SPAN_DAYS)) != -1) {
            schedulesListData.spanDays = cursor.getInt(index);
        }

        if ((index = cursor.getColumnIndex(BEGIN_TIME)) != -1) {
            // begin_time, end_time, begin_date, end_date and span_days are read with getInt, so
            // their stored values must fit in an int. The create, modify and refresh times are
            // read with getLong.
            schedulesListData.beginTime = cursor.getInt(index);
        }

        if ((index = cursor.getColumnIndex(END_TIME)) != -1) {
            schedulesListData.endTime = cursor.getInt(index);
        }

        if ((index = cursor.getColumnIndex(BEGIN_DATE)) != -1) {
            schedulesListData.beginDate = cursor.getInt(index);
        }

        if ((index = cursor.getColumnIndex(END_DATE)) != -1) {
            schedulesListData.endDate = cursor.getInt(index);
        }

        if ((index = cursor.getColumnIndex(CREATE_TIME)) != -1) {
            schedulesListData.createTime = cursor.getLong(index);
        }

        if ((index = cursor.getColumnIndex(MODIFY_TIME)) != -1) {
            schedulesListData.modifyTime = cursor.getLong(index);
        }

        if ((index = cursor.getColumnIndex(REFRESH_TIME)) != -1) {
            schedulesListData.refreshTime = cursor.getLong(index);
        }

        if ((index = cursor.getColumnIndex(REPEAT_TYPE)) != -1) {
            schedulesListData.repeatType = cursor.getString(index);
        }

        if ((index = cursor.getColumnIndex(DISCUSSION_ID)) != -1) {
            schedulesListData.discussionId = cursor.getString(index);
        }

        // A reminder object is always attached. If the remind columns are absent, it keeps the
        // defaults of a new SchedulesReminderData.
        SchedulesReminderData schedulesReminderData = new SchedulesReminderData();
        if ((index = cursor.getColumnIndex(REMIND)) != -1) {
            schedulesReminderData.remind = SchedulesListData.intToBoolean(cursor.getInt(index));
        }
        // The column is named remind_before_seconds, and it fills remindBeforeSeconds.
        if ((index = cursor.getColumnIndex(REMIND_AFTER_SECOND)) != -1) {
            schedulesReminderData.remindBeforeSeconds = cursor.getInt(index);
        }
        schedulesListData.reminder = schedulesReminderData;

        if ((index = cursor.getColumnIndex(EXCLUDES)) != -1) {
            String excludes = cursor.getString(index);
            // A null or empty string leaves excludes at its default. Otherwise the JSON is parsed
            // into a List of ExcludeBaseData, and the TypeToken supplies the element type that
            // Gson cannot recover from a plain List class.
            if (!TextUtils.isEmpty(excludes)) {
                Gson gson = new Gson();
                schedulesListData.excludes = gson.fromJson(excludes, new TypeToken<List<ExcludeBaseData>>(){}.getType());
            }
        }

        if ((index = cursor.getColumnIndex(CALENDAR_ID)) != -1) {
            schedulesListData.calendarId = cursor.getString(index);
        }

        if ((index = cursor.getColumnIndex(SUMMARY)) != -1) {
            schedulesListData.summary = cursor.getString(index);
        }

        // An owner object is always attached, even when no owner columns are present. Its fields
        // then stay null.
        SchedulesOwnerData schedulesOwnerData = new SchedulesOwnerData();
        if ((index = cursor.getColumnIndex(OWNER_DOMAIN_ID)) != -1) {
            schedulesOwnerData.domainId = cursor.getString(index);
        }
        if ((index = cursor.getColumnIndex(OWNER_USERNAME)) != -1) {
            schedulesOwnerData.username = cursor.getString(index);
        }
        if ((index = cursor.getColumnIndex(OWNER_NAME)) != -1) {
            schedulesOwnerData.name = cursor.getString(index);
        }
        if ((index = cursor.getColumnIndex(OWNER_USER_ID)) != -1) {
            schedulesOwnerData.userId = cursor.getString(index);
        }
        if ((index = cursor.getColumnIndex(OWNER_OPERATOR)) != -1) {
            schedulesOwnerData.operator = cursor.getString(index);
        }


        schedulesListData.owner = schedulesOwnerData;

        // domain_id, user_id, username, name and status describe the participant fields of the
        // schedule. They are separate from both the owner columns and login_user_id.
        if ((index = cursor.getColumnIndex(DOMAIN_ID))!= -1) {
            schedulesListData.domainId = cursor.getString(index);
        }

        if ((index = cursor.getColumnIndex(USER_ID)) != -1) {
            schedulesListData.userId = cursor.getString(index);
        }

        if ((index = cursor.getColumnIndex(USERNAME)) != -1) {
            schedulesListData.username = cursor.getString(index);
        }

        if ((index = cursor.getColumnIndex(NAME)) != -1) {
            schedulesListData.name = cursor.getString(index);
        }

        if ((index = cursor.getColumnIndex(STATUS)) != -1) {
            schedulesListData.status = cursor.getString(index);
        }

        if ((index = cursor.getColumnIndex(FULL_TIME)) != -1) {
            // full_time and disabled are stored as integers and turned back into booleans through
            // intToBoolean.
            schedulesListData.fullTime = SchedulesListData.intToBoolean(cursor.getInt(index));
        }

        if ((index = cursor.getColumnIndex(DISABLED)) != -1) {
            schedulesListData.disabled = SchedulesListData.intToBoolean(cursor.getInt(index));
        }

        if ((index = cursor.getColumnIndex(DESCRIPTION)) != -1) {
            schedulesListData.description = cursor.getString(index);
        }

        if ((index = cursor.getColumnIndex(LOCATION)) != -1) {
            schedulesListData.location = cursor.getString(index);
        }

        if ((index = cursor.getColumnIndex(ATTACHMENTS)) != -1) {
            String attachments = cursor.getString(index);
            // attachments follows the same rule as excludes: a null or empty string skips parsing,
            // and any other string is parsed as a List of SchedulesAttachmentsData.
            if (!TextUtils.isEmpty(attachments)) {
                Gson gson = new Gson();
                schedulesListData.attachments = gson.fromJson(attachments, new TypeToken<List<SchedulesAttachmentsData>>(){}.getType());
            }
        }

        return schedulesListData;
    }

    /**
     * 将数据实体类装换成内容视图
     * @param isRefreshDataBase 是否写入当前时间作为刷新时间
     */
    public static ContentValues toContentValues(SchedulesListData schedulesListData, boolean isRefreshDataBase) {

        ContentValues values = new ContentValues();
        // The login user id is taken from the current session, not from the object, and it forms
        // half of the row's key.
        values.put(LOGIN_USER_ID, LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getContext()));
        values.put(ID, schedulesListData.id);
        values.put(SCHEDULE_ID, schedulesListData.scheduleId);
        values.put(SPAN_DAYS, schedulesListData.spanDays);
        values.put(BEGIN_TIME, schedulesListData.beginTime);
        values.put(END_TIME, schedulesListData.endTime);
        values.put(BEGIN_DATE, schedulesListData.beginDate);
        values.put(END_DATE, schedulesListData.endDate);
        values.put(CREATE_TIME, schedulesListData.createTime);
        values.put(MODIFY_TIME, schedulesListData.modifyTime);

        // When isRefreshDataBase is false, refresh_time is left out of the values. An update then
        // keeps the stored refresh time, and an insert leaves the column NULL.
        if (isRefreshDataBase) {
            values.put(REFRESH_TIME, DateTimeUtil.getCurrentTimeWithOffset());
        }

        values.put(CALENDAR_ID, schedulesListData.calendarId);
        values.put(SUMMARY, schedulesListData.summary);
        values.put(REPEAT_TYPE, schedulesListData.repeatType);
        values.put(DISCUSSION_ID, schedulesListData.discussionId);
        // A null owner leaves every owner column out instead of writing nulls, so an update keeps
        // the owner data already stored.
        if (schedulesListData.owner != null) {
            values.put(OWNER_DOMAIN_ID, schedulesListData.owner.domainId);
            values.put(OWNER_USERNAME, schedulesListData.owner.username);
            values.put(OWNER_NAME, schedulesListData.owner.name);
            values.put(OWNER_USER_ID, schedulesListData.owner.userId);
            values.put(OWNER_OPERATOR, schedulesListData.owner.operator);
        }
        // A null reminder likewise omits both remind columns. remind is put as a Boolean and read
        // back through intToBoolean.
        if (schedulesListData.reminder != null) {
            values.put(REMIND, schedulesListData.reminder.remind);
            values.put(REMIND_AFTER_SECOND, schedulesListData.reminder.remindBeforeSeconds);
        }
        values.put(DOMAIN_ID, schedulesListData.domainId);
        values.put(USER_ID, schedulesListData.userId);
        values.put(USERNAME, schedulesListData.username);
        values.put(NAME, schedulesListData.name);
        values.put(STATUS, schedulesListData.status);
        values.put(FULL_TIME, schedulesListData.fullTime);
        values.put(DESCRIPTION, schedulesListData.description);
        values.put(LOCATION, schedulesListData.location);
        values.put(DISABLED, schedulesListData.disabled);
        // Gson writes a null list as the text null, which fromCursor passes to fromJson and gets
        // null back. A missing list therefore round-trips as null, while an empty list is written
        // as [] and comes back empty. The columns are declared blob, but they receive this JSON
        // string.
        values.put(ATTACHMENTS, new Gson().toJson(schedulesListData.attachments));
        values.put(EXCLUDES, new Gson().toJson(schedulesListData.excludes));

        return values;
    }

    @Override
    public void upgrade(SqliteDb db, int oldVersion, int newVersion) {

        // A database older than version 490 gets the table here. For example, oldVersion 480
        // creates it, while 490 or later leaves it alone.
        if (oldVersion < 490) {
            db.execSQL("create table " + TABLE_NAME +
                    " ( " + ID + " text ," +
                    LOGIN_USER_ID + " text ," +
                    BEGIN_TIME + " integer ," +
                    SPAN_DAYS + " integer ," +
                    END_TIME + " integer ," +
                    BEGIN_DATE + " integer ," +
                    END_DATE + " integer ," +
                    CREATE_TIME + " integer ," +
                    MODIFY_TIME + " integer ," +
                    REFRESH_TIME + " integer ," +
                    REMIND + " integer ," +
                    REMIND_AFTER_SECOND + " integer ," +
                    CALENDAR_ID + " text ," +
                    SUMMARY + " text ," +
                    SCHEDULE_ID + " text ," +
                    OWNER_DOMAIN_ID + " text ," +
                    OWNER_USERNAME + " text ," +
                    OWNER_NAME + " text ," +
                    OWNER_USER_ID + " text ," +
                    OWNER_OPERATOR + " text ," +
                    OWNER_AVATAR + " text ," +
                    DOMAIN_ID + " text ," +
                    USER_ID + " text ," +
                    USERNAME + " text ," +
                    NAME + " text ," +
                    STATUS + " text ," +
                    FULL_TIME + " integer ," +
                    DESCRIPTION + " text ," +
                    LOCATION + " text ," +
                    DISABLED + " integer ," +
                    EXCLUDES + " blob ," +
                    ATTACHMENTS + " blob ," +
                    REPEAT_TYPE + " text ," +
                    DISCUSSION_ID + " text ,"
                    + " primary key " +
                    " ( " + ID
                    + "," + LOGIN_USER_ID + " ) " +
                    " ) ");
        }
    }

    @Override
    public void create(SqliteDb db) {

        // This must stay identical to the statement in upgrade, so that fresh and upgraded
        // databases have the same columns, types and key.
        String sql = "create table " + TABLE_NAME +
                " ( " + ID + " text ," +
                LOGIN_USER_ID + " text ," +
                BEGIN_TIME + " integer ," +
                SPAN_DAYS + " integer ," +
                END_TIME + " integer ," +
                BEGIN_DATE + " integer ," +
                END_DATE + " integer ," +
                CREATE_TIME + " integer ," +
                MODIFY_TIME + " integer ," +
                REFRESH_TIME + " integer ," +
                REMIND + " integer ," +
                REMIND_AFTER_SECOND + " integer ," +
                CALENDAR_ID + " text ," +
                SUMMARY + " text ," +
                SCHEDULE_ID + " text ," +
                OWNER_DOMAIN_ID + " text ," +
                OWNER_USERNAME + " text ," +
                OWNER_NAME + " text ," +
                OWNER_USER_ID + " text ," +
                OWNER_OPERATOR + " text ," +
                OWNER_AVATAR + " text ," +
                DOMAIN_ID + " text ," +
                USER_ID + " text ," +
                USERNAME + " text ," +
                NAME + " text ," +
                STATUS + " text ," +
                FULL_TIME + " integer ," +
                DESCRIPTION + " text ," +
                LOCATION + " text ," +
                DISABLED + " integer ," +
                EXCLUDES + " blob ," +
                ATTACHMENTS + " blob ," +
                REPEAT_TYPE + " text ," +
                DISCUSSION_ID + " text ,"
                + " primary key " +
                " ( " + ID
                + "," + LOGIN_USER_ID + " ) " +
                " ) ";

        LogUtil2.log(TAG, "SQL = " + sql);

        db.execSQL(sql);
    }
}
