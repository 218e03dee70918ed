/*
 * Maps message records, a message id and its delivery time, to and from rows of the
 * message_record_ SQLite table and creates that table. The primary key on msg_id_ allows one row
 * per message id.
 */
package com.velbevan.db.service.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.record.MessageRecord;
import com.selnotro.db.DbSchemaHelper;
import com.selnotro.db.SqliteDb;

public class MessageRecordTable  implements DbTableSchema {

    private static final String MSG_ID = "msg_id_";

    private static final String DELIVERY_TIME = "delivery_time_";


    /**
     * Each field is set only when its column is in the cursor, so a partial projection leaves the
     * other field at its default.
     */
    public static MessageRecord fromCursor(Cursor cursor) {
        MessageRecord messageRecord = new MessageRecord();

        int msgIdIdx = cursor.getColumnIndex(MSG_ID);
        if (msgIdIdx != -1) {
            messageRecord.msgId = cursor.getString(msgIdIdx);
        }

        int deliveryTimeIdx = cursor.getColumnIndex(DELIVERY_TIME);
        if (deliveryTimeIdx != -1) {
            messageRecord.deliveryTime = cursor.getLong(deliveryTimeIdx);
        }


        return messageRecord;
    }


    public static ContentValues toContentValues(MessageRecord messageRecord) {

        ContentValues contentValues = new ContentValues();

        contentValues.put(MSG_ID, messageRecord.msgId);

        contentValues.put(DELIVERY_TIME, messageRecord.deliveryTime);

        return contentValues;
    }

    @Override
    public void onUpgrade(SqliteDb db, int oldVersion, int targetVersion) {
        // Databases created before version 350 lack this table, so it is added during upgrade with
        // the same statement onCreate uses.
        if (350 > oldVersion) {
            String sql = "create table message_record_ ( msg_id_ text ,delivery_time_ integer ,body_type_ text , primary key  ( msg_id_ )  ) ";

            DbSchemaHelper.executeIgnoringExisting(db, sql);
        }
    }

    @Override
    public void onCreate(SqliteDb db) {
        String sql = "create table message_record_ ( msg_id_ text ,delivery_time_ integer ,body_type_ text , primary key  ( msg_id_ )  ) ";

        db.execSql(sql);
    }

}
