/*
 * Turns a schedule notification into a received plain-text notice that states what happened to a
 * schedule. newMessage copies routing fields, stamps a new delivery id, keeps the operation and
 * the owner's schedule id, and builds the text with getContent. getContent picks wording from the
 * operation and from how the creator, operator, owner and logged-in user relate. The text also
 * serves as the session title; the notice counts toward unread totals, yields no search text and
 * cannot produce a chat body.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.calendar;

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

public class SchedulesTextMessage extends ChatPostMessage {

    @SerializedName("operation")
    @Expose
    public String mOperation;

    @SerializedName("id")
    @Expose
    public String scheduleId;

    @SerializedName("content")
    @Expose
    public String content;

    public List<SchedulesNotifyMessage.ScheduleAttendee> members = new ArrayList<>();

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
        return ChatType.SCHEDULE_TEXT_NOTICE;
    }

    @Override
    public String getSessionShowTitle() {
        return content;
    }

    public static SchedulesTextMessage newMessage(SchedulesNotifyMessage schedulesNotifyMessage) {
        SchedulesTextMessage message = new SchedulesTextMessage();
        // Appends the current millisecond count to the source id, so id abc at 1234 ms gives
        // abc1234.
        message.deliveryId = schedulesNotifyMessage.deliveryId + System.currentTimeMillis();
        message.deliveryTime = schedulesNotifyMessage.deliveryTime;
        message.mBodyType = BodyType.ScheduleText;
        message.from = schedulesNotifyMessage.from;
        message.mToType = schedulesNotifyMessage.mToType;
        message.to = schedulesNotifyMessage.to;
        message.chatSendType = ChatSendType.RECEIVER;
        message.chatStatus = ChatStatus.Sended;
        message.mFromDomain = schedulesNotifyMessage.mFromDomain;
        message.mToDomain = schedulesNotifyMessage.mToDomain;
        message.content = getContent(schedulesNotifyMessage);
        message.mOperation = schedulesNotifyMessage.mOperation;
        message.scheduleId = schedulesNotifyMessage.ownerScheduleId;
        return message;
    }

    private static String getContent(SchedulesNotifyMessage message) {
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getAppContext());
        String name = message.scheduleOperator.name;
        switch (message.mOperation) {
            case "schedule_reject":
                // Every attendee other than the operator overwrites the name, so with several such
                // attendees the last one is named as the one the operator acted for; an empty list
                // keeps the plain operator name.
                for (SchedulesNotifyMessage.ScheduleAttendee attendee : message.members) {
                    if (!attendee.userId.equals(message.scheduleOperator.userId)) {
                        name = "日历共享人" + message.scheduleOperator.name + "代" + attendee.name;
                    }
                }
                return name + "拒绝了日程“" + message.scheduleSummary + "”";
            case "schedule_update":
                return name + "修改了日程";
            case "schedule_delete":
                // When the logged-in user is the creator, the operator or the owner, the notice
                // reports a deletion; anyone else is told they were removed from the schedule.
                if (message.scheduleCreator.userId.equals(loginUserId) ||
                        message.scheduleOperator.userId.equals(loginUserId) ||
                        message.owner.userId.equals(loginUserId)) {
                    // When someone other than the creator deleted it, the creator sees the
                    // operator labelled only as calendar sharer, while others also see on whose
                    // behalf the operator acted.
                    if (!message.scheduleCreator.userId.equals(message.scheduleOperator.userId)) {
                        if (message.scheduleCreator.userId.equals(LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getAppContext()))) {
                            name = "日历共享人" + message.scheduleOperator.name;
                        } else {
                            name = "日历共享人" + message.scheduleOperator.name + "代" + message.scheduleCreator.name;
                        }
                    }
                    return name + "删除了日程“" + message.scheduleSummary + "”";
                } else {
                    if (!message.scheduleCreator.userId.equals(message.scheduleOperator.userId)) {
                        String nameHint = "日历共享人" + message.scheduleOperator.name + "代" + message.scheduleCreator.name;
                        name = nameHint;
                    }
                    return name + "将你从日程“" + message.scheduleSummary + "”中移除";
                }
            case "schedule_remove":
                // Names the creator as the one acted for only when the operator is someone else.
                if (!message.scheduleCreator.userId.equals(message.scheduleOperator.userId)) {
                    String nameHint = "日历共享人" + message.scheduleOperator.name + "代" + message.scheduleCreator.name;
                    name = nameHint;
                }
                return name + "将你从日程“" + message.scheduleSummary + "”中移除";
            case "schedule_review":
                String nameHints = "日历共享人" + message.scheduleOperator.name;
                // Keeps the plain operator name when the operator created the schedule; otherwise
                // labels the operator as calendar sharer, and reports a deletion either way.
                name = message.scheduleCreator.userId.equals(message.scheduleOperator.userId) ? name : nameHints;
                return name + "删除了日程“" + message.scheduleSummary + "”";
            default:
                // Unknown operations give empty text, and that empty text becomes the session
                // title.
                return "";
        }
    }
}
