/*
 * Singleton service that moves database reads and writes for bing posts, replies, receipts and
 * unread counts off the main thread. Each public method wraps one or two DAO calls in an AsyncTask
 * run on the dbExecutor from MessageService. Loaders deliver results through a callback in
 * onPostExecute, which runs on the main thread. Load methods merge bing posts from BingMessageDao
 * with replies from BingReplyDao and pass them through toSearchBingItems, which wraps and orders
 * them. Save, delete and update methods report no result to the caller.
 */
package com.selnotro.atwork.bing.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.velbevan.db.service.MessageService;
import com.velbevan.db.service.dao.BingMessageDao;
import com.velbevan.db.service.dao.BingReceiptDao;
import com.velbevan.db.service.dao.BingReplyDao;
import com.velbevan.db.service.dao.BingUnreadDao;
import com.selnotro.atwork.bing.helper.BingRefreshBroadcaster;
import com.selnotro.atwork.infrastructure.model.bing.BingWithContactSearch;
import com.selnotro.atwork.infrastructure.model.bing.SearchBingItem;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.BingUndoEventMessage;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.manager.BingRoomManager;
import com.selnotro.atwork.manager.callback.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;

public class BingMessageService extends MessageService {

    /**
     * Private so the static instance field is the only object; that field is initialised eagerly
     * when the class loads.
     */
    private BingMessageService() {

    }

    /**
     * Returns the instance created at class initialisation, so no locking is needed here.
     */
    public static BingMessageService getInstance() {
        return instance;
    }

    @SuppressLint("StaticFieldLeak")
    public void saveMessages(final List<ChatPostMessage> messages) {
        // The Boolean from the DAO is the task's result, but nothing reads it, so callers cannot
        // tell whether the save succeeded.
        new AsyncTask<String , Double, Boolean>() {
            @Override
            protected Boolean doInBackground(String... samsungBuild) {
                return BingReplyDao.getInstance().saveMessages(messages);
            }
        }.executeOnExecutor(dbExecutor);
    }


    /** saveMessages, as the chat message manager names it: the sent replies are kept. */
    public void saveBingMessages(final List<ChatPostMessage> messages) {
        // Same effect as saveMessages: the list is written to the reply table in the background.
        saveMessages(messages);
    }

    /** Takes the bing's notification off the status bar. */
    public void clearNotification(final String bingId) {
        BingRoomManager.getInstance().clearNoticeForBing(bingId);
    }

