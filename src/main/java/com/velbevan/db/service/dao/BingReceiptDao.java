/*
 * Saves and reads bing receipts in the table keyed "bing_receipt", building on ReceiptDb.
 * saveReceipts writes a whole batch in one transaction, and getReceiveFromList reduces the stored
 * receipts of one bing to its distinct receiveFrom values.
 */
package com.velbevan.db.service.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.mapper.ReceiptMapper;
import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.db.SqliteDb;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BingReceiptDao extends ReceiptDb{

    private static BingReceiptDao instance = new BingReceiptDao();

    public static BingReceiptDao getInstance() {

        return instance;
    }

    /**
     * Creates the table if needed, then inserts each receipt with conflict replace, so a receipt
     * with an existing key overwrites the old row. An exception is logged, skips
     * setTransactionSuccessful and returns false; an empty list returns true.
     */
    @Override
    public boolean saveReceipts(List<ReceiptMessage> messages){
        SqliteDb sqliteDb = getWritableDatabase();
        String msgTableName = ReceiptMessage.getMessageTableName("bing_receipt");
        createReceiptTable("bing_receipt");
        try {
            sqliteDb.beginTransaction();
            for (ReceiptMessage message : messages) {
                ContentValues values = ReceiptMapper.getContentValues(message);
                BaseDao.getWritableDatabase().insertWithOnConflict(msgTableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            sqliteDb.setTransactionSuccessful();

        } catch (Exception e) {
            LogUtil.error("Result", e.getLocalizedMessage());
            e.printStackTrace();
            return false;
        } finally {
            sqliteDb.endTransaction();
        }

        return true;
    }

    /**
     * Collects receiveFrom from every receipt of the bing through a HashSet, so each value appears
     * once and the list order is not the receipt order.
     */
    public List<String> getReceiveFromList(String bingId) {
        Set<String> resultSet = new HashSet<>();

        List<ReceiptMessage> receiptMessages = getReceipts(bingId);
        for (ReceiptMessage receiptMessage : receiptMessages) {
            resultSet.add(receiptMessage.receiveFrom);
        }

        return new ArrayList<>(resultSet);
    }

    public List<ReceiptMessage> getReceipts(String bingId) {

        return queryReceipts("bing_receipt", bingId, null);
    }
}
