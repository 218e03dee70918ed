/*
 * Runs the bookkeeping after a message is sent. In order, dispatchMessage syncs discussion file
 * transfers when enabled, caches the message or event, schedules a status check, clears the
 * calendar cache and calls ChatMessageUtil.onMessageSent. Ten seconds later, the status check
 * sends an ACTION_IM_RECONNECT local broadcast if the message is still Sending or Not_Send.
 * Otherwise it marks the message sent unless it is undone or rejected, refreshes the calendar
 * cache, and passes chat posts to ChatRefreshManager.
 */
package com.selnotro.atwork.feature.chat.service;

import android.content.Intent;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.feature.chat.manager.ChatRefreshManager;
import com.selnotro.atwork.audio.voice.recorder.CalendarCacheUtil;
import com.selnotro.atwork.audio.voice.recorder.FileDataConverter;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.EventPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.manager.DiscussionFileManager;
import com.selnotro.atwork.modules.chat.data.ChatMessageManager;
import com.selnotro.atwork.utils.ChatMessageUtil;
import com.w6s.AppContextHolder;

public class MessageDispatcher {
    public static void scheduleStatusCheck(PostTypeMessage postTypeMessage) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one; the check later runs on that thread.
        new Handler().postDelayed(() -> {
            // Deleted chat messages are ignored entirely when the check runs.
            if (postTypeMessage instanceof ChatPostMessage && ((ChatPostMessage) postTypeMessage).isDeleted) return;

            // The status is read ten seconds after dispatch, so any update made during that window
            // decides which branch runs.
            if (ChatStatus.Sending.equals(postTypeMessage.chatStatus) || ChatStatus.Not_Send.equals(postTypeMessage.chatStatus)) {

                // 这里抛出一个用于重连的广播
                LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(new Intent("ACTION_IM_RECONNECT"));

            } else {

                // 非撤回的聊天消息置为已发送
                if (postTypeMessage instanceof ChatPostMessage && !((ChatPostMessage) postTypeMessage).isUndo() && ChatStatus.Reject != postTypeMessage.chatStatus) {
                    // Undone messages and Reject messages keep their current status.
                    postTypeMessage.setChatStatusExcludingDismissed(ChatStatus.Sended);
                }

                // Runs for every status other than Sending and Not_Send, including for non-chat
                // messages such as events.
                CalendarCacheUtil.refreshCache();
                if (postTypeMessage instanceof ChatPostMessage) {
                    ChatRefreshManager.getInstance().refresh((ChatPostMessage) postTypeMessage);
                }
            }
        }, 10 * 1000);
    }

    public static void dispatchMessage(@Nullable Session session, PostTypeMessage postTypeMessage) {
        // File transfers are synced only when the session is non-null, its type is Discussion and
        // the sync flag is on; otherwise the session argument is not used.
        if (postTypeMessage instanceof FileTransferChatMessage && null != session) {
            if (AtworkConfig.DISCUSSION_FILE_SYNC_ENABLED && SessionType.Discussion.equals(session.type)) {
                DiscussionFileManager.getInstance().syncFile(AppContextHolder.getContext(), session, ((FileTransferChatMessage) postTypeMessage), false);
                FileDataConverter.saveFileTransfer((FileTransferChatMessage) postTypeMessage);
            }
        }

        // Chat posts and events go to separate ChatMessageManager caches; other PostTypeMessage
        // kinds are not cached here.
        if (postTypeMessage instanceof ChatPostMessage) {
            ChatMessageManager.getInstance().cacheSendingMessage((ChatPostMessage) postTypeMessage);
        } else if (postTypeMessage instanceof EventPostMessage) {
            ChatMessageManager.getInstance().cacheEvent((EventPostMessage) postTypeMessage);
        }


        // 10s 后检查仍处于 sending 状态的消息
        MessageDispatcher.scheduleStatusCheck(postTypeMessage);



        // Cleared on every dispatch; the delayed check calls refreshCache only for messages that
        // have left the sending states.
        CalendarCacheUtil.clearCache();

        // Called last, after caching and scheduling the status check.
        ChatMessageUtil.onMessageSent(postTypeMessage);
    }
}
