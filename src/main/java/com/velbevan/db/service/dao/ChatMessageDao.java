package com.velbevan.db.service.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.model.chat.SimpleMessageData;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.Message;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.chat.ChatEmojiUtil;
import com.selnotro.db.SqliteDb;
import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.schema.ChatPostMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chat messages, one table a chat ("message_" and the chat's id, see ChatPostMapper). A
 * message's chat is ChatEmojiUtil.getChatIdentity's; the list queries return oldest first.
 * Subclasses keep other kinds (bings, bing replies) under their own names and may narrow every
 * query with appendDeliveryTimeFilter.
 */
public class ChatMessageDao extends BaseDao {

    /** How many messages a page of older messages holds. */
    public static final int PAGE_SIZE = 20;

    private static final ChatMessageDao instance = new ChatMessageDao();

    public static ChatMessageDao getInstance() {
        return instance;
    }

    /** Narrows a query of this chat's messages; the chat messages are not narrowed. */
    protected String appendDeliveryTimeFilter(String recipientId, String sql) {
        return sql;
    }

    public void createMessageTable(String name) {
        getWritableDatabase().execSql(ChatPostMapper.createTableSql(Message.getMessageTableName(name)));
    }

    public boolean tableExists(String tableName) {
        Cursor cursor = getReadableDatabase().rawQuery("select name from sqlite_master where type = 'table' and name = ?", new String[]{tableName});
        try {
            return cursor.moveToNext();
        } finally {
            cursor.close();
        }
    }

    // ---------------------------------------------------------------- writing

    /** Keeps the message in the table of this name, replacing one of the same id. */
    public boolean insertMessage(Context context, String name, ChatPostMessage message) {
        createMessageTable(name);
        return -1 != getWritableDatabase().insertWithOnConflict(Message.getMessageTableName(name), null,
                ChatPostMapper.toContentValues(message), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean saveMessage(Context context, ChatPostMessage message) {
        return insertMessage(context, chatId(message), message);
    }

    /** Keeps the messages, each in its chat's table, in one transaction. */
    public void insertMessages(List<ChatPostMessage> messages) {
        SqliteDb db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (ChatPostMessage message : messages) {
                insertMessage(null, chatId(message), message);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Writes the message over its stored row; false when it has none. */
    public boolean updateMessage(ChatPostMessage message) {
        String name = chatId(message);
        if (!hasMessage(name, message.deliveryId)) {
            return false;
        }
        return 0 < getWritableDatabase().update(Message.getMessageTableName(name), ChatPostMapper.toContentValues(message),
                ChatPostMapper.MSG_ID + " = ?", new String[]{message.deliveryId});
    }

    public boolean updateMessage(Context context, ChatPostMessage message) {
        return updateMessage(message);
    }

    /** Gives the message of this id, in whichever chat it is, its delivery time. */
    public void updateDeliveryTime(String deliveryId, long deliveryTime) {
        for (String table : messageTables()) {
            getWritableDatabase().execSqlWithArgs("update " + table + " set " + ChatPostMapper.DELIVERY_TIME + " = ? where "
                    + ChatPostMapper.MSG_ID + " = ?", new Object[]{deliveryTime, deliveryId});
        }
    }

    /** Marks the messages that the undo event takes back as taken back. */
    public void undoMessage(Context context, UndoEventMessage undoMessage) {
        String name = chatId(undoMessage);
        if (!tableExists(Message.getMessageTableName(name))) {
            return;
        }
        for (String msgId : undoMessage.mEnvIds) {
            getWritableDatabase().execSqlWithArgs("update " + Message.getMessageTableName(name) + " set " + ChatPostMapper.STATUS
                    + " = ? where " + ChatPostMapper.MSG_ID + " = ?", new Object[]{ChatStatus.UnDo.intValue(), msgId});
        }
    }

    public boolean deleteMessage(ChatPostMessage message) {
        return deleteMessages(ListUtils.makeSingleList(message));
    }

    /** Deletes the messages from their chats' tables; true when any row went. */
    public boolean deleteMessages(List<ChatPostMessage> messages) {
        int deleted = 0;
        for (ChatPostMessage message : messages) {
            String table = Message.getMessageTableName(chatId(message));
            if (tableExists(table)) {
                deleted += getWritableDatabase().delete(table, ChatPostMapper.MSG_ID + " = ?", new String[]{message.deliveryId});
            }
        }
        return 0 < deleted;
    }

    /** Deletes, for each chat, the messages of its ids. */
    public void batchDeleteMessages(java.util.Map<String, List<String>> idsByChat) {
        for (java.util.Map.Entry<String, List<String>> chat : idsByChat.entrySet()) {
            String table = Message.getMessageTableName(chat.getKey());
            if (!tableExists(table)) {
                continue;
            }
            for (String id : chat.getValue()) {
                getWritableDatabase().delete(table, ChatPostMapper.MSG_ID + " = ?", new String[]{id});
            }
        }
    }

    /** Deletes the messages of these ids from every chat. */
    public void batchDeleteMessages(List<String> ids) {
        for (String table : messageTables()) {
            for (String id : ids) {
                getWritableDatabase().delete(table, ChatPostMapper.MSG_ID + " = ?", new String[]{id});
            }
        }
    }

    // ---------------------------------------------------------------- reading

    public boolean hasMessage(String sessionId, String messageId) {
        return null != queryMessage(null, sessionId, messageId);
    }

    @Nullable
    public ChatPostMessage queryMessage(Context context, String sessionId, String deliveryId) {
        List<ChatPostMessage> found = query(context, sessionId, " where " + ChatPostMapper.MSG_ID + " = ?", new String[]{deliveryId}, -1, false);
        return found.isEmpty() ? null : found.get(0);
    }

    @Nullable
    public ChatPostMessage queryChatMessage(Context context, String sessionId, String deliveryId) {
        return queryMessage(context, sessionId, deliveryId);
    }

    @Nullable
    public ChatPostMessage getMessage(Context context, String sessionId, String deliveryId) {
        return queryMessage(context, sessionId, deliveryId);
    }

    public List<ChatPostMessage> queryMessages(Context context, String sessionId) {
        return queryMessages(context, sessionId, null);
    }

    /** The chat's messages, only those of this sender when one is given. */
    public List<ChatPostMessage> queryMessages(Context context, String sessionId, @Nullable String from) {
        if (null == from) {
            return query(context, sessionId, "", new String[0], -1, false);
        }
        return query(context, sessionId, " where " + ChatPostMapper.FROM + " = ?", new String[]{from}, -1, false);
    }

    public List<ChatPostMessage> queryMessagesFrom(Context context, String sessionId, String from) {
        return queryMessages(context, sessionId, from);
    }

    /** The messages the chat shows: those taken back or hidden are left out. */
    public List<ChatPostMessage> querySessionMessages(Context context, String sessionId) {
        return query(context, sessionId, " where " + ChatPostMapper.STATUS + " not in (?, ?)",
                new String[]{"" + ChatStatus.UnDo.intValue(), "" + ChatStatus.Hide.intValue()}, -1, false);
    }

    /** The messages of these ids. */
    public List<ChatPostMessage> queryMessagesFromList(Context context, String sessionId, List<String> ids) {
        if (ListUtils.isEmpty(ids)) {
            return new ArrayList<>();
        }
        return query(context, sessionId, " where " + ChatPostMapper.MSG_ID + " in (" + placeholders(ids.size()) + ")", ids.toArray(new String[0]), -1, false);
    }

    /** The messages whose search text holds the word, delivered at or after timestamp, of these ids when some are given. */
    public List<ChatPostMessage> queryMessagesByKeyword(Context context, String sessionId, List<String> ids, String word, long timestamp) {
        List<String> args = new ArrayList<>();
        args.add("%" + word.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%");
        args.add("" + timestamp);
        String where = " where " + ChatPostMapper.SEARCHABLE_TEXT + " like ? escape '\\' and " + ChatPostMapper.DELIVERY_TIME + " >= ?";
        if (!ListUtils.isEmpty(ids)) {
            where += " and " + ChatPostMapper.MSG_ID + " in (" + placeholders(ids.size()) + ")";
            args.addAll(ids);
        }
        return query(context, sessionId, where, args.toArray(new String[0]), -1, false);
    }

    /** The messages of one body type (such as FILE). */
    public List<ChatPostMessage> queryMessagesByFlag(Context context, String sessionId, String bodyType) {
        return query(context, sessionId, " where " + ChatPostMapper.BODY_TYPE + " = ?", new String[]{bodyType}, -1, false);
    }

    /** The messages delivered from fromDate to toDate (milliseconds), both included. */
    public List<ChatPostMessage> queryMessagesByRange(Context context, String sessionId, String fromDate, String toDate) {
        return query(context, sessionId, " where " + ChatPostMapper.DELIVERY_TIME + " between ? and ?", new String[]{fromDate, toDate}, -1, false);
    }

    /** As queryMessagesByRange, delivered no later than timeStamp. */
    public List<ChatPostMessage> queryMessagesInRange(Context context, String sessionId, String fromDate, String toDate, long timeStamp) {
        return query(context, sessionId, " where " + ChatPostMapper.DELIVERY_TIME + " between ? and ? and " + ChatPostMapper.DELIVERY_TIME + " <= ?",
                new String[]{fromDate, toDate, "" + timeStamp}, -1, false);
    }

    /** The newest limit messages. */
    public List<ChatPostMessage> queryRecentMessages(Context context, String sessionId, int limit) {
        return query(context, sessionId, "", new String[0], limit, true);
    }

    /** The page of messages delivered before the message of this id (all its chat's newest when it isn't kept). */
    public List<ChatPostMessage> queryOlderMessages(Context context, String sessionId, String messageId) {
        ChatPostMessage message = queryMessage(context, sessionId, messageId);
        long before = null == message ? Long.MAX_VALUE : message.deliveryTime;
        return queryMessagesWithLimit(context, sessionId, before, PAGE_SIZE, false);
    }

    /** pageSize messages delivered after lastMessageTime when forward, else the newest before it. */
    public List<ChatPostMessage> queryMessagesWithLimit(Context context, String sessionId, long lastMessageTime, int pageSize, boolean forward) {
        String where = " where " + ChatPostMapper.DELIVERY_TIME + (forward ? " > ?" : " < ?");
        return query(context, sessionId, where, new String[]{"" + lastMessageTime}, pageSize, !forward);
    }

    public List<SimpleMessageData> querySimpleMessages(Context context, String sessionId) {
        List<SimpleMessageData> result = new ArrayList<>();
        String table = Message.getMessageTableName(sessionId);
        if (!tableExists(table)) {
            return result;
        }
        Cursor cursor = getReadableDatabase().rawQuery("select " + ChatPostMapper.MSG_ID + ", " + ChatPostMapper.DELIVERY_TIME + " from "
                + table + " order by " + ChatPostMapper.DELIVERY_TIME, new String[0]);
        try {
            while (cursor.moveToNext()) {
                result.add(new SimpleMessageData(cursor.getString(0), cursor.getLong(1)));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * The chat's messages matching where (which begins with " where " or is empty), narrowed by
     * appendDeliveryTimeFilter; at most limit rows (all when below 0), the newest when newestFirst.
     * Oldest first.
     */
    private List<ChatPostMessage> query(Context context, String name, String where, String[] args, int limit, boolean newestFirst) {
        List<ChatPostMessage> result = new ArrayList<>();
        String table = Message.getMessageTableName(name);
        if (!tableExists(table)) {
            return result;
        }
        String sql = appendDeliveryTimeFilter(name, "select * from " + table + where);
        sql += " order by " + ChatPostMapper.DELIVERY_TIME + (newestFirst ? " desc" : "") + " limit ?";
        String[] allArgs = java.util.Arrays.copyOf(args, args.length + 1);
        allArgs[args.length] = "" + limit;
        Cursor cursor = getReadableDatabase().rawQuery(sql, allArgs);
        try {
            while (cursor.moveToNext()) {
                ChatPostMessage message = ChatPostMapper.fromCursor(context, cursor);
                if (null != message) {
                    result.add(message);
                }
            }
        } finally {
            cursor.close();
        }
        if (newestFirst) {
            Collections.reverse(result);
        }
        return result;
    }

    private static String chatId(com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage message) {
        return ChatEmojiUtil.getChatIdentity(message).userId;
    }

    private static String placeholders(int count) {
        StringBuilder builder = new StringBuilder("?");
        for (int i = 1; i < count; i++) {
            builder.append(", ?");
        }
        return builder.toString();
    }

    /** The tables that hold chat messages: named for a chat, with the json column. */
    private List<String> messageTables() {
        List<String> tables = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("select name from sqlite_master where type = 'table' and name like ? escape '\\' and sql like ?",
                new String[]{Message.TABLE_PREFIX.replace("_", "\\_") + "%", "%" + ChatPostMapper.CONTENT + "%"});
        try {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return tables;
    }
}
