/*
 * Maps pinned messages between the pin_ table and PinMessageData, and owns that table's schema.
 * fromCursor and toContentValues are the two directions of the mapping, and onCreate and onUpgrade
 * build the table through the DbTableSchema lifecycle. The create statement appears three times,
 * and the copies must stay identical so that a fresh install and an upgrade produce the same
 * table. The primary key on chat_id_ and msg_id_ allows one row per message within a chat.
 */
package com.velbevan.db.service.pinmessage;

import android.content.ContentValues;
import android.database.Cursor;

import com.velbevan.db.service.schema.DbTableSchema;
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData;
import com.selnotro.atwork.infrastructure.utils.ChatMessageParser;
import com.selnotro.atwork.infrastructure.utils.LogUtil2;
import com.selnotro.db.DbSchemaHelper;
import com.selnotro.db.SqliteDb;

public class PinMessageDao implements DbTableSchema {
    private static final String TAG = "a";

    /**
     * Every column is optional: getColumnIndex returns -1 for a column the cursor lacks, and that
     * field keeps its default. This lets partial projections map without error.
     */
    public static PinMessageData fromCursor(Cursor cursor) {
        PinMessageData pin = new PinMessageData();

        int index;

        index = cursor.getColumnIndex("chat_id_");
        if (index != -1) {
            pin.chatId = cursor.getString(index);
        }

        index = cursor.getColumnIndex("msg_id_");
        if (index != -1) {
            pin.msgId = cursor.getString(index);
            // the pin list and the pin cache know the pinned message by messageId
            pin.messageId = pin.msgId;
        }

        index = cursor.getColumnIndex("pin_id_");
        if (index != -1) {
            pin.pinId = cursor.getString(index);
        }

        index = cursor.getColumnIndex("time_");
        if(index != -1) {
            pin.pinTime = cursor.getLong(index);
        }

        index = cursor.getColumnIndex("operator_id_");
        if(index != -1) {
            pin.operatorId = cursor.getString(index);
        }

        index = cursor.getColumnIndex("operator_name_");
        if(index != -1) {
            pin.operatorName = cursor.getString(index);
        }


        index = cursor.getColumnIndex("delivery_time_");
        if(index != -1) {
            pin.deliveryTime = cursor.getLong(index);
        }

        index = cursor.getColumnIndex("source_");
        if(index != -1) {
            pin.source = cursor.getString(index);
        }

        index = cursor.getColumnIndex("source_avatar_");
        if(index != -1) {
            pin.sourceAvatar = cursor.getString(index);
        }

        index = cursor.getColumnIndex("source_id_");
        if(index != -1) {
            pin.sourceId = cursor.getString(index);
        }

        index = cursor.getColumnIndex("body_type_");
        if(index != -1) {
            pin.bodyType = cursor.getString(index);
        }

        // This block must run after the msg_id_, delivery_time_ and body_type_ blocks, because
        // buildSearchText reads those fields from pin; moved earlier, it would get their defaults.
        // The stored message data is read back as a string into msgData.
        index = cursor.getColumnIndex("msg_data_");
        if(index != -1) {
            cursor.getBlob(index);
            String deliveryText = cursor.getString(index);
            pin.msgData = deliveryText;
            pin.postMessage = ChatMessageParser.buildSearchText(pin.msgId, pin.deliveryTime, pin.bodyType, deliveryText);
        }

        index = cursor.getColumnIndex("searchable_text_");
        if(index != -1) {
            String searchableText = cursor.getString(index);
            pin.searchableText = searchableText;
        }

        index = cursor.getColumnIndex("visible_scope_");
        if(index != -1) {
            pin.visibleScope = cursor.getInt(index);
        }

        return pin;
    }

    /**
     * messageId and postMessage are not written, because fromCursor derives them again from
     * msg_id_ and the message data on every read.
     */
    public static ContentValues toContentValues(PinMessageData pinMessageData) {
        ContentValues values = new ContentValues();

        values.put("chat_id_", pinMessageData.chatId);
        values.put("msg_id_", pinMessageData.msgId);
        values.put("pin_id_", pinMessageData.pinId);
        values.put("time_", pinMessageData.pinTime);
        values.put("operator_id_", pinMessageData.operatorId);
        values.put("operator_name_", pinMessageData.operatorName);


        values.put("delivery_time_", pinMessageData.deliveryTime);
        values.put("source_", pinMessageData.source);
        values.put("source_avatar_", pinMessageData.sourceAvatar);
        values.put("source_id_", pinMessageData.sourceId);

        values.put("msg_data_", pinMessageData.msgData);
        values.put("searchable_text_", pinMessageData.searchableText);
        values.put("visible_scope_", pinMessageData.visibleScope);
        values.put("body_type_", pinMessageData.bodyType);

        return values;
    }

    /**
     * Runs the create statement only when upgrading from a version below 500.
     * executeIgnoringExisting lets the statement pass when the table already exists. newVersion is
     * not consulted.
     */
    @Override
    public void onUpgrade(final SqliteDb db, final int oldVersion, final int newVersion) {

        if (oldVersion < 500) {
            DbSchemaHelper.executeIgnoringExisting(db, "create table pin_ ( chat_id_ text ,msg_id_ text ,pin_id_ text ,time_ integer ,operator_id_ text ,operator_name_ text ,delivery_time_ integer ,source_ text ,source_avatar_ text ,source_id_ text ,msg_data_ blob ,searchable_text_ text ,visible_scope_ integer ,body_type_ integer , primary key  ( chat_id_,msg_id_ )  ) ");
        }

    }

    /**
     * Logs the statement under TAG before executing it on a fresh database.
     */
    @Override
    public void onCreate(final SqliteDb db) {
        LogUtil2.log(TAG, "SQL = create table pin_ ( chat_id_ text ,msg_id_ text ,pin_id_ text ,time_ integer ,operator_id_ text ,operator_name_ text ,delivery_time_ integer ,source_ text ,source_avatar_ text ,source_id_ text ,msg_data_ blob ,searchable_text_ text ,visible_scope_ integer ,body_type_ integer , primary key  ( chat_id_,msg_id_ )  ) ");
        db.execSql("create table pin_ ( chat_id_ text ,msg_id_ text ,pin_id_ text ,time_ integer ,operator_id_ text ,operator_name_ text ,delivery_time_ integer ,source_ text ,source_avatar_ text ,source_id_ text ,msg_data_ blob ,searchable_text_ text ,visible_scope_ integer ,body_type_ integer , primary key  ( chat_id_,msg_id_ )  ) ");
    }
}
