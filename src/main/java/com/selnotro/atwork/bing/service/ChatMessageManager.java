/*
 * Runs chat-message, session and message-tag storage calls in AsyncTasks, so the database work
 * happens off the main thread and the results reach callbacks in onPostExecute. Most loaders query
 * ChatMessageDao in the background. Back on the main thread they build a display list with
 * ChatMessageSender.processMessages, correct stale file-transfer states with refreshFileStatus,
 * and pass both the raw and the display list to a MessagePairCallback. Messages can also be held
 * in memory by addPendingMessage and written later by flushPendingMessages; both buffers live in
 * the single shared instance. Tag lookup tries MessageTagsCache, then MessageTagsDao, then the
 * server, and saveTags replaces the stored and cached tags together.
 */
package com.selnotro.atwork.bing.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.velbevan.cache.ChatMessageCache;
import com.velbevan.cache.MessageTagsCache;
import com.velbevan.db.service.MessageService;
import com.velbevan.db.service.dao.ChatHistoryDao;
import com.velbevan.db.service.dao.ChatMessageDao;
import com.velbevan.db.service.dao.FaultageRecordDao;
import com.velbevan.db.service.dao.MessageAppDao;
import com.velbevan.db.service.dao.MessageTagsDao;
import com.velbevan.db.service.dao.SessionDb;
import com.selnotro.atwork.api.sdk.message.model.QueryMessageTagResponse;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.api.sdk.tag.MessageTagApi;
import com.selnotro.atwork.api.sdk.tag.callback.TagCallback;
import com.selnotro.atwork.utils.ChatMessageSender;
import com.selnotro.atwork.chat.upload.ChatFileUploadCallback;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.chat.SimpleMessageData;
import com.selnotro.atwork.infrastructure.model.record.MessageRecord;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.dev.DevSettingsStore;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.MapUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.chat.ChatEmojiUtil;
import com.selnotro.atwork.manager.callback.ResultCallback;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.google.gson.internal.LinkedTreeMap;
import com.w6s.AppContextHolder;
import com.w6s.module.MessageTags;

