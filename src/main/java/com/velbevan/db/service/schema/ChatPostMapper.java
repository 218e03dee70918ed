/*
 * Maps chat messages to and from per-chat tables, and builds the one fixed table, unread_bing_.
 * toContentValues writes the filter columns and a JSON copy of the message, taking one of two
 * routes by body type. fromCursor takes the matching route back, then lays the delivery time,
 * status and read state from their columns over the parsed message. KEPT_BY_FIELDS, filled once in
 * the static block, picks the route on both sides. A body type added there therefore changes how
 * existing rows of that type are read.
 */
package com.velbevan.db.service.schema;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.CalendarTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.SchedulesInviteMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.SchedulesTextMessage;
import com.selnotro.atwork.infrastructure.utils.ChatMessageParser;
import com.selnotro.db.SqliteDb;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat message tables: one a chat (see Message.getMessageTableName), made when the chat's
 * first message is kept. A row holds the message's json and the columns the queries filter on;
 * its status, read state and delivery time are read back from their columns. The database's
 * fixed table here is unread_bing_, the bings not yet confirmed.
 */
public class ChatPostMapper implements DbTableSchema {

    public static final String MSG_ID = "msg_id_";
    public static final String FROM = "from_";
    public static final String TO = "to_";
    public static final String DELIVERY_TIME = "delivery_time_";
    public static final String BODY_TYPE = "body_type_";
    public static final String STATUS = "status_";
    public static final String READ = "read_";
    public static final String SEARCHABLE_TEXT = "searchable_text_";
    public static final String CONTENT = "content_";

    public static final String UNREAD_BING_TABLE = "unread_bing_";
    public static final String BING_ID = "bing_id_";

    /** The messages kept by their own fields, by body type. */
    private static final Map<BodyType, Class<? extends ChatPostMessage>> KEPT_BY_FIELDS = new HashMap<>();

    static {
        KEPT_BY_FIELDS.put(BodyType.ScheduleInvite, SchedulesInviteMessage.class);
        KEPT_BY_FIELDS.put(BodyType.ScheduleText, SchedulesTextMessage.class);
        KEPT_BY_FIELDS.put(BodyType.CalendarText, CalendarTextMessage.class);
    }

    @Override
    public void onCreate(SqliteDb sqliteDb) {
        sqliteDb.execSql("create table if not exists " + UNREAD_BING_TABLE + " ( " + BING_ID + " text primary key )");
    }

    @Override
    public void onUpgrade(SqliteDb sqliteDb, int oldVersion, int newVersion) {
        // Rerunning onCreate gives unread_bing_ to an upgraded database that lacks it, and does
        // nothing where the table exists.
        onCreate(sqliteDb);
    }

    public static String createTableSql(String tableName) {
        // msg_id_ is the key and is filled from deliveryId, so a chat's table holds one row for
        // each delivery id.
        return "create table if not exists " + tableName + " ( "
                + MSG_ID + " text primary key, "
                + FROM + " text, "
                + TO + " text, "
                + DELIVERY_TIME + " integer, "
                + BODY_TYPE + " text, "
                + STATUS + " integer, "
                + READ + " integer, "
                + SEARCHABLE_TEXT + " text, "
                + CONTENT + " text )";
    }

    public static ContentValues toContentValues(ChatPostMessage message) {
        ContentValues values = new ContentValues();
        values.put(MSG_ID, message.deliveryId);
        values.put(FROM, message.from);
        values.put(TO, message.to);
        values.put(DELIVERY_TIME, message.deliveryTime);
        // The enum's name is stored. A null body type stores null, and since KEPT_BY_FIELDS has no
        // null key, it takes the parser route when written.
        values.put(BODY_TYPE, null == message.mBodyType ? null : message.mBodyType.name());
        // chatStatus and read must be non-null; their int values are what fromCursor reads back.
        values.put(STATUS, message.chatStatus.intValue());
        values.put(READ, message.read.intValue());
        values.put(SEARCHABLE_TEXT, message.getSearchAbleString());
        if (KEPT_BY_FIELDS.containsKey(message.mBodyType)) {
            // a calendar helper's message has no chat body (getChatBody throws): its fields are kept
            values.put(CONTENT, new Gson().toJson(message));
            return values;
        }
        // The body map is copied before the put, so the message's own map does not gain the BODY
        // entry.
        Map<String, Object> json = new HashMap<>(message.getMessageBody());
        json.put(PostTypeMessage.BODY, message.getChatBody());
        values.put(CONTENT, ChatMessageParser.toJson(json));
        return values;
    }

    /** The message of the cursor's row; null when its json names no known chat message. */
    @Nullable
    public static ChatPostMessage fromCursor(Context context, Cursor cursor) {
        String content = cursor.getString(cursor.getColumnIndexOrThrow(CONTENT));
        // The route is chosen from the body_type_ column, not from the JSON, matching the choice
        // made in toContentValues.
        Class<? extends ChatPostMessage> kept = KEPT_BY_FIELDS.get(BodyType.toBodyType(cursor.getString(cursor.getColumnIndexOrThrow(BODY_TYPE))));
        PostTypeMessage parsed = null == kept ? ChatMessageParser.parse(content) : new Gson().fromJson(content, kept);
        // instanceof is false for null too, so a parse that yields nothing, or a post that is not
        // a chat message, returns null.
        if (!(parsed instanceof ChatPostMessage)) {
            return null;
        }
        ChatPostMessage message = (ChatPostMessage) parsed;
        // These columns override what the JSON held, so status, read state and delivery time can
        // change in their columns without rewriting content_.
        message.deliveryTime = cursor.getLong(cursor.getColumnIndexOrThrow(DELIVERY_TIME));
        message.chatStatus = ChatStatus.fromIntValue(cursor.getInt(cursor.getColumnIndexOrThrow(STATUS)));
        message.read = ReadStatus.fromIntValue(cursor.getInt(cursor.getColumnIndexOrThrow(READ)));
        return message;
    }
}
