/*
 * Builds and maps receipt tables whose names the caller chooses, so one set of column constants
 * serves any number of them. createTableSql gives the create statement. getContentValues and
 * fromCursor move a ReceiptMessage's five fields between object and row.
 */
package com.velbevan.db.service.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;

/**
 * Rows of a receipt table: one receipt a message and reader.
 */
public class ReceiptMapper {

    public static final String IDENTIFIER = "identifier_";
    public static final String SESSION_ID = "session_id_";
    public static final String MSG_ID = "msg_id_";
    public static final String RECEIVE_FROM = "receive_from_";
    public static final String RECEIVE_TIME = "receive_time_";

    /** The create statement of the receipt table with this name. */
    public static String createTableSql(String tableName) {
        // With if not exists, the statement may run each time a table is needed. The key is
        // message and reader: for msg_id_ m1, a second receipt from reader u1 clashes with the
        // first, while one from u2 adds a row. identifier_ and session_id_ stay outside the key.
        return "create table if not exists " + tableName + " ( "
                + IDENTIFIER + " text, "
                + SESSION_ID + " text, "
                + MSG_ID + " text, "
                + RECEIVE_FROM + " text, "
                + RECEIVE_TIME + " integer, "
                + "primary key ( " + MSG_ID + ", " + RECEIVE_FROM + " ) )";
    }

    public static ContentValues getContentValues(ReceiptMessage message) {
        ContentValues values = new ContentValues();
        values.put(IDENTIFIER, message.identifier);
        values.put(SESSION_ID, message.sessionId);
        values.put(MSG_ID, message.msgId);
        values.put(RECEIVE_FROM, message.receiveFrom);
        values.put(RECEIVE_TIME, message.receiveTime);
        return values;
    }

    public static ReceiptMessage fromCursor(Cursor cursor) {
        ReceiptMessage message = new ReceiptMessage();
        message.identifier = cursor.getString(cursor.getColumnIndexOrThrow(IDENTIFIER));
        message.sessionId = cursor.getString(cursor.getColumnIndexOrThrow(SESSION_ID));
        message.msgId = cursor.getString(cursor.getColumnIndexOrThrow(MSG_ID));
        message.receiveFrom = cursor.getString(cursor.getColumnIndexOrThrow(RECEIVE_FROM));
        message.receiveTime = cursor.getLong(cursor.getColumnIndexOrThrow(RECEIVE_TIME));
        return message;
    }
}
