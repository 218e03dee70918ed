/*
 * Models a schedule notice. getSchedulesNotifyMessageFromJson fills it from a map-shaped JSON
 * post; toJsonString writes a compact subset that can be rebuilt through ScheduleNotifyData and
 * getMessageFromNotifyMessageData. The parser reads the nested body for operation, ops type, dates
 * and times, text fields, reminder, owner, attendees, attachment names, creator and operator. The
 * constructor and field initializers give reminder, creator, operator and the three lists non-null
 * defaults, so optional parts missing from the JSON keep those defaults, while owner stays null
 * until parsing.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 日程组合消息实体类
 */

public class SchedulesNotifyMessage extends NotifyPostMessage {

    /**
     * Operation values found under OPERATION; this class stores the operation string without
     * comparing it to any of them.
     */
    public static final String SCHEDULES_DELETE = "schedule_delete";

    public static final String SCHEDULES_INVITE = "schedule_invite";

    public static final String SCHEDULES_REMIND = "schedule_remind";

    public static final String SCHEDULES_UPDATE = "schedule_update";

    public static final String SCHEDULES_REJECT = "schedule_reject";

    public static final String SCHEDULES_REMOVE = "schedule_remove";

    public static final String SCHEDULES_REVIEW = "schedule_review";


    /**
     * 字段定义
     */
    public static final String OPERATION = "operation";

    /**
     * 操作类型
     */
    public static final String OPS_TYPE = "ops_type";

    /**
     * Values for opsType, which is stored verbatim and not checked here.
     */
    public static final String OPS_TYPE_ADD = "add";

    public static final String OPS_TYPE_UPDATE = "update";

    public static final String OPS_TYPE_DELETE = "delete";

    public static final String OPS_TYPE_REJECT = "reject";

    /**
     * 全天事件
     */
    public static final String SCHEDULES_FULL_TIME = "full_time";

    public static final String SCHEDULES_BEGIN_DATE = "begin_date";

    public static final String SCHEDULES_END_DATE = "end_date";

    public static final String SCHEDULES_BEGIN_TIME = "begin_time";

    public static final String SCHEDULES_END_TIME = "end_time";

    public static final String SCHEDULES_SPAN_DAYS = "span_days";

    public static final String SCHEDULES_SUMMARY = "summary";

    public static final String SCHEDULES_LOCATION = "location";

    public static final String SCHEDULES_DESCRIPTION = "description";

    public static final String SCHEDULES_REPEAT_TYPE = "repeat_type";

    public static final String SCHEDULES_REMIND_SECONDS = "remind_before_seconds";

    public static final String SCHEDULES_REMINDER = "reminder";

    public static final String SCHEDULES_REMIND_BOOL = "remind";

    public static final String SCHEDULES_NOTICE_DATE = "notice_date";

    public static final String NAME = "name";

    public static final String USER_ID = "user_id";

    public static final String DOMAIN_ID = "domain_id";

    public static final String AVATAR = "avatar";

    public static final String USERNAME = "username";

    public static final String SCHEDULES_OPERATOR = "operator";

    public static final String SCHEDULES_CREATOR = "creator";

    public static final String SCHEDULE_OWNER = "owner";

    public static final String OWNER_NAME = "name";
    public static final String OWNER_ID = "user_id";
    public static final String OWNER_DOMAIN = "domain_id";
    public static final String OWNER_AVATAR = "avatar";
    public static final String OWNER_USERNAME = "username";
    public static final String OWNER_SCHEDULE_ID = "schedule_id";
    /**
     * Attachment keys that this class never reads; parsing keeps only each attachment's name.
     */
    public static final String MEDIA_ID = "media_id";
    public static final String SIZE = "size";
    public static final String THUMBNAIL = "thumbnail";
    public static final String FILE_TYPE = "file_type";

    /**
     * Key of the string list copied into scheduleChanges; no value in that list is compared with
     * the SCHEDULES_CHANGES_* strings here.
     */
    public static final String SCHEDULES_CHANGES = "changes";
    public static final String SCHEDULES_CHANGES_SCHEDULE_MEMBER_ADD = "member_add";

    public static final String SCHEDULES_CHANGES_SCHEDULE_MEMBER_DEL = "member_del";

