package com.velbevan.db.service.dao;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.record.MessageRecord;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage;
import com.selnotro.db.SqliteDb;
import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.schema.MessageRecordTable;

import java.util.List;

/**
 * Message records (message_record_) and the state changes of stored messages.
 */
public class MessageAppDao extends BaseDao {

    private static final MessageAppDao INSTANCE = new MessageAppDao();

    public static MessageAppDao getInstance() {
        return INSTANCE;
    }

    /** The undo event takes the message it names back in the sender's chat store. */
    public void saveUndoEvent(Context context, String userId, UndoEventMessage message) {
        ChatMessageDao.getInstance().undoMessage(context, message);
    }

    public boolean updateState(ChatPostMessage message) {
        return ChatMessageDao.getInstance().updateMessage(message);
    }

    public void saveRecords(List<MessageRecord> records) {
        SqliteDb db = getWritableDatabase();
        for (MessageRecord record : records) {
            db.insertWithOnConflict("message_record_", null, MessageRecordTable.toContentValues(record), android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
