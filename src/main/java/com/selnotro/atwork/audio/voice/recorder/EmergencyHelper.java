/*
 * Confirms emergency chat messages and keeps a session's emergency display in step with them.
 * Confirming marks the message, stores that change, drops its emergency record and removes it from
 * the calendar cache. clearEmergencyFlag then switches the session from Emergency to Text once the
 * emergency DAO reports no unconfirmed messages left. Unconfirmed messages for a session are
 * loaded on the shared background executor and handed back through PostMessagesCallback.
 */
package com.selnotro.atwork.audio.voice.recorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.velbevan.cache.ChatMessageCache;
import com.velbevan.db.service.dao.ChatMessageDao;
import com.velbevan.db.service.dao.EmergencyMessageDao;
import com.velbevan.db.service.dao.SessionDb;
import com.selnotro.atwork.bing.service.ChatMessageManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.w6s.AppContextHolder;

import common.thread.pool.AppExecutors;
import java.util.List;

public class EmergencyHelper {

    /**
     * Receives the result of loadPostMessages; it is called from onPostExecute, so it runs on the
     * main thread.
     */
    public interface PostMessagesCallback {
        void onMessagesLoaded(List<ChatPostMessage> postMessages);
    }

    /**
     * Runs clearEmergencyFlag on the shared background executor so its session lookup and database
     * writes happen off the caller's thread.
     */
    @SuppressLint("StaticFieldLeak")
    private static void clearEmergencyAsync(String from) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                clearEmergencyFlag(from);
                return null;
            }
        }.executeOnExecutor(AppExecutors.getBackgroundExecutor());
    }

    /**
     * Looks the session up by the given id and passes null as the second argument; a missing
     * session, or one not shown as Emergency, is left untouched.
     */
    private static void clearEmergencyFlag(String from) {
        Session session = ChatSessionManager.getInstance().getSession(from, null);

        if (null == session) {
            return;
        }

        if (Session.ShowType.Emergency == session.showType) {
            // the session keeps its emergency state while unconfirmed messages remain
            boolean hasMore = EmergencyMessageDao.getInstance().hasUnconfirmedMessage(from);
            if (!hasMore) {
                session.showType = Session.ShowType.Text;
                SessionDb.getInstance().updateSession(session);
                // The session list is refreshed only after the show type has actually changed and
                // been saved.
                ChatMessageHelper.refreshSessionList();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public static void loadPostMessages(final String session, PostMessagesCallback callback) {
        new AsyncTask<Void, Void, List<ChatPostMessage>>() {
            @Override
            protected List<ChatPostMessage> doInBackground(Void... params) {
                List<ChatPostMessage> emergencyPostMessages = EmergencyMessageDao.getInstance().queryUnconfirmedMessages(AppContextHolder.getContext(), session);
                return emergencyPostMessages;
            }

            @Override
            protected void onPostExecute(List<ChatPostMessage> postMessages) {
                callback.onMessagesLoaded(postMessages);
            }
        }.executeOnExecutor(AppExecutors.getBackgroundExecutor());
    }

    /**
     * Confirms a message already in hand: the flag is saved through ChatMessageManager and its
     * entry is cleared. The session reset is keyed by the sender id and runs asynchronously, so it
     * may finish after this method returns.
     */
    public static void confirmEmergency(TextChatMessage chatMessage) {
        chatMessage.setEmergencyConfirm();

        Context context = AppContextHolder.getContext();
        ChatMessageManager.getInstance().saveMessage(context, chatMessage);
        ChatMessageManager.getInstance().clearEntries(ListUtils.makeSingleList(chatMessage.deliveryId));

        clearEmergencyAsync(chatMessage.from);

        CalendarCacheUtil.removeMessage(chatMessage.deliveryId);
        CalendarCacheUtil.notifyChanged();
    }

    @SuppressLint("StaticFieldLeak")
    public static void confirmEmergencyMessage(String session, String deliveryId) {
        // Both the in-memory cached copy and the stored row are marked, and each step is skipped
        // if that copy is not found.
        ChatPostMessage chatPostMessage = ChatMessageCache.getInstance().findMessage(session, deliveryId);
        if (null != chatPostMessage) {
            chatPostMessage.setEmergencyConfirm();
        }

        final ChatPostMessage find = ChatMessageDao.getInstance().queryMessage(AppContextHolder.getContext(), session, deliveryId);
        if (null != find) {
            find.setEmergencyConfirm();
            ChatMessageDao.getInstance().updateMessage(find);
        }
        // This removal runs before clearEmergencyFlag, which asks the same DAO whether unconfirmed
        // messages remain for the session.
        EmergencyMessageDao.getInstance().removeByDeliveryIds(ListUtils.makeSingleList(deliveryId));

        // Here the session reset runs on the calling thread, so it is complete when this method
        // returns.
        clearEmergencyFlag(session);

        CalendarCacheUtil.removeMessage(deliveryId);
        CalendarCacheUtil.notifyChanged();
    }
}