    public static final String SCHEDULES_CHANGES_SCHEDULE_MEMBER = "schedule_member";

    public static final String SCHEDULES_CHANGES_SCHEDULE_DATE = "schedule_date";

    public static final String SCHEDULES_CHANGES_SCHEDULE_TIME = "schedule_time";

    public static final String SCHEDULES_CHANGES_SCHEDULE_REMINDER = "schedule_reminder";

    public static final String SCHEDULES_CHANGES_SUMMARY = "summary";

    public static final String SCHEDULES_CHANGES_ATTACHMENTS = "attachments";

    public static final String SCHEDULES_CHANGES_LOCATION = "location";

    public static final String SCHEDULES_CHANGES_DESCRIPTION = "description";

    public static final String SCHEDULES_CHANGES_DISCUSSION = "schedule_discussion";

    public static final String SCHEDULES_ATTACHMENTS = "attachments";

    public static final String SCHEDULES_CHANGES_REPEAT_TYPE = "repeat_type";

    public static final String SCHEDULES_CHANGES_SCHEDULE_MEMBER_UPDATE = "member_update";

    /**
     * Attendees are read from "attendees", although the field that receives them is named members.
     */
    public static final String MEMBERS = "attendees";

    /**
     * Each attendee's status is copied as-is and is not compared with these values.
     */
    public static final String STATUS = "status";

    public static final String STATUS_ACCEPT = "accepted";

    public static final String STATUS_REFUSE = "rejected";

    public static final String STATUS_PENDING = "pending";

    public static final String STATUS_INIT = "init";

    public static final String STATUS_ALL_ACCEPT = "all_accepted";

    public static String FROM = "CALENDAR_HELPER";

    public static String BODY_TYPE = "SCHEDULE_NOTICE";

    public static String SCHEDULE_REMIND_NOTIFY = "SCHEDULE_REMIND_NOTIFY";

    /**
     * 字段初始化
     */
    public String mOperation;

    public String opsType;

    public String ownerScheduleId;

    public long schedulesNoticeDate = 0;

    public boolean scheduleFullTime = false;

    public long scheduleBeginDate = 0;

    public long scheduleEndDate = 0;

    public long scheduleBeginTime = 0;

    public long scheduleEndTime = 0;

    public int spanDays = 0;

    public String scheduleSummary = "";

    public String scheduleLocation = "";

    public String scheduleDescription = "";

    public String repeatType;

    /**
     * The default has remind false and remindBeforeSeconds -1. It is replaced only when the body
     * has a reminder map, so toJsonString can read it without a null check unless a caller assigns
     * null.
     */
    public ScheduleReminder reminder = new ScheduleReminder();

    /**
     * Null until getSchedulesNotifyMessageFromJson runs; getMessageFromNotifyMessageData leaves it
     * null.
     */
    public ScheduleOwner owner;

    public SchedulePerson scheduleCreator;

    public SchedulePerson scheduleOperator;

    public List<ScheduleAttendee> members = new ArrayList<>();

    public List<String> scheduleChanges = new ArrayList<>();

    public List<String> attachments = new ArrayList<>();

    /**
     * Creator and operator start as empty persons, so their fields can be read even when the body
     * has no creator or operator.
     */
    public SchedulesNotifyMessage() {
        scheduleCreator = new SchedulePerson();
        scheduleOperator = new SchedulePerson();
    }

    /**
     * 由 ScheduleNotifyData 构建消息, 只复制其中的日程字段
     */
    public static SchedulesNotifyMessage getMessageFromNotifyMessageData(ScheduleNotifyData scheduleData) {
        // Everything outside ScheduleNotifyData keeps its default: operation, ops type, repeat
        // type and owner stay null, spanDays stays 0, the lists stay empty, and nothing is passed
        // to the base class.
        SchedulesNotifyMessage message = new SchedulesNotifyMessage();

        message.ownerScheduleId = scheduleData.ownerScheduleId;
        message.schedulesNoticeDate = scheduleData.schedulesNoticeDate;
        message.scheduleFullTime = scheduleData.scheduleFullTime;
        message.scheduleBeginDate = scheduleData.scheduleBeginDate;
        message.scheduleEndDate = scheduleData.scheduleEndDate;
        message.scheduleBeginTime = scheduleData.scheduleBeginTime;
        message.scheduleEndTime = scheduleData.scheduleEndTime;
        message.scheduleSummary = scheduleData.scheduleSummary;
        message.scheduleLocation = scheduleData.scheduleLocation;
        message.scheduleDescription = scheduleData.scheduleDescription;
        // reminder is non-null from its field initializer, so the seconds are always copied; for
        // example, remindSeconds 900 gives remindBeforeSeconds 900 while remind stays false.
        if(null != message.reminder){
            message.reminder.remindBeforeSeconds = scheduleData.remindSeconds;
        }

        return message;
    }


