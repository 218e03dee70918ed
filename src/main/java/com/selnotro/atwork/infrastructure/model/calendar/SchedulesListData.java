package com.selnotro.atwork.infrastructure.model.calendar;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One schedule of the calendar. Dates are yyyyMMdd and times HHmm numbers; a repeating schedule
 * shows from {@link #repeatStart} on, except on its {@link #excludes}.
 */
public class SchedulesListData implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("schedule_id")
    public String scheduleId;

    @SerializedName("calendar_id")
    public String calendarId;

    @SerializedName("summary")
    public String summary;

    @SerializedName("description")
    public String description;

    @SerializedName("location")
    public String location;

    @SerializedName("begin_date")
    public long beginDate;

    @SerializedName("end_date")
    public long endDate;

    @SerializedName("begin_time")
    public long beginTime;

    @SerializedName("end_time")
    public long endTime;

    @SerializedName("span_days")
    public int spanDays;

    @SerializedName("full_time")
    public boolean fullTime;

    @SerializedName("repeat_type")
    public String repeatType = "none";

    /** The first date a repeating schedule shows on. */
    @SerializedName("repeat_start")
    public long repeatStart;

    /** When the reminder of this schedule is due (a notified schedule). */
    @SerializedName("notice_date")
    public long noticeDate;

    /** Orders schedules that start at the same time; the lower comes first. */
    @SerializedName("priority")
    public int priority;

    /** The date the schedule is looked at from, in lists of days. */
    public transient long baseDate;

    @SerializedName("excludes")
    public ArrayList<ExcludeBaseData> excludes = new ArrayList<>();

    @SerializedName("reminder")
    public SchedulesReminderData reminder;

    @SerializedName("owner")
    public SchedulesOwnerData owner;

    @SerializedName("attendees")
    public List<SchedulesAttendeesData> attendees = new ArrayList<>();

    @SerializedName("attachments")
    public List<SchedulesAttachmentsData> attachments = new ArrayList<>();

    @SerializedName("discussion_id")
    public String discussionId;

    @SerializedName("domain_id")
    public String domainId;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("username")
    public String username;

    @SerializedName("name")
    public String name;

    @SerializedName("status")
    public String status;

    @SerializedName("disabled")
    public boolean disabled;

    @SerializedName("create_time")
    public long createTime;

    @SerializedName("modify_time")
    public long modifyTime;

    @SerializedName("refresh_time")
    public long refreshTime;

    /** The stored 0/1 of a flag column as a boolean. */
    public static boolean intToBoolean(int value) {
        return 0 != value;
    }

    public long getStartDate() {
        return beginDate;
    }

    public void setStartDate(long startDate) {
        beginDate = startDate;
    }

    public long getStartTime() {
        return beginTime;
    }

    public void setStartTime(long startTime) {
        beginTime = startTime;
    }

    public boolean getAllDay() {
        return fullTime;
    }

    public void setAllDay(boolean allDay) {
        fullTime = allDay;
    }
}
