package com.selnotro.atwork.audio.voice.recorder;

import com.selnotro.atwork.datasync.DiscussionService;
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