    /**
     * Precondition: object has a "body" map containing an "owner" map, or a NullPointerException
     * is thrown. Unlike the reminder, attendees, attachments, creator and operator, the owner
     * block is not optional.
     */
    public static SchedulesNotifyMessage getSchedulesNotifyMessageFromJson(Map<String, Object> object){
        SchedulesNotifyMessage message = new SchedulesNotifyMessage();

        // The inherited initializer gets the whole map first; the rest of the method reads only
        // the nested body.
        message.initPostTypeMessageValue(object);

        Map bodyMap = (Map) object.get("body");

        message.opsType = (String) bodyMap.get(OPS_TYPE);
        message.ownerScheduleId = (String) bodyMap.get(OWNER_SCHEDULE_ID);
        message.mOperation = (String) bodyMap.get(OPERATION);
        message.scheduleFullTime = ChatPostMessage.getBoolean(bodyMap, SCHEDULES_FULL_TIME);
        message.scheduleBeginDate = ChatPostMessage.getLong(bodyMap, SCHEDULES_BEGIN_DATE);
        message.scheduleEndDate = ChatPostMessage.getLong(bodyMap, SCHEDULES_END_DATE);
        message.scheduleBeginTime = ChatPostMessage.getLong(bodyMap, SCHEDULES_BEGIN_TIME);
        message.scheduleEndTime = ChatPostMessage.getLong(bodyMap, SCHEDULES_END_TIME);
        message.spanDays = ChatPostMessage.getInt(bodyMap, SCHEDULES_SPAN_DAYS);
        message.scheduleSummary = (String) bodyMap.get(SCHEDULES_SUMMARY);
        message.scheduleLocation = (String) bodyMap.get(SCHEDULES_LOCATION);
        message.scheduleDescription = (String) bodyMap.get(SCHEDULES_DESCRIPTION);
        message.repeatType = (String) bodyMap.get(SCHEDULES_REPEAT_TYPE);
        // Replaces the empty default list with whatever getStringList returns for the changes key.
        message.scheduleChanges = ChatPostMessage.getStringList(bodyMap, SCHEDULES_CHANGES);
        message.schedulesNoticeDate = ChatPostMessage.getLong(bodyMap, SCHEDULES_NOTICE_DATE);

        // Without a reminder map the default stays, so remindBeforeSeconds is -1 and toJsonString
        // later writes "remindSeconds":-1.
        Map remindMap = (Map) bodyMap.get(SCHEDULES_REMINDER);
        if (null != remindMap) {
            ScheduleReminder reminder = new ScheduleReminder();
            reminder.remind = ChatPostMessage.getBoolean(remindMap, SCHEDULES_REMIND_BOOL);
            reminder.remindBeforeSeconds = ChatPostMessage.getLong(remindMap, SCHEDULES_REMIND_SECONDS);
            message.reminder = reminder;
        }

        // The OWNER_* keys hold the same strings as the attendee keys, so owner and attendee maps
        // share one layout.
        Map ownerMap = (Map) bodyMap.get(SCHEDULE_OWNER);
        ScheduleOwner owner = new ScheduleOwner();
        owner.name = (String) ownerMap.get(OWNER_NAME);
        owner.avatar = (String) ownerMap.get(OWNER_AVATAR);
        owner.userId = (String) ownerMap.get(OWNER_ID);
        owner.domainId = (String) ownerMap.get(OWNER_DOMAIN);
        owner.username = (String) ownerMap.get(OWNER_USERNAME);
        message.owner = owner;

        // Each entry must be a Map, and order is preserved; for example, two maps with status
        // "accepted" and "pending" yield two ScheduleAttendee entries in that order.
        if (bodyMap.get(MEMBERS) != null) {
            List members = (List) bodyMap.get(MEMBERS);
            for (int i = 0; i < members.size(); i++) {
                ScheduleAttendee attendee = new ScheduleAttendee();
                attendee.name = (String) ((Map) members.get(i)).get(NAME);
                attendee.avatar = (String) ((Map) members.get(i)).get(AVATAR);
                attendee.userId = (String) ((Map) members.get(i)).get(USER_ID);
                attendee.domainId = (String) ((Map) members.get(i)).get(DOMAIN_ID);
                attendee.username = (String) ((Map) members.get(i)).get(USERNAME);
                attendee.status = (String) ((Map) members.get(i)).get(STATUS);
                message.members.add(attendee);
            }
        }

        // Only the name of each attachment map is kept, so attachments ends up a list of names and
        // the other keys in those maps are dropped.
        if (bodyMap.get(SCHEDULES_ATTACHMENTS) != null) {
            List members = (List) bodyMap.get(SCHEDULES_ATTACHMENTS);
            for (int j = 0; j < members.size(); j++) {
                String attachment = (String) ((Map) members.get(j)).get(NAME);
                message.attachments.add(attachment);
            }
        }

        // Creator and operator take only name, domain_id and user_id; when either block is absent,
        // the empty person from the constructor stays.
        if (bodyMap.get(SCHEDULES_CREATOR) != null) {
            Map creatorMap = (Map) bodyMap.get(SCHEDULES_CREATOR);
            SchedulePerson creator = new SchedulePerson();
            creator.name = (String) creatorMap.get(NAME);
            creator.domainId = (String) creatorMap.get(DOMAIN_ID);
            creator.userId = (String) creatorMap.get(USER_ID);
            message.scheduleCreator = creator;
        }

        if (bodyMap.get(SCHEDULES_OPERATOR) != null) {
            Map operatorMap = (Map) bodyMap.get(SCHEDULES_OPERATOR);
            SchedulePerson operator = new SchedulePerson();
            operator.name = (String) operatorMap.get(NAME);
            operator.domainId = (String) operatorMap.get(DOMAIN_ID);
            operator.userId = (String) operatorMap.get(USER_ID);
            message.scheduleOperator = operator;
        }

        return message;
    }