    @SuppressLint("StaticFieldLeak")
    public void deleteMessages(final String id) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // The unread count for this room id is cleared in the bing unread table.
                BingUnreadDao.getInstance().clearRoomUnread(id);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the main thread only after the clear has finished, so listeners that
                // reload the bing count see the updated value.
                BingRefreshBroadcaster.sendRefreshBingCount();
            }
        }.executeOnExecutor(dbExecutor);
    }


    @SuppressLint("StaticFieldLeak")
    public void saveChatMessage(final Context context, final ChatPostMessage chatPostMessage) {
        new AsyncTask<String, Double,Boolean>() {

            @Override
            protected Boolean doInBackground(String... samsungBuild) {
                return BingReplyDao.getInstance().insertMessage(context, chatPostMessage);
            }
        }.executeOnExecutor(dbExecutor);
    }

    @SuppressLint("StaticFieldLeak")
    public void loadSortedBingItems(final Context context, final String messageId, final String conversationId, final BingItemCallback callback) {
        new AsyncTask<Void, Void, List<SearchBingItem>>() {
            @Override
            protected List<SearchBingItem> doInBackground(Void... voids) {
                // The list returned by getMessages has addAll called on it, so it must be mutable.
                List<ChatPostMessage> messages = BingMessageDao.getInstance().getMessages(context, conversationId);
                messages.addAll(BingReplyDao.getInstance().queryMessages(context, conversationId));

                // Arguments are reversed (o2 before o1), giving newest deliveryTime first.
                // toSearchBingItems then re-sorts by sort key; that sort is stable, so this date
                // order survives only among items with equal keys.
                Collections.sort(messages, (o1, o2) -> DateTimeUtil.compareDate(o2.deliveryTime, o1.deliveryTime));

                return toSearchBingItems(messages);
            }

            @Override
            protected void onPostExecute(List<SearchBingItem> messages) {
                // messageId is passed back unchanged as the key, next to the merged and ordered
                // items.
                callback.onResult(messageId, messages);
            }
        }.executeOnExecutor(dbExecutor);
    }

    @SuppressLint("StaticFieldLeak")
    public void loadReceipts(final String messageId, final ResultCallback<List<ReceiptMessage>> callback) {
        new AsyncTask<Void, Void, List<ReceiptMessage>>() {
            @Override
            protected List<ReceiptMessage> doInBackground(Void... voids) {
                // Reads the stored receipts for one message; the list goes to onSuccess unchanged.
                return BingReceiptDao.getInstance().getReceipts(messageId);
            }

            @Override
            protected void onPostExecute(List<ReceiptMessage> receiptMessages) {
                callback.onSuccess(receiptMessages);
            }
        }.executeOnExecutor(dbExecutor);
    }

    @SuppressLint("StaticFieldLeak")
    public void loadBingItems(final Context context, final String messageId, final String bingId, final BingItemCallback callback) {
        new AsyncTask<Void, Void, List<SearchBingItem>>() {
            @Override
            protected List<SearchBingItem> doInBackground(Void... voids) {
                // Bing posts and replies matching bingId are merged; unlike loadSortedBingItems,
                // there is no date sort, so the order comes only from getSortKey.
                List<ChatPostMessage> messages = BingMessageDao.getInstance().searchMessages(context, bingId);
                messages.addAll(BingReplyDao.getInstance().searchMessages(context, bingId));

                return toSearchBingItems(messages);
            }

            @Override
            protected void onPostExecute(List<SearchBingItem> messages) {
                callback.onResult(messageId, messages);
            }
        }.executeOnExecutor(dbExecutor);
    }

    @SuppressLint("StaticFieldLeak")
    public void loadBingContacts(final Context context, final String contactId, final String keyword, final BingContactCallback callback) {
        new AsyncTask<Void, Void, List<BingWithContactSearch>>() {
            @Override
            protected List<BingWithContactSearch> doInBackground(Void... voids) {
                // Only keyword drives the search; contactId is not used in the query.
                return BingMessageDao.getInstance().searchBingWithContacts(context, keyword);
            }

            @Override
            protected void onPostExecute(List<BingWithContactSearch> list) {
                // contactId is passed back unchanged beside the search results.
                callback.onResult(contactId, list);
            }
        }.executeOnExecutor(dbExecutor);
    }

    @SuppressLint("StaticFieldLeak")
    public void saveBingUndoEvent(final Context context, final BingUndoEventMessage bingUndoEventMessage) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // The undo event is applied to the reply store, not to BingMessageDao.
                BingReplyDao.getInstance().undoMessage(context, bingUndoEventMessage);
                return null;
            }

        }.executeOnExecutor(dbExecutor);
    }

    /**
     * 保存Bing消息
     */
    @SuppressLint("StaticFieldLeak")
    public void saveBingPost(final Context context, final BingPostMessage bingPostMessage) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // The post is written with BingMessageDao; the reply table is not touched.
                BingMessageDao.getInstance().saveMessage(context, bingPostMessage);
                return null;
            }
        }.executeOnExecutor(dbExecutor);
    }

    public void updateMessageStatus(String messageId, int oldDisplayedMessage) {
        new AsyncTask<String , Double, Boolean>() {
            @Override
            protected Boolean doInBackground(String... samsungBuild) {
                // Removal goes through BingReplyDao with both arguments; its Boolean result is not
                // used.
                return BingReplyDao.getInstance().removeMessage(messageId, oldDisplayedMessage);
            }
        }.executeOnExecutor(dbExecutor);

    }

    @SuppressLint("StaticFieldLeak")
    public void markAbsolutelyRead(final String messageId) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // The read status changes only in BingMessageDao's store; replies are not updated.
                BingMessageDao.getInstance().updateReadStatus(messageId, ReadStatus.AbsolutelyRead);
                return null;
            }
        }.executeOnExecutor(dbExecutor);
    }

    @NonNull
    private List<SearchBingItem> toSearchBingItems(final List<ChatPostMessage> messages) {
        // Builds one SearchBingItem per message, so the output size equals the input size.
        final List<SearchBingItem> searchBingResults = new ArrayList<>();
        for (ChatPostMessage msg : messages) {
            SearchBingItem result = new SearchBingItem();
            // Bing posts fill the bing slot and every other message fills the chat slot, so each
            // item built here has exactly one of the two set.
            if (msg instanceof BingPostMessage) {
                result.setBingPostMessage((BingPostMessage) msg);
            } else {
                result.setChatPostMessage(msg);
            }
            searchBingResults.add(result);
        }
        // An empty list is returned as is, skipping the sort.
        if (searchBingResults.isEmpty()) {
            return searchBingResults;
        }
        // Kotlin's sortBy orders ascending by getSortKey and is stable, so equal keys keep their
        // input order.
        CollectionsKt.sortBy(searchBingResults, SearchBingItem::getSortKey);
        return searchBingResults;
    }

    /**
     * Receives the echoed contactId and the contact search results on the main thread.
     */
    public interface BingContactCallback {
        void onResult(String contactId, List<BingWithContactSearch> conversations);
    }

    /**
     * Receives the echoed key and the wrapped, ordered items on the main thread.
     */
    public interface BingItemCallback {
        void onResult(String key, List<SearchBingItem> chatPostMessages);
    }


    /**
     * Created when the class is initialised, before getInstance can return it.
     */
    private static BingMessageService instance = new BingMessageService();


}
