package com.selnotro.atwork.features.chat.notice;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;

import java.util.Set;

/** Keeps the organization notice session in step with the notices still to be read. */
public final class NoticeSessionHelper {

    private NoticeSessionHelper() {
    }

    /** unreadMsgIds are the notices left unread; with none left the session goes. */
    public static void refreshOrgSession(Context context, Session session, Set<String> unreadMsgIds) {
        session.setUnreadIds(unreadMsgIds, true);
        if (unreadMsgIds.isEmpty()) {
            ChatSessionManager.getInstance().removeSessionAsync(session.identifier, true);
        } else {
            ChatSessionManager.getInstance().saveSessionAndRebuild(session);
        }
    }
}
