package com.selnotro.atwork.api.sdk.calendar.model;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesReminderData;

/**
 * The body of a schedule made or changed: dates yyyyMMdd, times HHmm (a repeating schedule's
 * endDate is the last day it repeats on).
 */
public class ScheduleRequest {

    @SerializedName("summary")
    public String title;

    @SerializedName("full_time")
    public boolean allDay;

    @SerializedName("begin_date")
    public long beginDate;

    @SerializedName("end_date")
    public long endDate;

    @SerializedName("begin_time")
    public long beginTime;

    @SerializedName("end_time")
    public long endTime;

    /** Whole days the schedule spans past its first. */
    @SerializedName("span_days")
    public int duration;

    @SerializedName("calendar_id")
    public String calendarId;

    @SerializedName("location")
    public String location;

    @SerializedName("description")
    public String remark;

    @SerializedName("reminder")
    public SchedulesReminderData reminder = new SchedulesReminderData();

    @SerializedName("repeat_type")
    public String repeatType = "none";

    /** The occurrence (yyyyMMdd) the change was made from. */
    @SerializedName("repeat_start")
    public long repeatDayTime;

    @SerializedName("attachments")
    public JsonArray attachments;

    @SerializedName("attendees")
    public JsonArray attendees;

    @SerializedName("discussion_id")
    public String discussionId;

    /** A change of one occurrence of a repeating schedule only (recurrenceId names the series). */
    @SerializedName("current_only")
    public boolean currentOnly;

    @SerializedName("recurrence_id")
    public String recurrenceId;

    @SerializedName("schedule_id")
    public String scheduleId;

    @SerializedName("repeat_rule")
    public String repeatRule;
}
