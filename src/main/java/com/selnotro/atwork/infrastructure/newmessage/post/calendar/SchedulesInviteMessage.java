/*
 * Turns a schedule notification into an invitation card that can later be turned into schedule
 * list data. newMessage copies routing and schedule fields, sets showInvite through
 * checkShowInvite and then builds the title with getTitle. getTitle can overwrite showInvite, so
 * its result depends on running after checkShowInvite. All-day schedules are stored as fullTime 0,
 * and getFullTime reads that value back as true. ToSchedulesListData maps the card's schedule
 * fields and owner into the list model.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.calendar;

import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesOwnerData;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.w6s.AppContextHolder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SchedulesInviteMessage extends ChatPostMessage {

    /**
     * Inserted between the schedule id and the timestamp when newMessage builds the delivery id.
     */
    public static String SCHEDULE_INVITE = "SCHEDULE_INVITE";

    @SerializedName("begin_date")
    @Expose
    public long beginDate;

    @SerializedName("begin_time")
    @Expose
    public long beginTime;

    @SerializedName("description")
    @Expose
    public String description;

    @SerializedName("end_date")
    @Expose
    public long endDate;

    @SerializedName("end_time")
    @Expose
    public long endTime;

    /**
     * newMessage stores 0 for an all-day schedule and 1 otherwise.
     */
    @SerializedName("full_time")
    @Expose
    public int fullTime;

    @SerializedName("location")
    @Expose
    public String location;

    @SerializedName("schedule_notice_date")
    @Expose
    public long noticeDate;

    @SerializedName("owner_id")
    @Expose
    public String ownerId;

    @SerializedName("owner_name")
    @Expose
    public String ownerName;

    @SerializedName("repeat_type")
    @Expose
    public String repeatType;

    @SerializedName("id")
    @Expose
    public String scheduleId;

    @SerializedName("schedule_remind_before_seconds")
    @Expose
    public long scheduleRemindSeconds;

    @SerializedName("status")
    @Expose
    public String status;

    @SerializedName("summary")
    @Expose
    public String summary;

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("span_days")
    @Expose
    public int spanDays = 0;

    /**
     * Stays the empty default unless the notification carries at least one change.
     */
    @SerializedName("changes")
    @Expose
    public List<String> scheduleChanges = new ArrayList<>();

    @SerializedName("attachments")
    @Expose
    public List<String> attachments = new ArrayList<>();

    /**
     * Starts true; checkShowInvite and getTitle in newMessage decide its final value.
     */
    @SerializedName("show_invite")
    @Expose
    public boolean showInvite = true;

    @Override
    public String getSearchAbleString() {
        return "";
    }

    @Override
    public boolean needCount() {
        return true;
    }

    @Override
    public boolean needNotify() {
        return false;
    }

    @Override
    public Map<String, Object> getChatBody() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ChatType getChatType() {
        return ChatType.SCHEDULE_INVITE_NOTICE;
    }

    @Override
    public String getSessionShowTitle() {
        return title;
    }

    /**
     * Reads the fullTime encoding that newMessage writes, so 0 gives true (all-day) and 1 gives
     * false.
     */
    public static boolean getFullTime(int fullTime) {
        return fullTime == 0;
    }

    /**
     * Carries over only summary, id, dates, times, location, description and repeat type, plus a
     * new owner object built from ownerId and ownerName; status, attachments, reminder and changes
     * are not carried.
     */
    public static SchedulesListData ToSchedulesListData(SchedulesInviteMessage schedulesInviteMessage) {
        SchedulesListData schedulesListData = new SchedulesListData();
        schedulesListData.summary = schedulesInviteMessage.summary;
        schedulesListData.scheduleId = schedulesInviteMessage.scheduleId;
        schedulesListData.beginDate = schedulesInviteMessage.beginDate;
        schedulesListData.endDate = schedulesInviteMessage.endDate;
        schedulesListData.beginTime = schedulesInviteMessage.beginTime;
        schedulesListData.endTime = schedulesInviteMessage.endTime;
        schedulesListData.location = schedulesInviteMessage.location;
        schedulesListData.description = schedulesInviteMessage.description;
        schedulesListData.repeatType = schedulesInviteMessage.repeatType;
        SchedulesOwnerData schedulesOwnerData = new SchedulesOwnerData();
        schedulesOwnerData.userId = schedulesInviteMessage.ownerId;
        schedulesOwnerData.name = schedulesInviteMessage.ownerName;
        schedulesListData.owner = schedulesOwnerData;
        return schedulesListData;
    }

    /**
     * A null change list shows the invite whatever the operation; otherwise only schedule_invite
     * shows it, so schedule_update with changes [location] gives false.
     */
    private static boolean checkShowInvite(SchedulesNotifyMessage message) {
        if(null == message.scheduleChanges){
            return true;
        }
        if (message.mOperation.equals("schedule_invite")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Besides returning the title, this sets showInvite on the card for the invite case and for
     * schedules handled by a calendar sharer, and compares user ids with the logged-in user.
     */
    private static String getTitle(SchedulesInviteMessage schedulesInviteMessage, SchedulesNotifyMessage message) {
        String name = message.scheduleOperator.name;
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getAppContext());
        if (message.mOperation.equals("schedule_invite")) {
            // Names the owner when present and falls back to the operator, and forces the invite
            // to show.
            String inviter = message.owner != null ? message.owner.name : name;
            schedulesInviteMessage.showInvite = true;
            return inviter + "的日程邀请";
        }

        // For an add with a known creator, the creator becomes the actor; when the logged-in user
        // owns the calendar but someone else created the schedule, the title credits the operator
        // as a calendar sharer who started a new schedule, and the invite is hidden.
        if("add".equals(message.opsType) && message.scheduleCreator != null) {
            name = message.scheduleCreator.name;
            if(message.owner.userId.equals(loginUserId) && !message.scheduleCreator.userId.equals(message.owner.userId)) {
                String nameHint = "日历共享人" + message.scheduleOperator.name;
                schedulesInviteMessage.showInvite = false;
                return nameHint + "发起了一个新的日程";
            }
        }

        // Holds a possessive naming the creator, placed before the schedule word only when a third
        // party edited someone else's schedule.
        String con = "";
        if (message.scheduleCreator != null) {
            // The owner's own view, or an operator who is also the creator, keeps the plain name
            // unless the owner sees another operator's edit. Every other case labels the operator
            // as a schedule sharer, names the creator in con and hides the invite.
            if (loginUserId.equals(message.owner.userId) || message.scheduleCreator.userId.equals(message.scheduleOperator.userId)) {
                if (LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getAppContext()).equals(message.owner.userId) && !message.scheduleCreator.userId.equals(message.scheduleOperator.userId)) {
                    name = "日历共享人" + message.scheduleOperator.name;
                    schedulesInviteMessage.showInvite = false;
                }
            } else {
                String nameHint = "日程共享人" + message.scheduleOperator.name;
                name = nameHint;
                con = message.scheduleCreator.name + "的";
                schedulesInviteMessage.showInvite = false;
            }
        }

        // Several changes give the generic modified title; exactly one picks a field label, so
        // changes [location] gives the location-modified title; no changes reaches the generic
        // return below.
        if (!message.scheduleChanges.isEmpty()) {
            if (message.scheduleChanges.size() > 1) {
                return name + "修改了" + con + "日程";
            }
            String first = message.scheduleChanges.get(0);
            switch (first) {
                case "summary":
                    return name + "修改了" + con + "日程标题";
                case "schedule_discussion":
                    return name + "修改了" + con + "日程群";
                case "location":
                    return name + "修改了" + con + "日程地点";
                case "schedule_date":
                    return name + "修改了" + con + "日程日期";
                case "schedule_time":
                    return name + "修改了" + con + "日程时间";
                case "description":
                    return name + "修改了" + con + "日程备注";
                case "attachments":
                    return name + "修改了" + con + "日程附件";
                case "schedule_reminder":
                    return name + "修改了" + con + "日程提醒";
                case "repeat_type":
                    return name + "修改了" + con + "日程重复类型";
                case "schedule_member":
                    return name + "修改了" + con + "日程参与者";
                default:
                    return name + "修改了" + con + "日程";
            }
        }
        return name + "修改了" + con + "日程";
    }

    public static SchedulesInviteMessage newMessage(SchedulesNotifyMessage schedulesNotifyMessage) {
        SchedulesInviteMessage message = new SchedulesInviteMessage();
        message.deliveryTime = schedulesNotifyMessage.deliveryTime;
        message.mBodyType = BodyType.ScheduleInvite;
        message.from = schedulesNotifyMessage.from;
        message.mToType = schedulesNotifyMessage.mToType;
        message.to = schedulesNotifyMessage.to;
        message.chatSendType = ChatSendType.RECEIVER;
        message.chatStatus = ChatStatus.Sended;
        message.mFromDomain = schedulesNotifyMessage.mFromDomain;
        message.mToDomain = schedulesNotifyMessage.mToDomain;
        message.summary = schedulesNotifyMessage.scheduleSummary;
        message.beginDate = schedulesNotifyMessage.scheduleBeginDate;
        message.endDate = schedulesNotifyMessage.scheduleEndDate;
        message.beginTime = schedulesNotifyMessage.scheduleBeginTime;
        message.endTime = schedulesNotifyMessage.scheduleEndTime;
        message.location = schedulesNotifyMessage.scheduleLocation;
        message.description = schedulesNotifyMessage.scheduleDescription;
        message.scheduleId = schedulesNotifyMessage.ownerScheduleId;
        // Every new card starts with status init.
        message.status = "init";
        message.spanDays = schedulesNotifyMessage.spanDays;
        message.ownerId = schedulesNotifyMessage.owner.userId;
        message.ownerName = schedulesNotifyMessage.owner.name;
        message.repeatType = schedulesNotifyMessage.repeatType;
        // Set before getTitle runs, because getTitle may overwrite this value.
        message.showInvite = checkShowInvite(schedulesNotifyMessage);
        message.attachments = schedulesNotifyMessage.attachments;
        message.noticeDate = schedulesNotifyMessage.schedulesNoticeDate;
        // Without a reminder, scheduleRemindSeconds stays 0.
        if (schedulesNotifyMessage.reminder != null) {
            message.scheduleRemindSeconds = schedulesNotifyMessage.reminder.remindBeforeSeconds;
        }
        message.title = getTitle(message, schedulesNotifyMessage);
        // Schedule id s1 at 1234 ms gives s1SCHEDULE_INVITE1234.
        message.deliveryId = schedulesNotifyMessage.ownerScheduleId + SCHEDULE_INVITE + System.currentTimeMillis();
        if (!schedulesNotifyMessage.scheduleChanges.isEmpty()) {
            message.scheduleChanges = schedulesNotifyMessage.scheduleChanges;
        }
        // An all-day schedule is stored as 0 and any other as 1, which getFullTime reads back.
        if (schedulesNotifyMessage.scheduleFullTime) {
            message.fullTime = 0;
        } else {
            message.fullTime = 1;
        }
        return message;
    }
}
