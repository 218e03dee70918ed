package com.selnotro.atwork.manager.offline;

import android.content.Context;

import com.selnotro.atwork.api.sdk.bing.BingMessageApi;
import com.selnotro.atwork.api.sdk.message.model.NetOfflineResult;
import com.selnotro.atwork.audio.voice.recorder.ChatMessageHelper;
import com.selnotro.atwork.discussion.template.DiscussionNotifyHandler;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.CalendarTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.SchedulesInviteMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.SchedulesTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.DiscussionNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.CalendarNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.chat.ChatEmojiUtil;
import com.selnotro.atwork.manager.ReceivingStateManager;
import com.selnotro.atwork.modules.bing.service.BingService;
import com.selnotro.atwork.modules.chat.data.ChatMessageManager;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.modules.meeting.manager2.MeetingNoticeManager;
import com.selnotro.atwork.utils.ChatMessageSender;
import com.w6s.base.BasicApplication;
import com.velbevan.cache.ChatMessageCache;
import com.velbevan.db.service.dao.ChatMessageDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pulls the messages the server kept for the signed-in user since the last pull, page by page. Each
 * chat message not held yet is stored, joins its chat when that is open and becomes its session's
 * latest entry (a meeting card also goes to MeetingNoticeManager, which notices its meeting if it
 * started or waits); a bing goes to the bing list (BingService) and to its chat; a group's notices go
 * together to DiscussionNotifyHandler's batch path; a calendar helper's notice goes to its session as
 * the socket's does (receiveNotice); undos, once the page's messages are kept, go to
 * ChatMessageManager.handleUndoEvents as the socket's do (on the main thread). The pull then ends
 * as OfflinePullBase ends it.
 */
public class OfflineMessagePuller extends OfflinePullBase {

    private static final int PAGE_SIZE = 50;

    private static final OfflineMessagePuller INSTANCE = new OfflineMessagePuller();

    public static OfflineMessagePuller getInstance() {
        return INSTANCE;
    }

    /** Pulls on this thread; false when a page could not be had (what came before it is kept). */
    public synchronized boolean pull(Context context) {
        ReceivingStateManager.getInstance().startReceiving(context, 2);
        long begin = PersonalShareInfo.getInstance().getLastMessagesSyncTime(context);
        long next = begin;
        boolean pulled = true;
        Map<String, List<DiscussionNotifyMessage>> notices = new LinkedHashMap<>();
        List<UndoEventMessage> undos = new ArrayList<>();
        for (int skip = 0; ; skip += PAGE_SIZE) {
            NetOfflineResult page = BingMessageApi.fetchOfflineMessages(context, begin, skip, PAGE_SIZE);
            if (!page.success) {
                pulled = false;
                break;
            }
            for (PostTypeMessage message : page.messages) {
                next = Math.max(next, message.deliveryTime + 1);
                if (message instanceof ChatPostMessage) {
                    receive(context, (ChatPostMessage) message);
                } else if (message instanceof DiscussionNotifyMessage) {
                    notices.computeIfAbsent(message.to, id -> new ArrayList<>()).add((DiscussionNotifyMessage) message);
                } else if (message instanceof UndoEventMessage) {
                    undos.add((UndoEventMessage) message);
                } else if (message instanceof SchedulesNotifyMessage || message instanceof CalendarNotifyMessage) {
                    receiveNotice(context, (NotifyPostMessage) message);
                }
            }
            if (page.count < PAGE_SIZE) {
                break;
            }
        }
        for (Map.Entry<String, List<DiscussionNotifyMessage>> group : notices.entrySet()) {
            DiscussionNotifyHandler.getInstance().handleMessages(context, group.getKey(), group.getValue());
            DiscussionNotifyHandler.getInstance().handleLatestNotify(context, group.getKey(), group.getValue());
        }
        BasicApplication.runOnMainThread(() -> undos.forEach(undo -> {
            ChatMessageManager.getInstance().cacheEvent(undo);
            ChatMessageManager.getInstance().handleUndoEvents(Collections.singletonList(undo.deliveryId));
        }));
        if (next != begin) {
            PersonalShareInfo.getInstance().setLastMessagesSyncTime(context, next, null);
        }
        finishOfflinePull(context);
        ChatMessageHelper.refreshMessageList();
        return pulled;
    }

    /**
     * Keeps a chat message delivered to the user, unless it is held already, shows it in its chat and session and
     * notifies of another's that needs it (needNotify).
     */
    public static void receive(Context context, ChatPostMessage message) {
        if (message instanceof BingPostMessage) {
            BingPostMessage bing = (BingPostMessage) message;
            BingService.getInstance().receive(context, bing);
            // the server sends each member (and the sender) a copy of their own; it goes to the bing's chat: the group it
            // was sent from, else its sender's chat with its receiver
            if (null != bing.getDiscussionId()) {
                bing.to = bing.getDiscussionId();
                bing.mToType = ParticipantType.Discussion;
            } else if (ChatEmojiUtil.isSendMessage(bing)) {
                if (1 != bing.mMemberIds.size()) {
                    return;
                }
                bing.to = bing.mMemberIds.get(0);
            }
        }
        if (ChatMessageDao.getInstance().hasMessage(ChatEmojiUtil.getChatIdentity(message).userId, message.deliveryId)) {
            return;
        }
        ChatMessageDao.getInstance().saveMessage(context, message);
        ChatMessageCache.getInstance().addMessage(message);
        ChatSessionManager.getInstance().handleReceivedMessage(message, false);
        if (ChatEmojiUtil.isReceiveMessage(message) && message.needNotify()) {
            ChatMessageSender.notifyMessage(message);
        }
        if (message instanceof MeetingTemplateMessage) {
            MeetingNoticeManager.INSTANCE.addMeetingMessages(Collections.singletonList((MeetingTemplateMessage) message));
            MeetingNoticeManager.INSTANCE.refreshMeetingStatus(context);
        }
    }

    /**
     * A calendar helper's notice, received as the chat message it makes: a schedule's invitation or change card, the
     * text of its rejection, deletion, removal or review, a calendar's text notice; a reminder makes none.
     */
    public static void receiveNotice(Context context, NotifyPostMessage notice) {
        if (notice instanceof CalendarNotifyMessage) {
            receive(context, CalendarTextMessage.newMessage((CalendarNotifyMessage) notice));
            return;
        }
        SchedulesNotifyMessage schedule = (SchedulesNotifyMessage) notice;
        if (SchedulesNotifyMessage.SCHEDULES_INVITE.equals(schedule.mOperation) || SchedulesNotifyMessage.SCHEDULES_UPDATE.equals(schedule.mOperation)) {
            receive(context, SchedulesInviteMessage.newMessage(schedule));
        } else if (Arrays.asList(SchedulesNotifyMessage.SCHEDULES_REJECT, SchedulesNotifyMessage.SCHEDULES_DELETE,
                SchedulesNotifyMessage.SCHEDULES_REMOVE, SchedulesNotifyMessage.SCHEDULES_REVIEW).contains(schedule.mOperation)) {
            receive(context, SchedulesTextMessage.newMessage(schedule));
        }
    }
}
