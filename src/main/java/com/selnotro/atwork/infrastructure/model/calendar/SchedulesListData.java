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
    public ArrayList<SchedulesAttendeesData> attendees = new ArrayList<>();

    @SerializedName("attachments")
    public List<SchedulesAttachmentsData> attachments = new ArrayList<>();

    /** The login user's part in the schedule: owner, admin, attendee, attendee_admin, sharer, anonymous... */
    @SerializedName("role")
    public String role;

    /** Who made it, where someone made it for the owner. */
    @SerializedName("creator")
    public SchedulesOwnerData creator;

    /** The day (yyyyMMdd) of the occurrence being shown, -1 when none was chosen. */
    public transient long instanceDate = -1;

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

    /** The day (yyyyMMdd) a listed copy of the schedule is shown on. */
    public transient long dayTime;

    /** Tells apart the copies of one schedule listed on different days: id and dayTime. */
    public transient String uniqueKey;

    /** How the detail asks for the schedule: "schedule_id" when it reaches the user as an attendee or share, else "id". */
    public transient String sourceType = "id";

    public SchedulesListData() {
    }

    /** A copy that shares the lists of the original. */
    public SchedulesListData(SchedulesListData other) {
        id = other.id;
        scheduleId = other.scheduleId;
        calendarId = other.calendarId;
        summary = other.summary;
        description = other.description;
        location = other.location;
        beginDate = other.beginDate;
        endDate = other.endDate;
        beginTime = other.beginTime;
        endTime = other.endTime;
        spanDays = other.spanDays;
        fullTime = other.fullTime;
        repeatType = other.repeatType;
        repeatStart = other.repeatStart;
        noticeDate = other.noticeDate;
        priority = other.priority;
        baseDate = other.baseDate;
        excludes = other.excludes;
        reminder = other.reminder;
        owner = other.owner;
        attendees = other.attendees;
        attachments = other.attachments;
        discussionId = other.discussionId;
        domainId = other.domainId;
        userId = other.userId;
        username = other.username;
        name = other.name;
        status = other.status;
        disabled = other.disabled;
        createTime = other.createTime;
        modifyTime = other.modifyTime;
        refreshTime = other.refreshTime;
        role = other.role;
        creator = other.creator;
        instanceDate = other.instanceDate;
        dayTime = other.dayTime;
        uniqueKey = other.uniqueKey;
        sourceType = other.sourceType;
    }

    public String getServiceTypeId() {
        return sourceType;
    }

    public String getTitle() {
        return summary;
    }

    public void setTitle(String title) {
        summary = title;
    }

    public long getDateInt() {
        return dayTime;
    }

    public long getRepeatDays() {
        return spanDays;
    }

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

    public String getRepeat() {
        return repeatType;
    }

    public boolean getDeleted() {
        return disabled;
    }

    public void setDeleted(boolean deleted) {
        disabled = deleted;
    }

    /** The series' first day (yyyyMMdd). */
    public long getOriginalTime() {
        return beginDate;
    }

    /** The shared schedule's id, by which others than the owner reach it. */
    public String getOriginalId() {
        return scheduleId;
    }

    /** The day (yyyyMMdd) of the occurrence shown. */
    public long getOccurrenceId() {
        return dayTime;
    }

    /** The last day (yyyyMMdd) a repeating schedule repeats on. */
    public long getRepeatEndDate() {
        return endDate;
    }

    public String getRemark() {
        return description;
    }

    public void setRemark(String remark) {
        description = remark;
    }

    public SchedulesReminderData getRemind() {
        return reminder;
    }

    public SchedulesOwnerData getOwnerData() {
        return owner;
    }

    /** The login user's answer to the schedule. */
    public String getAttendeeStatus() {
        return status;
    }

    public void setAttendeeStatus(String attendeeStatus) {
        status = attendeeStatus;
    }

    public ArrayList<ExcludeBaseData> getExcludeList() {
        return excludes;
    }
}
