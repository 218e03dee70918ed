package com.velbevan.db.service.dao;

import com.w6s.AppContextHolder;

import java.util.List;

/**
 * The chat history of sessions: the messages ChatMessageDao keeps for each.
 */
public class ChatHistoryDao {

    private static final ChatHistoryDao INSTANCE = new ChatHistoryDao();

    public static ChatHistoryDao getInstance() {
        return INSTANCE;
    }

    /** Deletes every stored message of these sessions. */
    public boolean deleteByIds(List<String> sessionIds) {
        boolean deleted = true;
        for (String sessionId : sessionIds) {
            deleted &= ChatMessageDao.getInstance().deleteMessages(
                    ChatMessageDao.getInstance().queryMessages(AppContextHolder.getContext(), sessionId));
        }
        return deleted;
    }
}