    /**
     * 生成与 ScheduleNotifyData 字段名对应的 JSON 字符串
     */
    public String toJsonString(){
        // These eleven keys must stay identical to ScheduleNotifyData's @SerializedName values, or
        // Gson leaves that class's defaults for them; spanDays, repeatType, opsType, owner,
        // members, changes, attachments and reminder.remind are not written.
        JsonObject json = new JsonObject();
        json.addProperty("ownerScheduleId", ownerScheduleId);
        json.addProperty("schedulesNoticeDate", schedulesNoticeDate);
        json.addProperty("scheduleFullTime", scheduleFullTime);
        json.addProperty("scheduleBeginDate", scheduleBeginDate);
        json.addProperty("scheduleEndDate", scheduleEndDate);
        json.addProperty("scheduleBeginTime", scheduleBeginTime);
        json.addProperty("scheduleEndTime", scheduleEndTime);
        json.addProperty("scheduleSummary", scheduleSummary);
        json.addProperty("scheduleLocation", scheduleLocation);
        json.addProperty("scheduleDescription", scheduleDescription);
        // Throws NullPointerException only if a caller has set reminder to null; parsing always
        // installs a non-null reminder.
        json.addProperty("remindSeconds", reminder.remindBeforeSeconds);
        return json.toString();
    }

    public static class ScheduleOwner {
        public String name;
        public String avatar;
        public String userId;
        public String domainId;
        public String username;
    }

    /**
     * remindBeforeSeconds stays -1 when no reminder map was parsed.
     */
    public static class ScheduleReminder {
        public boolean remind;

        public long remindBeforeSeconds = -1;
    }

    public static class ScheduleAttendee {
        public String name;
        public String avatar;
        public String userId;
        public String domainId;
        public String username;
        public String status;
    }

    /**
     * Holds only the three fields the parser reads for creator and operator.
     */
    public static class SchedulePerson {
        public String name;
        public String userId;
        public String domainId;
    }

}
