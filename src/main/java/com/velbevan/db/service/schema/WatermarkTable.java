/*
 * Stores watermark settings as (source id, type) pairs in watermark_, turning each Watermark into
 * one row and back.
 */
package com.velbevan.db.service.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.Watermark;
import com.selnotro.db.SqliteDb;

/**
 * The watermark_ table: one row a source and watermark type.
 */
public class WatermarkTable implements DbTableSchema {

    public static final String TABLE_NAME = "watermark_";
    public static final String SOURCE_ID = "source_id_";
    public static final String TYPE = "type_";

    @Override
    public void onCreate(SqliteDb sqliteDb) {
        // The key is the pair, so one source may hold several types but each type only once.
        sqliteDb.execSql("create table " + TABLE_NAME + " ( "
                + SOURCE_ID + " text, "
                + TYPE + " integer, "
                + "primary key ( " + SOURCE_ID + ", " + TYPE + " ) )");
    }

    @Override
    public void onUpgrade(SqliteDb sqliteDb, int oldVersion, int newVersion) {
    }

    public static ContentValues toContentValues(Watermark watermark) {
        ContentValues values = new ContentValues();
        values.put(SOURCE_ID, watermark.sourceId);
        // Type goes out through toInt and back through Watermark.Type.fromInt, so the two must
        // stay inverse; a null type fails here with a NullPointerException.
        values.put(TYPE, watermark.type.toInt());
        return values;
    }

    public static Watermark fromCursor(Cursor cursor) {
        return new Watermark(cursor.getString(cursor.getColumnIndexOrThrow(SOURCE_ID)),
                Watermark.Type.fromInt(cursor.getInt(cursor.getColumnIndexOrThrow(TYPE))));
    }
}
