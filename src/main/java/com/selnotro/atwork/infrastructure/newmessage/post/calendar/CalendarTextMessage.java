/*
 * Turns a calendar notification into a received chat notice whose only visible text is a sentence
 * chosen by the notification's operation. newMessage copies routing fields from the notification,
 * stamps a new delivery id and marks the notice as received and sent. getContent then builds the
 * sentence, which getSessionShowTitle later returns. The notice counts toward unread totals,
 * raises no notification, yields no search text and cannot produce a chat body.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.calendar;

import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.CalendarNotifyMessage;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CalendarTextMessage extends ChatPostMessage {

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("content")
    @Expose
    public String content;

    public List<CalendarNotifyMessage.CalendarMember> quitMembers = new ArrayList<>();

    public List<CalendarNotifyMessage.CalendarMember> updateMembers = new ArrayList<>();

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
        // Callers must not ask this notice for a body, because every call throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public ChatType getChatType() {
        return ChatType.CALENDAR_TEXT_NOTICE;
    }

    @Override
    public String getSessionShowTitle() {
        // Empty when getContent met an operation it does not handle.
        return content;
    }

    public static CalendarTextMessage newMessage(CalendarNotifyMessage message) {
        CalendarTextMessage calendarTextMessage = new CalendarTextMessage();
        // Appends the current millisecond count to the source id, so source id abc at 1234 ms
        // gives abc1234; two notices built from one source in the same millisecond get the same
        // id.
        calendarTextMessage.deliveryId = message.deliveryId + System.currentTimeMillis();
        calendarTextMessage.deliveryTime = message.deliveryTime;
        calendarTextMessage.content = getContent(message);
        calendarTextMessage.mBodyType = BodyType.CalendarText;
        calendarTextMessage.from = message.from;
        calendarTextMessage.mToType = message.mToType;
        calendarTextMessage.to = message.to;
        calendarTextMessage.chatSendType = ChatSendType.RECEIVER;
        calendarTextMessage.chatStatus = ChatStatus.Sended;
        calendarTextMessage.mFromDomain = message.mFromDomain;
        calendarTextMessage.mToDomain = message.mToDomain;
        // Both lists are shared with the notification rather than copied, so a change made through
        // either object shows in both.
        calendarTextMessage.quitMembers = message.quitMembers;
        calendarTextMessage.updateMembers = message.updateMembers;
        return calendarTextMessage;
    }

    private static String getContent(CalendarNotifyMessage message) {
        String content = "";
        switch (message.mOperation) {
            case "calendar_share":
                content = message.owner.name + "将日历“" + message.calendarSummary + "”共享给你，你可以在该日历下查看日程详情，可前往日程查看。";
                break;
            case "calendar_update":
                if(!message.updateMembers.isEmpty()){
                    // Each pass rebuilds the sentence from scratch, so with several members only
                    // the last member's role is kept. A role outside the three known values leaves
                    // the sentence with no permission label, and an empty list leaves the text
                    // empty.
                    for (CalendarNotifyMessage.CalendarMember updateMember : message.updateMembers) {
                        content = message.owner.name + "将日历“" + message.calendarSummary + "”共享给你的权限修改为";
                        switch (updateMember.role) {
                            case "anonymous":
                                content += "“仅查看闲忙状态”";
                                break;
                            case "viewer":
                                content += "“可查看”";
                                break;
                            case "admin":
                                content += "“可编辑”";
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            case "calendar_quit":
                if(!message.quitMembers.isEmpty()) {
                    for (CalendarNotifyMessage.CalendarMember quitMember : message.quitMembers) {
                        // Returns inside the first pass, so only the first quitting member is
                        // named.
                        return quitMember.name + "退出日历“" + message.calendarSummary + "”";
                    }
                }
                // without quit members the removal text is shown
            case "calendar_remove":
            case "calendar_delete":
                // Both case labels share this block, and the operation string picks between
                // deletion and removal wording; a quit with no members also lands in the removal
                // branch.
                if ("calendar_delete".equals(message.mOperation)) {
                    content = message.owner.name + "将日历“" + message.calendarSummary + "”删除";
                } else {
                    content = message.owner.name + "将你从日历“" + message.calendarSummary + "”中移除";
                }
                break;
            default:
                content = "";
        }
        return content;
    }
}
