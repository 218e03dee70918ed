/*
 * Defines the favorites_ table and converts Favorite objects to and from its rows. toContentValues
 * writes each getter's value under a fixed column name, with the two string lists as JSON text and
 * a boolean as 1 or 0. fromCursor reads one row back through two small helpers, string and list,
 * and passes the values to the Favorite constructor in positional order. One constructor argument
 * is not read from a column but rebuilt from the message id, date, type and body. The argument
 * order and the column order in the puts must therefore match the constructor exactly.
 */
package com.velbevan.db.service.schema;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.infrastructure.utils.ChatMessageParser;
import com.selnotro.db.SqliteDb;
import com.w6s.model.favorite.Favorite;

import java.util.ArrayList;
import java.util.List;

/**
 * The favorites: one row a favorited message (message_id_ is the key), under the favorite's id.
 * Tags and media ids are json lists; disabled_ marks a favorite taken away (0 or 1). The
 * favorite's message is read back from its body and type.
 */
public class FavoriteTable implements DbTableSchema {

    public static final String TABLE_NAME = "favorites_";

    /**
     * Built once and shared by every list read, so each call does not create a new TypeToken
     * subclass.
     */
    private static final java.lang.reflect.Type STRING_LIST = new TypeToken<List<String>>() {}.getType();

    @Override
    public void onCreate(SqliteDb sqliteDb) {
        // message_id_ is the only key; fav_id_ carries no constraint and may repeat across rows.
        sqliteDb.execSql("create table " + TABLE_NAME + " ( "
                + "fav_id_ text, message_id_ text primary key, type_ text, date_ integer, source_id_ text, source_domain_ text, "
                + "source_name_ text, source_type_ text, body_ text, tags_ text, body_string_ text, searchable_ text, "
                + "disabled_ integer, cost_ integer, media_ids_ text, comment_ text )");
    }

    @Override
    public void onUpgrade(SqliteDb sqliteDb, int oldVersion, int newVersion) {
    }

    public static ContentValues toContentValues(Favorite favorite) {
        ContentValues values = new ContentValues();
        // Column names are written as literals here and in fromCursor, so a renamed column must
        // change in all three places.
        values.put("fav_id_", favorite.getFavoriteId());
        values.put("message_id_", favorite.getOwnerId());
        values.put("type_", favorite.getTitle());
        values.put("date_", favorite.getCreatedTime());
        values.put("source_id_", favorite.getBody());
        values.put("source_domain_", favorite.getOrigin());
        values.put("source_name_", favorite.getSubject());
        values.put("source_type_", favorite.getOriginId());
        values.put("body_", favorite.getExtra());
        // The list is written as JSON; a null list becomes the text null, which list() later turns
        // into an empty list.
        values.put("tags_", new Gson().toJson(favorite.getTags()));
        values.put("body_string_", favorite.getRemark());
        values.put("searchable_", favorite.getNote());
        // The boolean is stored as an integer: true becomes 1 and false becomes 0.
        values.put("disabled_", favorite.isPinned() ? 1 : 0);
        values.put("cost_", favorite.getTimestamp());
        values.put("media_ids_", new Gson().toJson(favorite.getMediaIds()));
        values.put("comment_", favorite.getComment());
        return values;
    }

    /** The favorite of the cursor's row, moving to the first row when the cursor is before it; null when there is none. */
    @Nullable
    public static Favorite fromCursor(Cursor cursor) {
        // A cursor still before its first row is stepped onto that row, and an empty cursor then
        // gives null; a cursor already on a row is read where it stands, so a caller's moveToNext
        // loop reads each row in turn.
        if (cursor.isBeforeFirst() && !cursor.moveToNext()) {
            return null;
        }
        String messageId = string(cursor, "message_id_");
        // date, messageId, type and body are read into locals because each is used twice: once as
        // a constructor argument and once for the search text.
        long date = cursor.getLong(cursor.getColumnIndexOrThrow("date_"));
        String type = string(cursor, "type_");
        String body = string(cursor, "body_");
        // The tenth argument comes from ChatMessageParser.buildSearchText, not from a stored
        // column; the flag column is read with 0 !=, so any non-zero value such as 2 gives true.
        return new Favorite(string(cursor, "fav_id_"), messageId, type, date, string(cursor, "source_id_"),
                string(cursor, "source_domain_"), string(cursor, "source_name_"), string(cursor, "source_type_"), body,
                ChatMessageParser.buildSearchText(messageId, date, type, body), list(cursor, "tags_"), string(cursor, "body_string_"),
                string(cursor, "searchable_"), 0 != cursor.getInt(cursor.getColumnIndexOrThrow("disabled_")),
                cursor.getLong(cursor.getColumnIndexOrThrow("cost_")), list(cursor, "media_ids_"), string(cursor, "comment_"));
    }

    /**
     * Looks a column up by name on each call; a missing column throws IllegalArgumentException.
     */
    private static String string(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * Never returns null: a NULL column or the text null becomes a new empty list, and ["a"]
     * becomes a list holding a.
     */
    private static List<String> list(Cursor cursor, String column) {
        List<String> list = new Gson().fromJson(string(cursor, column), STRING_LIST);
        return null == list ? new ArrayList<>() : list;
    }
}
