/*
 * Gson-mapped holder for the eleven schedule values that SchedulesNotifyMessage.toJsonString
 * writes. Each @SerializedName equals a key written there, so that string parses back into this
 * class, and getMessageFromNotifyMessageData copies the values onto a new message.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar;

import com.google.gson.annotations.SerializedName;

/**
 * 日程通知数据, 字段名与 SchedulesNotifyMessage.toJsonString 的输出对应
 */

public class ScheduleNotifyData {

    @SerializedName("ownerScheduleId")
    public String ownerScheduleId;

    @SerializedName("schedulesNoticeDate")
    public long schedulesNoticeDate = 0;

    @SerializedName("scheduleFullTime")
    public boolean scheduleFullTime = false;

    @SerializedName("scheduleBeginDate")
    public long scheduleBeginDate = 0;

    @SerializedName("scheduleEndDate")
    public long scheduleEndDate = 0;

    @SerializedName("scheduleBeginTime")
    public long scheduleBeginTime = 0;

    @SerializedName("scheduleEndTime")
    public long scheduleEndTime = 0;

    @SerializedName("scheduleSummary")
    public String scheduleSummary = "";

    @SerializedName("scheduleLocation")
    public String scheduleLocation = "";

    @SerializedName("scheduleDescription")
    public String scheduleDescription = "";

    /**
     * Takes reminder.remindBeforeSeconds, which toJsonString writes as -1 when the message kept
     * its default reminder.
     */
    @SerializedName("remindSeconds")
    public long remindSeconds = 0;
}
