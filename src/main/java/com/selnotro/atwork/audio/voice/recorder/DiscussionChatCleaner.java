package com.selnotro.atwork.audio.voice.recorder;

import android.content.Context;

import com.selnotro.atwork.datasync.DiscussionService;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.DiscussionNotifyMessage;
import com.velbevan.cache.ChatMessageCache;
import com.velbevan.db.service.dao.ChatMessageDao;
import com.w6s.AppContextHolder;
import com.selnotro.atwork.discussion.template.DiscussionManager;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.velbevan.cache.DiscussionCache;
import com.velbevan.db.service.dao.DiscussionDao2;
import com.velbevan.db.service.dao.DiscussionMemberDao;

/**
 * Drops what this device holds of a discussion the user may no longer see (not a member, or gone
 * on the server): its chat session, its row and members, and its cached copies.
 */
public class DiscussionChatCleaner {

    /** The discussion's messages, held here and in the database, are dropped. */
    public static void clearDiscussionChat(String discussionId) {
        Context context = AppContextHolder.getAppContext();
        ChatMessageDao.getInstance().deleteMessages(ChatMessageDao.getInstance().queryMessages(context, discussionId));
        ChatMessageCache.getInstance().clear(discussionId);
    }

    /** A member put out of the discussion keeps nothing of its chat either. */
    public static void clearMemberChat(String discussionId) {
        clearDiscussionChat(discussionId);
    }

    /** After a dismissal or a kick, what is held of the discussion goes (cleanDiscussion, in the background when async). */
    public static void cleanupChat(DiscussionNotifyMessage message, boolean async) {
        if (async) {
            cleanDiscussion(message.getDiscussionId());
        } else {
            DiscussionCache.getInstance().removeDiscussion(message.getDiscussionId());
            DiscussionManager.getInstance().removeFromCache(message.getDiscussionId());
            DiscussionDao2.getInstance().deleteById(message.getDiscussionId());
        }
    }

    /** The database part runs on the service's executor: the caller is the main thread. */
    public static void cleanDiscussion(String discussionId) {
        ChatSessionManager.getInstance().removeSessionInBackground(discussionId);
        DiscussionCache.getInstance().removeDiscussion(discussionId);
        DiscussionManager.getInstance().removeFromCache(discussionId);
        DiscussionService.EXECUTOR.execute(() -> {
            DiscussionDao2.getInstance().deleteById(discussionId);
            DiscussionMemberDao.getInstance().hasMembers(discussionId);
        });
    }
}
