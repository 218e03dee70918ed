/*
 * Turns meeting notifications into chat messages and shows a session's avatar. sendMeetingNotice
 * wraps the notification as a message already marked sent and passes it to the session manager,
 * alerting and refreshing the list only when asked. showSessionAvatar uses the session's own
 * avatar first. If that is empty, it uses the avatar on the session's last message, looked up in
 * the cache and then in the database on a background thread, and writes that avatar back onto the
 * session.
 */
package com.selnotro.atwork.meeting.notice2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.velbevan.cache.ChatMessageCache;
import com.velbevan.db.service.dao.ChatMessageDao;
import com.selnotro.atwork.audio.voice.recorder.ChatMessageHelper;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.chat.MeetingNoticeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.MeetingNotifyMessage;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ChatMessageSender;
import com.selnotro.atwork.utils.ImageDisplayHelper;
import com.w6s.AppContextHolder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import common.thread.pool.AppExecutors;
import java.util.UUID;

public class MeetingNoticeHelper {

    public static void sendMeetingNotice(Context context, MeetingNotifyMessage meetingNotifyMessage, boolean showAlert) {
        MeetingNoticeChatMessage message = MeetingNoticeChatMessage.newMessage(context, meetingNotifyMessage);
        message.chatStatus = ChatStatus.Sended;

        // The session manager receives the message whether or not an alert is shown; showAlert
        // only adds the notification and the message list refresh.
        ChatSessionManager.getInstance().handleReceivedMessage(message, showAlert);

        if(showAlert) {
            ChatMessageSender.notifyMessage(message);
            ChatMessageHelper.refreshMessageList();
        }
    }

    public static void showSessionAvatar(Session session, ImageView ivPost) {
        DisplayImageOptions options = ImageDisplayHelper.getDefaultOptions(R.mipmap.default_app, R.mipmap.default_app);
        // An empty session avatar falls back to the display avatar of the session's last message,
        // checked first in the in-memory cache and only then in the database.
        if(StringUtils.isEmpty(session.avatar)) {
            final ChatPostMessage chatPostMessage = ChatMessageCache.getInstance().findMessage(session.identifier, session.lastMessageId);
            if(null != chatPostMessage) {
                ImageDisplayHelper.displayImage(chatPostMessage.mDisplayAvatar, ivPost, options);
            } else {
                loadAvatarFromPost(ivPost, session, options);
            }
        } else {
            ImageDisplayHelper.displayImage(session.avatar, ivPost, options);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private static void loadAvatarFromPost(ImageView ivPost, Session session, DisplayImageOptions options) {
        //用tag丢弃已过期的加载结果
        final String tag = UUID.randomUUID().toString();
        // Each load stamps the view with a fresh random tag. If the view gets another tag before
        // the query returns, for example from a later load, the stale result is dropped.
        ivPost.setTag(tag);

        new AsyncTask<Void, Void, ChatPostMessage>() {
            @Override
            protected ChatPostMessage doInBackground(Void... voids) {
                ChatPostMessage chatPostMessage = ChatMessageDao.getInstance().queryMessage(AppContextHolder.getContext(), session.identifier, session.lastMessageId);
                return chatPostMessage;
            }

            @Override
            protected void onPostExecute(ChatPostMessage chatPostMessage) {
                if(!tag.equals(ivPost.getTag())) {
                    return;
                }

                if(null != chatPostMessage) {
                    ImageDisplayHelper.displayImage(chatPostMessage.mDisplayAvatar, ivPost, options);
                    // Storing the avatar on the session lets the next call display it directly,
                    // with no database query.
                    session.avatar = chatPostMessage.mDisplayAvatar;

                } else {
                    // When no stored message is found, the view shows the default app icon.
                    ImageDisplayHelper.setDefaultImage(ivPost, R.mipmap.default_app);
                }
            }
        }.executeOnExecutor(AppExecutors.getBackgroundExecutor());
    }

}
