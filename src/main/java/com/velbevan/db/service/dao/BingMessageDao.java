/*
 * Stores and queries bing messages in the message table keyed "bing_message", reusing
 * ChatMessageDao for inserts and generic reads. The overridden appendDeliveryTimeFilter limits
 * each query passed through it to rows delivered at or after a time from the domain settings, or
 * rows that still have an unread_bing_ row. Both searches here run their SQL through it.
 * searchBingWithContacts also counts replies in the "bing_reply" table for each matching user.
 * Several methods call createMessageTable first, so a missing table is created instead of failing
 * the statement.
 */
package com.velbevan.db.service.dao;

import android.content.Context;
import android.database.Cursor;

import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.schema.ChatPostMapper;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.bing.BingWithContactSearch;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.Message;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.db.DbTableUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BingMessageDao extends ChatMessageDao {

    private static final BingMessageDao instance = new BingMessageDao();

    public static BingMessageDao getInstance() {
        return instance;
    }

    /**
     * Appends ( delivery_time_ >= T or EXISTS a matching unread_bing_ row ) to sql, with T taken
     * from the domain settings; a negative T leaves sql unchanged. recipientId picks the table
     * whose msg_id_ the EXISTS compares with bing_id_. Example: with T = 1000 and sql "select *
     * from t where a = ?", the result is that string plus " and ( delivery_time_ >= 1000 or EXISTS
     * (...) ) "; if sql has no "where", the clause starts with " where " instead.
     */
    @Override
    protected String appendDeliveryTimeFilter(String recipientId, String sql) {
        long deliveredAfter = DomainSettingsManager.getInstance().getBingMinDeliveryTime();

        String extFilter = null;
        if (-1 < deliveredAfter) {
            extFilter = "delivery_time_ >= " + deliveredAfter + " or " +
                    "EXISTS (select * from unread_bing_ where " + DbTableUtils.qualifyName("unread_bing_", "bing_id_") + " = " + DbTableUtils.qualifyName(Message.getMessageTableName(recipientId), "msg_id_") + " )";

            // The parentheses keep the or inside this clause, so it cannot loosen conditions the
            // caller has already joined with and.
            extFilter = " ( " + extFilter + " ) ";
            // Only a lowercase "where" found anywhere in sql counts as an existing where clause.
            if (!sql.contains("where")) {
                extFilter = " where " + extFilter;

            } else {
                extFilter = " and " + extFilter;
            }
        }

        if (null != extFilter) {
            sql += extFilter;
        }

        return sql;

    }


    /**
     * Removes all listed ids in one statement, with the ids quoted and inlined into the in list
     * rather than bound; returns true when at least one row was deleted.
     */
    public boolean deleteMessagesByIds(List<String> ids) {
        String tableName = Message.getMessageTableName("bing_message");
        String whereClause = "msg_id_ in" + " (" + DbTableUtils.quoteAndJoin(ids) + " )";
        long executeResult = getWritableDatabase().delete(tableName, whereClause, new String[]{});

        LogUtil.info("trigger calibrateExpiredBingRoom deleteMessages main result :" + executeResult);
        return 0 < executeResult;
    }

    public void saveMessage(Context context, BingPostMessage messageModel) {
        super.insertMessage(context, "bing_message", messageModel);
    }

    /**
     * Runs the read through the shared ChatMessageDao instance, not through this object.
     */
    public List<ChatPostMessage> getMessages(Context context, String from) {
        return ChatMessageDao.getInstance().queryMessagesFrom(context, "bing_message", from);
    }

    /**
     * The raw List cast skips element checks, so each element is cast to BingPostMessage only
     * where a caller reads it.
     */
    public List<BingPostMessage> getAllMessages(Context context) {
        return (List) super.queryMessages(context, "bing_message", null);
    }

    /**
     * Returns the ids of bing messages delivered strictly before timeMillis that have no
     * unread_bing_ row, so unread bings never appear. The time is bound as a decimal string.
     */
    public Set<String> getMsgIdsDeliveredBefore(long timeMillis) {
        String msgTableName = Message.getMessageTableName("bing_message");
        String sql = "select msg_id_ from " + msgTableName + " where " + DbTableUtils.qualifyName(msgTableName, "delivery_time_") + "  < ?" + " and NOT EXISTS (select * from unread_bing_ where " + DbTableUtils.qualifyName("unread_bing_", "bing_id_") + " = " + DbTableUtils.qualifyName(msgTableName, "msg_id_") + " )";
        Set<String> result = new HashSet<>();
        // 表message_xxx不存在,返回空list
        if (!tableExists("message_bing_message")) {
            // A table created here has no rows, so the query is skipped and the empty set is
            // returned.
            createMessageTable("bing_message");
            return result;
        }
        Cursor cursor = null;
        try {
            cursor = BaseDao.getReadableDatabase().rawQuery(sql, new String[]{"" + timeMillis});
            while (cursor.moveToNext()) {
                String msgId = cursor.getString(0);
                result.add(msgId);
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return result;
    }
    /**
     * Finds bing messages whose searchable_text_ contains searchText, skipping UnDo and Hide
     * statuses and applying the delivery-time filter. Rows that the mapper turns into null are
     * left out, and an exception is printed and ends the scan, returning the rows read so far.
     */
    public List<ChatPostMessage> searchMessages(Context context, String searchText) {
        List<ChatPostMessage> result = new ArrayList<>();
        String sql = "select * from " + Message.getMessageTableName("bing_message") + " where searchable_text_ like ? escape '\\' and status_ not in ( "+ ChatStatus.UnDo.intValue() + ", " + ChatStatus.Hide.intValue() + ")";
        sql = appendDeliveryTimeFilter("bing_message", sql);
        Cursor cursor = null;
        try {
            // The % wrapping gives a substring match; % or _ inside searchText are matched as they are.
            cursor = BaseDao.getReadableDatabase().rawQuery(sql, new String[]{"%" + searchText.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%"});
            while (cursor.moveToNext()) {
                ChatPostMessage message = ChatPostMapper.fromCursor(context, cursor);
                if (null != message){
                    result.add(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }
    /**
     * For each user matching searchText, adds the user's bing message count to the count of the
     * user's Sended replies whose body type is not Bing_Confirm, VOICE, FILE or IMAGE. Only
     * non-zero totals are returned: 2 bings plus 3 replies gives count 5, while 0 plus 0 leaves
     * the user out. An exception stops the loop and returns the users counted so far.
     */
    public List<BingWithContactSearch> searchBingWithContacts(Context context, String searchText) {
        List<BingWithContactSearch> result = new ArrayList<>();

        List<ShowListItem> showListItemList = new ArrayList<>();
        showListItemList.addAll(UserDbService.getInstance().searchUsers(searchText, -1));
        // the reply table is made with the first reply kept; the counts below read it before then too
        if (!tableExists(Message.getMessageTableName("bing_reply"))) {
            createMessageTable("bing_reply");
        }

        Cursor cursor = null;

        try {
            for (ShowListItem item : showListItemList) {
                int totalCount = 0;
                String sql = "select count(*) as count from " + Message.getMessageTableName("bing_message") + " where from_ = ?";
                sql = appendDeliveryTimeFilter("bing_message", sql);
                // One cursor variable is reused across users, so the previous cursor is closed
                // before a new query replaces it; the finally block closes the last one.
                if (null != cursor) {
                    cursor.close();
                }
                cursor = BaseDao.getReadableDatabase().rawQuery(sql, new String[]{item.getId()});
                if (cursor.moveToNext()) {
                    totalCount += cursor.getInt(cursor.getColumnIndex("count"));
                }
                sql = "select count(*) as count from " + Message.getMessageTableName("bing_reply") + " where from_ = ?" + " " + " and status_ = " + ChatStatus.Sended.intValue() + " and body_type_ not in ('Bing_Confirm', 'VOICE', 'FILE', 'IMAGE')";
                // The reply count uses BingReplyDao's version of the filter, with "bing_reply" as
                // the key.
                sql = BingReplyDao.getInstance().appendDeliveryTimeFilter("bing_reply", sql);

                cursor.close();
                cursor = BaseDao.getReadableDatabase().rawQuery(sql, new String[]{item.getId()});
                if (cursor.moveToNext()) {
                    totalCount += cursor.getInt(cursor.getColumnIndex("count"));
                }
                if(totalCount != 0) {
                    BingWithContactSearch bingWithContactSearch = new BingWithContactSearch();
                    bingWithContactSearch.mContact = item;
                    bingWithContactSearch.count = totalCount;
                    LogUtil.info(item.getTitle() + " : " + totalCount);
                    result.add(bingWithContactSearch);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Ensures the table exists, then sets read_ to the status's int value for msg_id_ mId. Returns
     * true whenever execSqlWithArgs returns normally, even if no row matched.
     */
    public boolean updateReadStatus(String mId, ReadStatus readStatus) {
        String msgTableName = Message.getMessageTableName("bing_message");
        createMessageTable("bing_message");

        //sql语句，更新数据
        String sql = "update " + msgTableName + " set " +  "read_" + " = ? " + "where msg_id_ = ?";
        getWritableDatabase().execSqlWithArgs(sql, new String[]{readStatus.intValue() +"" , mId});
        return true;
    }
}