import common.thread.pool.AppExecutors;
import common.task.executor.BackgroundExecutors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMessageManager extends MessageService {
    /**
     * Eagerly created singleton. The constructor is private, so the pending buffers below are
     * shared by every caller of getInstance.
     */
    private static ChatMessageManager instance = new ChatMessageManager();

    /**
     * Buffer that addPendingMessage fills when developer mode is off. It is written to the
     * database only by flushPendingMessages with a blank session id.
     */
    private List<ChatPostMessage> pendingMessages = new ArrayList<>();

    /**
     * Buffer that addPendingMessage fills when developer mode is on. It is keyed by the userId
     * that ChatEmojiUtil.getUserIdentity returns for each message. Lists are created on first use
     * and stay in the map after they are flushed, so later flushes find them empty.
     */
    private HashMap<String, List<ChatPostMessage>> pendingMessagesByKey = new HashMap<>();

    private ChatMessageManager() {
    }

    public static ChatMessageManager getInstance() {
        return instance;
    }

    /**
     * allMessages is the raw query result, already passed through refreshFileStatus. messages is
     * the list that processMessages derives from it for display.
     */
    public interface MessagePairCallback {
        void onMessagesLoaded(List<ChatPostMessage> allMessages, List<ChatPostMessage> messages);
    }

    /**
     * Keyword search within a session, bounded by timestamp and the given reply activity ids. The
     * DAO query runs on the inherited executor, and the post-processing runs on the main thread
     * before the callback.
     */
    @SuppressLint("StaticFieldLeak")
    public void loadMessagesByKeyword(final Context context, final String sessionId,
                                      final List<String> replyActivityIds, final String word, final long timestamp, final MessagePairCallback callback) {
        new AsyncTask<String, Double, List<ChatPostMessage>>() {
            @Override
            protected List<ChatPostMessage> doInBackground(String... params) {
                return ChatMessageDao.getInstance().queryMessagesByKeyword(context, sessionId, replyActivityIds, word, timestamp);
            }

            @Override
            protected void onPostExecute(List<ChatPostMessage> chatPostMessages) {
                List<ChatPostMessage> displayMessages = ChatMessageSender.processMessages(chatPostMessages, true);
                // Updates the file status on the message objects themselves, so the callback sees
                // the corrected states rather than the ones stored in the database.
                refreshFileStatus(chatPostMessages);
                callback.onMessagesLoaded(chatPostMessages, displayMessages);
            }
        }.executeOnExecutor(executor);
    }

    public interface MessageListOnlyCallback {
        void onMessageListResult(List<ChatPostMessage> messages);
    }

    /**
     * Loads the messages matching the given reply activity ids and hands back the raw list without
     * display processing or file-status correction.
     */
    @SuppressLint("StaticFieldLeak")
    public void loadMessagesFromList(final Context context, final String sessionId,
                                     final List<String> replyActivityIds, final MessageListOnlyCallback callback) {
        new AsyncTask<String, Double, List<ChatPostMessage>>() {
            @Override
            protected List<ChatPostMessage> doInBackground(String... params) {
                return ChatMessageDao.getInstance().queryMessagesFromList(context, sessionId, replyActivityIds);
            }

            @Override
            protected void onPostExecute(List<ChatPostMessage> chatPostMessages) {
                callback.onMessageListResult(chatPostMessages);
            }
        }.executeOnExecutor(executor);
    }

    /**
     * Replaces all stored and cached tags with the given list. It runs on BackgroundExecutors'
     * executor rather than the inherited one, and no result is reported.
     */
    public void saveTagsAsync(final List<MessageTags> tags) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                saveTags(tags);

                return null;
            }
        }.executeOnExecutor(BackgroundExecutors.getExecutor());
    }

    public interface MessageListCallback {
        void onMessageListLoaded(String tag, List<ChatPostMessage> messages);
    }

    public interface MessageMapCallback {
        void onMessageMapLoaded(String tag, Map<String, SimpleMessageData> messages);
    }

    /**
     * Pages backwards from messageId within the session, with the same main-thread processing as
     * the other MessagePairCallback loaders.
     */
    @SuppressLint("StaticFieldLeak")
    public void loadOlderMessages(final Context context, final String sessionId, final String messageId,
                                  final MessagePairCallback callback) {
        new AsyncTask<String, Double, List<ChatPostMessage>>() {
            @Override
            protected List<ChatPostMessage> doInBackground(String... params) {
                return ChatMessageDao.getInstance().queryOlderMessages(context, sessionId, messageId);
            }

            @Override
            protected void onPostExecute(List<ChatPostMessage> chatPostMessages) {
                List<ChatPostMessage> displayMessages = ChatMessageSender.processMessages(chatPostMessages, true);
                refreshFileStatus(chatPostMessages);
                callback.onMessagesLoaded(chatPostMessages, displayMessages);
            }
        }.executeOnExecutor(executor);
    }

    /**
     * Loads at most limit of the session's latest messages, as the DAO defines them, then
     * processes them for display.
     */
    @SuppressLint("StaticFieldLeak")
    public void loadRecentMessages(final Context context, final String sessionId, final int limit,
                                   final MessagePairCallback callback) {
        new AsyncTask<String, Double, List<ChatPostMessage>>() {
            @Override
            protected List<ChatPostMessage> doInBackground(String... params) {
                return ChatMessageDao.getInstance().queryRecentMessages(context, sessionId, limit);
            }

            @Override
            protected void onPostExecute(List<ChatPostMessage> chatPostMessages) {
                List<ChatPostMessage> displayMessages = ChatMessageSender.processMessages(chatPostMessages, true);
                refreshFileStatus(chatPostMessages);
                callback.onMessagesLoaded(chatPostMessages, displayMessages);
            }
        }.executeOnExecutor(executor);
    }

    /**
     * Loads the session's messages. The callback may be null, in which case the result is dropped.
     * The tag argument is always an empty string.
     */
    public void loadMessagesAsync(final Context context, final String sessionId, final MessageListCallback callback) {
        new AsyncTask<Void, Void, List<ChatPostMessage>>() {
            @Override
            protected List<ChatPostMessage> doInBackground(Void... params) {
                return ChatMessageDao.getInstance().queryMessages(context, sessionId);
            }

            @Override
            protected void onPostExecute(List<ChatPostMessage> chatPostMessages) {
                if (null == callback) {
                    return;
                }

                callback.onMessageListLoaded("", chatPostMessages);
            }
        }.executeOnExecutor(executor);
    }

    /**
     * The key is never used in the query; it is only echoed back as the callback's tag so the
     * caller can match the result to its request. The query itself uses sessionId and transferId.
     */
    @SuppressLint("StaticFieldLeak")
    public void loadMessagesByFlag(final Context context, final String key, final String transferId,
                                   final String sessionId, final MessageListCallback callback) {
        new AsyncTask<Void, Void, List<ChatPostMessage>>() {
            @Override
            protected List<ChatPostMessage> doInBackground(Void... params) {
                return ChatMessageDao.getInstance().queryMessagesByFlag(context, sessionId, transferId);
            }

            @Override
            protected void onPostExecute(List<ChatPostMessage> chatPostMessages) {
                callback.onMessageListLoaded(key, chatPostMessages);
            }
        }.executeOnExecutor(executor);
    }

    /**
     * The parameters come in the order fromDate, sessionId, toDate, but the DAO receives them as
     * sessionId, fromDate, toDate. As in loadMessagesByFlag, key only labels the result.
     */
    public void loadMessagesByRange(final Context context, final String key, final String fromDate,
                                    final String sessionId, final String toDate, final MessageListCallback callback) {
        new AsyncTask<Void, Void, List<ChatPostMessage>>() {
            @Override
            protected List<ChatPostMessage> doInBackground(Void... params) {
                return ChatMessageDao.getInstance().queryMessagesByRange(context, sessionId, fromDate, toDate);
            }

            @Override
            protected void onPostExecute(List<ChatPostMessage> chatPostMessages) {
                callback.onMessageListLoaded(key, chatPostMessages);
            }
        }.executeOnExecutor(executor);
    }

    /**
     * Unlike most methods here, this one runs the session update on the calling thread without an
     * AsyncTask.
     */
    @SuppressLint("StaticFieldLeak")
    /** Keeps the session's changed fields. */
    public void updateSession(final Session session) {
        SessionDb.getInstance().updateSession(session);
    }

    /**
     * Fire-and-forget delete on the inherited executor. The Boolean result is not reported to
     * anyone.
     */
    public void removeSession(final Session session) {
        new AsyncTask<String, Double, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                return SessionDb.getInstance().deleteSession(session);
            }
        }.executeOnExecutor(executor);
    }

    /**
     * Runs on the calling thread. Cached messages for the ids are cleared before the database
     * delete, and the DAO's boolean result is returned as is.
     */
    public boolean deleteSessionsByIds(List<String> sessionIds, boolean removeLeft) {
        ChatMessageCache.getInstance().clear(sessionIds);

        return SessionDb.getInstance().deleteSessions(sessionIds, removeLeft);
    }

    /**
     * Applies the undo event to the stored messages in the background. Nothing is reported back.
     */
    public void undoMessage(final Context context, final UndoEventMessage message) {
        new AsyncTask<String, Double, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                ChatMessageDao.getInstance().undoMessage(context, message);
                return null;
            }
        }.executeOnExecutor(executor);
    }

    /**
     * Stores the undo event under the userId that getUserIdentity derives from the message itself.
     */
    public void saveUndoEvent(final Context context, final UndoEventMessage message) {
        new AsyncTask<String, Double, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                UserHandleInfo userHandleInfo = ChatEmojiUtil.getUserIdentity(message);
                MessageAppDao.getInstance().saveUndoEvent(context, userHandleInfo.userId, message);
                return null;
            }
        }.executeOnExecutor(executor);
    }

    public void updateMessage(final ChatPostMessage message) {
        new AsyncTask<String, Double, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                return ChatMessageDao.getInstance().updateMessage(message);
            }
        }.executeOnExecutor(executor);
    }

    public void updateMessageState(final ChatPostMessage message) {
        new AsyncTask<String, Double, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                return MessageAppDao.getInstance().updateState(message);
            }
        }.executeOnExecutor(executor);
    }

    /**
     * Turns each message into a MessageRecord tagged with the session's identifier and orgCode.
     * Only messages not sent by the logged-in user and with target scope 1 or 3 are kept. For
     * example, three incoming messages with scopes 1, 2 and 3 yield two records. Any exception
     * ends the task with FALSE. execute() uses AsyncTask's default serial executor, not the
     * inherited one.
     */
    @SuppressLint("StaticFieldLeak")
    public void saveSyncMessages(final List<ChatPostMessage> messages, final Session session) {
        new AsyncTask<String, Double, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    List<MessageRecord> records = new ArrayList<>();
                    for (ChatPostMessage message : messages) {
                        MessageRecord record = new MessageRecord();
                        record.setMessage(message);
                        record.setSessionId(session.identifier);
                        record.setOrgId(session.orgCode);

                        // Read inside the loop, so the login user id is looked up once per
                        // message.
                        String myUserId = LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getContext());
                        if (!myUserId.equals(message.from) && (message.mTargetScope == 3 || message.mTargetScope == 1)) {
                            records.add(record);
                        }
                    }
                    MessageAppDao.getInstance().saveRecords(records);
                } catch (Exception e) {
                    e.printStackTrace();
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            }
        }.execute();
    }

    /**
     * Bulk insert on AsyncTask's default serial executor. Exceptions are printed and turned into
     * FALSE, and the caller never sees the result.
     */
    @SuppressLint("StaticFieldLeak")
    public void saveMessages(final List<ChatPostMessage> messages) {
        new AsyncTask<String, Double, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    ChatMessageDao.getInstance().insertMessages(messages);
                } catch (Exception e) {
                    e.printStackTrace();
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            }
        }.execute();
    }

    public interface ActionCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Same insert as saveMessages, but on the inherited executor, with the outcome reported on the
     * main thread. The callback must be non-null, because both branches call it.
     */
    @SuppressLint("StaticFieldLeak")
    public void saveMessagesWithCallback(final List<ChatPostMessage> messages, final ActionCallback callback) {
        new AsyncTask<String, Double, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    ChatMessageDao.getInstance().insertMessages(messages);
                } catch (Exception e) {
                    e.printStackTrace();
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (success) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        }.executeOnExecutor(executor);
    }

    /**
     * When allowUserBroadcast is true, messages with target scope 1 are dropped before the insert;
     * when it is false, every message is inserted. For example, with scopes [1, 2, 3] and true,
     * only the scope 2 and 3 messages are stored.
     */
    @SuppressLint("StaticFieldLeak")
    public void saveMessagesFiltered(final List<ChatPostMessage> messages, final boolean allowUserBroadcast) {
        new AsyncTask<String, Double, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    List<ChatPostMessage> filteredMessages = new ArrayList<>();
                    if (allowUserBroadcast) {
                        for (ChatPostMessage message : messages) {
                            if (message.mTargetScope != 1) {
                                filteredMessages.add(message);
                            }
                        }
                    } else {
                        filteredMessages.addAll(messages);
                    }

                    ChatMessageDao.getInstance().insertMessages(filteredMessages);
                } catch (Exception e) {
                    e.printStackTrace();
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            }
        }.execute();
    }

    /**
     * Per-message cleanup happens only after the DAO reports a successful delete; otherwise the
     * task returns FALSE and nothing else is touched. For each message, any upload whose
     * deliveryId ChatSessionManager holds as an attachment is cancelled, then its local files are
     * removed. The callback is optional.
     */
    @SuppressLint("StaticFieldLeak")
    public void deleteMediaMessages(final List<ChatPostMessage> messages, @Nullable final ActionCallback callback) {
        new AsyncTask<String, Double, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                if (ChatMessageDao.getInstance().deleteMessages(messages)) {
                    for (ChatPostMessage msg : messages) {
                        String sessionId = ChatEmojiUtil.getUserIdentity(msg).userId;
                        if (ChatSessionManager.getInstance().containsAttachmentId(sessionId, msg.deliveryId)) {
                            MediaCenterNetManager.cancelUpload(msg.deliveryId);
                        }
                        ChatMessageHelper.deleteMessageFiles(AppContextHolder.getContext(), msg);
                    }
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (null != callback) {
                    if (success) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                    }
                }
            }
        }.executeOnExecutor(executor);
    }

    /**
     * With updateDb set, the message is saved at once and the DAO's result is returned. Without
     * it, the message is only buffered and false is always returned. Developer mode decides
     * between the keyed map and the flat list, so the flush call must use a matching session id to
     * reach it.
     */
    public boolean addPendingMessage(Context context, ChatPostMessage message, boolean updateDb) {
        if (updateDb) {
            return ChatMessageDao.getInstance().saveMessage(context, message);

        } else {
            if (DevSettingsStore.DevConfig.isDevModeEnabled(context)) {
                String sessionId = ChatEmojiUtil.getUserIdentity(message).userId;

                List<ChatPostMessage> messages = pendingMessagesByKey.get(sessionId);
                if (null == messages) {
                    messages = new ArrayList<>();
                    pendingMessagesByKey.put(sessionId, messages);
                }

                messages.add(message);
            } else {
                pendingMessages.add(message);
            }
            return false;
        }
    }

    // writes the buffered messages to the database and empties the buffer
    private void deleteMessages(final List<ChatPostMessage> messages) {
        // Null and empty lists are both skipped, which covers a session id with no entry in
        // pendingMessagesByKey.
        if (ListUtils.isEmpty(messages)) {
            return;
        }


        // The DAO receives a copy, so clearing the buffer next cannot affect the list being
        // inserted. If insertMessages throws, the clear is not reached and the buffer keeps its
        // messages.
        List<ChatPostMessage> copyList = new ArrayList<>(messages);
        ChatMessageDao.getInstance().insertMessages(copyList);
        messages.clear();
    }

    /**
     * A non-blank sessionId flushes only that key's list and leaves the flat list alone. A blank
     * or null one flushes every keyed list and then the flat list. Writes happen on the calling
     * thread.
     */
    public void flushPendingMessages(String sessionId) {

        if (!StringUtils.isBlank(sessionId)) {
            deleteMessages(pendingMessagesByKey.get(sessionId));

        } else {
            if (!MapUtils.isEmpty(pendingMessagesByKey)) {
                for (List<ChatPostMessage> messages : pendingMessagesByKey.values()) {
                    deleteMessages(messages);
                }

            }

            deleteMessages(pendingMessages);
        }


    }

    /**
     * Discards both buffers without writing them to the database.
     */
    public void clearPending() {
        pendingMessages.clear();
        pendingMessagesByKey.clear();
    }

    /**
     * Deletes the chat history rows for the given session ids in the background. The result is not
     * reported.
     */
    @SuppressLint("StaticFieldLeak")
    public void clearEntries(final List<String> sessionIds) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return ChatHistoryDao.getInstance().deleteByIds(sessionIds);
            }
        }.executeOnExecutor(executor);
    }

    /**
     * The callback receives the DAO's answer on the main thread and must be non-null.
     */
    @SuppressLint("StaticFieldLeak")
    public void hasMessage(final String sessionId, final String messageId, final ResultCallback<Boolean> callback) {
        new AsyncTask<String, Double, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                return ChatMessageDao.getInstance().hasMessage(sessionId, messageId);
            }

            @Override
            protected void onPostExecute(Boolean hasMessage) {
                callback.onSuccess(hasMessage);
            }
        }.executeOnExecutor(executor);
    }

    /**
     * Runs on AppExecutors' executor. The callback gets a one-element list, and that element is
     * null when the cache, the local store and the server all fail to match extra.
     */
    public void loadTag(final Context context, final String extra, final Session session, final TagCallback callback) {
        new AsyncTask<Void, Void, MessageTags>() {
            @Override
            protected MessageTags doInBackground(Void... params) {
                MessageTags messageTags;
                // Short-circuit order: the cache hit ends the lookup first, the local database is
                // queried only on a cache miss, and the network only when both miss.
                if ((messageTags = MessageTagsCache.getInstance().getTags(extra)) == null
                        && (messageTags = findTagLocally(extra, session)) == null) {

                    messageTags = fetchTagFromServer(context, extra, session);
                }

                return messageTags;
            }

            @Override
            protected void onPostExecute(MessageTags messageTags) {
                if (null == callback) {
                    return;
                }

                ArrayList<MessageTags> result = new ArrayList<>();
                result.add(messageTags);

                callback.onTagsLoaded(result);
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }

    /**
     * The App built here exists only as a query key, made from the session's identifier, name and
     * orgCode.
     */
    private MessageTags findTagLocally(String extra, Session session) {
        App app = new App();
        app.appId = session.identifier;
        app.name = session.name;
        app.orgId = session.orgCode;

        List<MessageTags> messageTags = MessageTagsDao.getInstance().queryTagsByApp(app);
        return findTagByName(extra, messageTags);
    }

    /**
     * A failed request returns null and leaves the stored tags untouched. A successful one
     * replaces every stored and cached tag with the server's list before searching it.
     */
    private MessageTags fetchTagFromServer(Context context, String extra, Session session) {
        HttpResult httpResult = MessageTagApi.queryMessageTags(context, session.orgCode, session.identifier);

        if (!httpResult.isSuccess()) {
            return null;
        }

        List<MessageTags> messageTags = ((QueryMessageTagResponse) httpResult.data).getResult().getTags();
        saveTags(messageTags);

        return findTagByName(extra, messageTags);
    }

    /**
     * Returns the first tag whose name equals extra ignoring case, so "urgent" matches a tag named
     * "URGENT". Returns null for a null list, an empty extra, or no match.
     */
    private MessageTags findTagByName(String extra, List<MessageTags> messageTags) {
        if (messageTags == null || TextUtils.isEmpty(extra)) {
            return null;
        }

        for (MessageTags tag : messageTags) {
            if (extra.equalsIgnoreCase(tag.getName())) {
                return tag;
            }
        }

        return null;
    }

    /**
     * Both stores are cleared before saving, so a null or empty list leaves the database and the
     * cache with no tags at all.
     */
    private void saveTags(List<MessageTags> tags) {
        MessageTagsDao.getInstance().clearTags();
        MessageTagsCache.getInstance().clear();

        if (!ListUtils.isEmpty(tags)) {
            MessageTagsDao.getInstance().saveTags(tags);
            MessageTagsCache.getInstance().putAllTags(tags);
        }
    }

    /**
     * Same DAO save as addPendingMessage with updateDb, but in the background with no result
     * reported.
     */
    @SuppressLint("StaticFieldLeak")
    public void saveMessage(final Context context, final ChatPostMessage message) {
        new AsyncTask<String, Double, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                return ChatMessageDao.getInstance().saveMessage(context, message);
            }
        }.executeOnExecutor(executor);
    }

    /**
     * Keeps one message per formatted date, the first one in the DAO's order. LinkedTreeMap keeps
     * insertion order. For example, two messages on the same day, listed at 09:00 then 15:00, give
     * one entry holding the 09:00 message. The date pattern comes from DateTimeUtil for the app
     * context.
     */
    public void loadMessageMap(final Context context, final String sessionId, final MessageMapCallback callback) {
        new AsyncTask<Void, Void, Map<String, SimpleMessageData>>() {
            @Override
            protected Map<String, SimpleMessageData> doInBackground(Void... params) {
                List<SimpleMessageData> messages = ChatMessageDao.getInstance().querySimpleMessages(context, sessionId);
                Map<String, SimpleMessageData> messageMap = new LinkedTreeMap<>();

                for (SimpleMessageData message : messages) {
                    String displayTime = DateTimeUtil.formatDate(message.getTimestamp(), DateTimeUtil.getDateFormatPattern(AppContextHolder.getContext()));
                    if (!messageMap.containsKey(displayTime)) {
                        messageMap.put(displayTime, message);
                    }
                }
                return messageMap;
            }

            @Override
            protected void onPostExecute(Map<String, SimpleMessageData> messageMap) {
                if (null == callback) {
                    return;
                }

                callback.onMessageMapLoaded("", messageMap);
            }
        }.executeOnExecutor(executor);
    }

    /**
     * Loads the session's messages for the raw-list callback, with no display processing or
     * file-status correction.
     */
    @SuppressLint("StaticFieldLeak")
    public void loadSessionMessages(final Context context, final String sessionId, final MessageListOnlyCallback callback) {
        new AsyncTask<String, Double, List<ChatPostMessage>>() {
            @Override
            protected List<ChatPostMessage> doInBackground(String... params) {
                return ChatMessageDao.getInstance().querySessionMessages(context, sessionId);
            }

            @Override
            protected void onPostExecute(List<ChatPostMessage> chatPostMessages) {
                callback.onMessageListResult(chatPostMessages);
            }
        }.executeOnExecutor(executor);
    }

    /**
     * Pages from lastMessageTime by up to pageSize messages in the direction that forward selects.
     * The background step also logs the session's FaultageRecordDao entry and the page size.
     */
    @SuppressLint("StaticFieldLeak")
    public void loadMessagesWithLimit(final Context context, final String sessionId,
                                      final long lastMessageTime, final int pageSize, final boolean forward,
                                      final MessagePairCallback callback) {
        new AsyncTask<String, Double, List<ChatPostMessage>>() {
            @Override
            protected List<ChatPostMessage> doInBackground(String... params) {
                List<ChatPostMessage> messages = ChatMessageDao.getInstance().queryMessagesWithLimit(context, sessionId, lastMessageTime, pageSize, forward);
                LogUtil.debug("断层情况 -> " + FaultageRecordDao.findBySession(sessionId).toString());
                LogUtil.debug("chatPostMessages queryLastMessageInLimitAndCheckExpired firstMessageTimeStamp -> " + lastMessageTime + " size-> " + messages.size());
                return messages;
            }

            @Override
            protected void onPostExecute(List<ChatPostMessage> chatPostMessages) {
                List<ChatPostMessage> displayMessages = ChatMessageSender.processMessages(chatPostMessages, true);
                refreshFileStatus(chatPostMessages);
                callback.onMessagesLoaded(chatPostMessages, displayMessages);
            }
        }.executeOnExecutor(executor);
    }

    /**
     * Corrects file states left over from an earlier run using the live transfer state.
     * DOWNLOADING with no active download becomes DOWNLOAD_FAIL. SENDING with no active upload
     * becomes SEND_FAIL. SENDING with an active upload sets chatStatus Not_Send to Sending.
     * Messages that are not file transfers are skipped.
     */
    private void refreshFileStatus(List<ChatPostMessage> chatPostMessages) {
        for (ChatPostMessage message: chatPostMessages) {
            if (!(message instanceof FileTransferChatMessage)) {
                continue;
            }

            FileTransferChatMessage fileMessage = (FileTransferChatMessage) message;
            if (FileStatus.DOWNLOADING == fileMessage.fileStatus) {
                if (!MediaCenterNetManager.isDownloading(fileMessage.deliveryId)) {
                    fileMessage.fileStatus = FileStatus.DOWNLOAD_FAIL;
                }

            }

            if (FileStatus.SENDING == fileMessage.fileStatus) {
                if (MediaCenterNetManager.isUploading(fileMessage.deliveryId)) {
                    if(ChatStatus.Not_Send == fileMessage.chatStatus){
                        fileMessage.chatStatus = ChatStatus.Sending;
                    }

                    // Points the running upload's ChatFileUploadCallback at this newly loaded
                    // object, so the upload's changes reach the instance the screen now holds.
                    MediaCenterNetManager.UploadTask uploadTask = MediaCenterNetManager.getUploadTask(fileMessage.deliveryId, MediaCenterNetManager.UploadType.CHAT_FILE);
                    if (uploadTask instanceof ChatFileUploadCallback) {
                        ((ChatFileUploadCallback)uploadTask).setMessage(fileMessage);
                    }

                } else {
                    fileMessage.fileStatus = FileStatus.SEND_FAIL;

                }

            }

        }

    }

    /**
     * Loads the session's messages between fromDate and toDate, together with timeStamp as the DAO
     * applies it. Results are processed like the other MessagePairCallback loaders.
     */
    @SuppressLint("StaticFieldLeak")
    public void loadMessagesInRange(final Context context, final String sessionId,
                                    final String fromDate, final String toDate, final long timeStamp,
                                    final MessagePairCallback callback) {
        new AsyncTask<String, Double, List<ChatPostMessage>>() {
            @Override
            protected List<ChatPostMessage> doInBackground(String... params) {
                return ChatMessageDao.getInstance().queryMessagesInRange(context, sessionId, fromDate, toDate, timeStamp);
            }

            @Override
            protected void onPostExecute(List<ChatPostMessage> chatPostMessages) {
                List<ChatPostMessage> displayMessages = ChatMessageSender.processMessages(chatPostMessages, true);
                refreshFileStatus(chatPostMessages);
                callback.onMessagesLoaded(chatPostMessages, displayMessages);
            }
        }.executeOnExecutor(executor);
    }


}
