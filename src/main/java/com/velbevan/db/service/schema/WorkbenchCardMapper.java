package com.velbevan.db.service.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selnotro.atwork.infrastructure.model.workbench.Workbench;
import com.selnotro.atwork.infrastructure.model.workbench.content.AdvertisementCache;
import com.selnotro.atwork.infrastructure.model.workbench.content.CardContent;
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchContent;
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchContentCallback;
import com.selnotro.db.SqliteDb;

import java.util.Arrays;
import java.util.List;

/**
 * The workbench_card_data_ table: a card's content as JSON, one row a content kind and timestamp.
 * A content carries no card or workbench id, so its kind and timestamp identify the row (a banner
 * card's cache is stamped with its card's id).
 */
public class WorkbenchCardMapper implements DbTableSchema {

    public static final String TABLE_NAME = "workbench_card_data_";
    public static final String TYPE = "type_";
    public static final String TIMESTAMP = "timestamp_";
    public static final String CONTENT = "content_";

    /** The kinds of content a row may hold, stored under their simple class names. */
    private static final List<Class<? extends CardContent>> CONTENT_TYPES = Arrays.asList(
            WorkbenchContent.class, WorkbenchContentCallback.class, AdvertisementCache.class);

    @Override
    public void onCreate(SqliteDb sqliteDb) {
        sqliteDb.execSql("create table " + TABLE_NAME + " ( "
                + TYPE + " text, "
                + TIMESTAMP + " integer, "
                + CONTENT + " text, "
                + "primary key ( " + TYPE + ", " + TIMESTAMP + " ) )");
    }

    @Override
    public void onUpgrade(SqliteDb sqliteDb, int oldVersion, int newVersion) {
    }

    public static ContentValues toContentValues(CardContent cardContent) {
        ContentValues values = new ContentValues();
        values.put(TYPE, cardContent.getClass().getSimpleName());
        values.put(TIMESTAMP, cardContent.getTimestamp());
        values.put(CONTENT, new Gson().toJson(cardContent));
        return values;
    }

    /**
     * The row's content, or null when its kind is unknown or its JSON doesn't read. The row
     * names no workbench, so the workbench doesn't choose rows.
     */
    public static CardContent fromCursor(Cursor cursor, Workbench workbench) {
        String type = cursor.getString(cursor.getColumnIndexOrThrow(TYPE));
        for (Class<? extends CardContent> contentType : CONTENT_TYPES) {
            if (contentType.getSimpleName().equals(type)) {
                try {
                    return new Gson().fromJson(cursor.getString(cursor.getColumnIndexOrThrow(CONTENT)), contentType);
                } catch (JsonParseException e) {
                    return null;
                }
            }
        }
        return null;
    }
}
