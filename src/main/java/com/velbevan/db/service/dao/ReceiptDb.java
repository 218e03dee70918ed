package com.velbevan.db.service.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;
import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.mapper.ReceiptMapper;
import com.selnotro.db.SqliteDb;

import java.util.ArrayList;
import java.util.List;

/**
 * Read receipts of chat messages, kept in the receipt table derived from "receipt"; subclasses
 * keep other kinds (bings) in their own table of the same shape.
 */
public class ReceiptDb extends BaseDao {

    private static final String RECEIPT = "receipt";

    private static ReceiptDb instance = new ReceiptDb();

    public static ReceiptDb getInstance() {
        return instance;
    }

    /** Creates the receipt table of this kind if it is not there yet. */
    public void createReceiptTable(String name) {
        getWritableDatabase().execSql(ReceiptMapper.createTableSql(ReceiptMessage.getMessageTableName(name)));
    }

    /** Saves chat receipts in one transaction; false when any insert fails. */
    public boolean saveReceipts(List<ReceiptMessage> messages) {
        SqliteDb sqliteDb = getWritableDatabase();
        createReceiptTable(RECEIPT);
        try {
            sqliteDb.beginTransaction();
            for (ReceiptMessage message : messages) {
                sqliteDb.insertWithOnConflict(ReceiptMessage.getMessageTableName(RECEIPT), null, ReceiptMapper.getContentValues(message), SQLiteDatabase.CONFLICT_REPLACE);
            }
            sqliteDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            sqliteDb.endTransaction();
        }
        return true;
    }

    /**
     * The receipts of one message in the receipt table of this kind, of one session when sessionId
     * is given; oldest first.
     */
    public List<ReceiptMessage> queryReceipts(String name, String msgId, @Nullable String sessionId) {
        createReceiptTable(name);
        List<ReceiptMessage> receipts = new ArrayList<>();
        String sql = "select * from " + ReceiptMessage.getMessageTableName(name) + " where " + ReceiptMapper.MSG_ID + " = ?";
        String[] args = new String[]{msgId};
        if (sessionId != null) {
            sql += " and " + ReceiptMapper.SESSION_ID + " = ?";
            args = new String[]{msgId, sessionId};
        }
        Cursor cursor = getReadableDatabase().rawQuery(sql + " order by " + ReceiptMapper.RECEIVE_TIME, args);
        try {
            while (cursor.moveToNext()) {
                receipts.add(ReceiptMapper.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return receipts;
    }

    /** The latest receipt of a chat message, or null when it has none. */
    @Nullable
    public ReceiptMessage queryReceipt(String sessionId, String msgId) {
        List<ReceiptMessage> receipts = queryReceipts(RECEIPT, msgId, sessionId);
        return receipts.isEmpty() ? null : receipts.get(receipts.size() - 1);
    }
}
