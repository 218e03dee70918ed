package com.velbevan.db.service.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.Message;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.velbevan.db.service.schema.ChatPostMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The replies to bings, kept in the message table derived from "bing_reply". Their queries are
 * not narrowed by delivery time.
 */
public class BingReplyDao extends ChatMessageDao {

    public static final String BING_REPLY = "bing_reply";

    private static final BingReplyDao instance = new BingReplyDao();

    public static BingReplyDao getInstance() {
        return instance;
    }

    public boolean insertMessage(Context context, ChatPostMessage message) {
        return super.insertMessage(context, BING_REPLY, message);
    }

    /** Keeps the replies; false when any of them could not be kept. */
    public boolean saveMessages(List<ChatPostMessage> messages) {
        boolean saved = true;
        for (ChatPostMessage message : messages) {
            saved &= insertMessage(null, message);
        }
        return saved;
    }

    /** The replies this user sent, as BingMessageDao.getMessages gives the bings they sent (not the chat with them). */
    @Override
    public List<ChatPostMessage> queryMessages(Context context, String from) {
        return queryMessages(context, BING_REPLY, from);
    }

    /** The replies whose text holds searchText (taken back and hidden ones left out). */
    public List<ChatPostMessage> searchMessages(Context context, String searchText) {
        List<ChatPostMessage> result = new ArrayList<>();
        if (!tableExists(Message.getMessageTableName(BING_REPLY))) {
            return result;
        }
        String sql = "select * from " + Message.getMessageTableName(BING_REPLY) + " where " + ChatPostMapper.SEARCHABLE_TEXT
                + " like ? escape '\\' and " + ChatPostMapper.STATUS + " not in (?, ?)";
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{"%" + searchText.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%",
                "" + ChatStatus.UnDo.intValue(), "" + ChatStatus.Hide.intValue()})) {
            while (cursor.moveToNext()) {
                ChatPostMessage message = ChatPostMapper.fromCursor(context, cursor);
                if (null != message) {
                    result.add(message);
                }
            }
        }
        return result;
    }

    /** Gives the reply of this id the status (a ChatStatus value, e.g. Hide); false when there is none. */
    public boolean removeMessage(String messageId, int status) {
        if (!tableExists(Message.getMessageTableName(BING_REPLY))) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(ChatPostMapper.STATUS, status);
        return 0 < getWritableDatabase().update(Message.getMessageTableName(BING_REPLY), values,
                ChatPostMapper.MSG_ID + " = ?", new String[]{messageId});
    }
}
