package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData;

/**
 * The schedule a share message carries (share type ScheduleInvite): the schedule's own fields, read from
 * the message's share_message.
 */
public class ScheduleItem extends SchedulesListData {
}
