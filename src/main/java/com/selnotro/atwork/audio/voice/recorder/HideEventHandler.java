/*
 * Removes the messages named by a hide event from the message cache and both message tables,
 * clears their unread state, refreshes the affected sessions and broadcasts the removed ids. It
 * also filters hidden messages out of a message list.
 */
package com.selnotro.atwork.audio.voice.recorder;

import com.velbevan.cache.ChatMessageCache;
import com.velbevan.db.service.dao.ChatMessageDao;
import com.velbevan.db.service.dao.MessageAppDao;
import com.selnotro.atwork.unreadcleanup.UnreadCleaner;
import com.selnotro.atwork.infrastructure.model.record.MessageRecord;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.HideEventMessage;
import com.selnotro.atwork.infrastructure.utils.chat.ChatEmojiUtil;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理隐藏事件消息
 */
public class HideEventHandler {

    /**
     * Clears unread state from the first hidden id only, and only when the id list is not empty.
     */
    private static void removeHiddenFromStore(final HideEventMessage message, String sessionId) {
        ChatMessageCache.getInstance().removeMessagesByIds(sessionId, message.mEnvIds);
        ChatMessageDao.getInstance().deleteMessage(message);
        MessageAppDao.getInstance().deleteMessage(message);

        if (message.mEnvIds.size() > 0) {
            UnreadCleaner.Companion.clearEnvUnread(sessionId, message.mEnvIds.get(0));
        }
    }

    public static void handleHideEvent(HideEventMessage message) {
        String sessionId = ChatEmojiUtil.getSessionInfo(message).sessionId;

        // Records are read before removeHiddenFromStore deletes from MessageAppDao, so the count
        // still includes the hidden messages. get(0) requires at least one id.
        List<MessageRecord> recordList = MessageAppDao.getInstance().queryRecords(AppContextHolder.getAppContext(), message.mEnvIds.get(0));
        removeHiddenFromStore(message, sessionId);

        if (recordList.size() > 0) {
            // The news summary session is refreshed only when such records existed.
            ChatSessionManager.getInstance().refreshSessionAfterDelete("news_summary_helper", message.mEnvIds, true);
        }

        ChatSessionManager.getInstance().refreshSessionAfterDelete(sessionId, message.mEnvIds, false);

        // The cast requires mEnvIds to be an ArrayList at runtime; otherwise a ClassCastException
        // is thrown.
        ChatMessageHelper.broadcastRemovedMessages(AppContextHolder.getAppContext(), (ArrayList<String>) message.mEnvIds);

        HideEventNotifier.notifyHidden(message);
    }


    public static void removeHiddenMessages(List<ChatPostMessage> chatPostMessages) {
        List<ChatPostMessage> hiddenMessages = new ArrayList<>();
        for (ChatPostMessage message : chatPostMessages) {
            if (message.isHide()) {
                hiddenMessages.add(message);
            }

        }

        // Edits the caller's list in place, removing each element equal to a hidden message, so
        // the list must support removal.
        chatPostMessages.removeAll(hiddenMessages);
    }

}
