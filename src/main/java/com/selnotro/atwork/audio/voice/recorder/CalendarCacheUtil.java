package com.selnotro.atwork.audio.voice.recorder;

import android.content.Context;

import com.selnotro.atwork.feature.chat.manager.ChatRefreshManager;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.velbevan.db.service.dao.ChatMessageDao;
import com.velbevan.cache.DiscussionCache;
import com.velbevan.cache.UserCache;

import common.thread.pool.AppExecutors;

/**
 * Keeps the cached copies of users and discussions in step with what was stored or removed.
 */
public class CalendarCacheUtil {

    /** The user's cached copy becomes this one. */
    public static void updateCache(Context context, User user) {
        UserCache.getInstance().putUser(user, "id");
    }

    /** The user's cached copy is dropped, so the next lookup reads the database or the server. */
    public static void removeByUserId(Context context, String userId) {
        UserCache.getInstance().removeUser(userId);
    }

    /** The discussion's cached copy is dropped (it was left or dismissed). */
    public static void clearDiscussionCache(Context context, String discussionId) {
        DiscussionCache.getInstance().removeDiscussion(discussionId);
    }

    /** A stored message changed: the chat screens reload their messages. */
    public static void notifyRefresh() {
        ChatMessageHelper.refreshMessageList();
    }

    /** A message went out: the session list shows it. */
    public static void clearCache() {
        ChatMessageHelper.refreshSessionList();
    }

    /** A sent message left the sending states: the chat screens reload their messages. */
    public static void refreshCache() {
        ChatMessageHelper.refreshMessageList();
    }

    /** A message's sending state or progress changed: it is stored so, and its chat shows it. */
    public static void updateMessageStatus(ChatPostMessage message) {
        AppExecutors.getExecutor().execute(() -> ChatMessageDao.getInstance().updateMessage(message));
        ChatRefreshManager.getInstance().refresh(message);
    }

    public static void updateImageMessage(ChatPostMessage message) {
        updateMessageStatus(message);
    }

    public static void updateImageMessageStatus(ChatPostMessage message) {
        updateMessageStatus(message);
    }

    /** Voice (or multipart) messages changed: the chat screens reload their messages. */
    public static void refreshVoiceCache() {
        refreshCache();
    }

    /** The server told of changes to these meetings: the chat screens show their cards again, which ask their status anew. */
    public static void refreshMeetings(java.util.List<String> meetingIds) {
        ChatMessageHelper.refreshMessageList();
    }

    /** A user's details changed: the session list shows them. */
    public static void clear() {
        clearCache();
    }

    /** The user's cached copy becomes this one (updateCache). */
    public static void refresh(Context context, User user) {
        updateCache(context, user);
    }
}
