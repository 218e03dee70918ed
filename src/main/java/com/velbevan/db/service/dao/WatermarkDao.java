/*
 * Keeps watermark settings in watermark_, looked up and deleted by source id and type, behind one
 * shared instance. Types are handled as ints: callers pass the enum's int form, and queries bind
 * it as text through String.valueOf.
 */
package com.velbevan.db.service.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.schema.WatermarkTable;
import com.selnotro.atwork.infrastructure.model.Watermark;
import com.selnotro.db.SqliteDb;

public class WatermarkDao extends BaseDao {

    private static final WatermarkDao instance = new WatermarkDao();

    public static final WatermarkDao getInstance() {
        return instance;
    }

    /**
     * Converts the watermark's type to its int form and delegates, so it acts on every row with
     * that source and type.
     */
    public int countWatermark(Watermark watermark) {
        return countBySourceAndType(watermark.sourceId, watermark.type.toInt());
    }

    // deletes the matching rows and returns how many were removed
    public int countBySourceAndType(final String sourceId, int type) {
        SqliteDb db = getWritableDb();
        String whereClause = "source_id_ = ? and type_ = ?";
        String[] whereArgs = new String[]{sourceId, String.valueOf(type)};
        return db.delete("watermark_", whereClause, whereArgs);
    }

    /**
     * Passes an empty string as the null-column hack and replaces any row that conflicts on the
     * table's key. Returns the row id, which is -1 when insertWithOnConflict reports a failure.
     */
    public long saveWatermark(Watermark watermark) {
        SqliteDb db = getWritableDb();
        long id = db.insertWithOnConflict("watermark_", "",
                WatermarkTable.toContentValues(watermark), SQLiteDatabase.CONFLICT_REPLACE);
        return id;
    }

    /**
     * Returns null when the cursor is null or empty, and otherwise the first row. String.valueOf
     * turns a null sourceId into the text "null", so such a call searches for that literal text
     * instead of failing.
     */
    @Nullable
    public Watermark getWatermark(String sourceId, int type) {

        SqliteDb db = getReadableDb();
        Cursor cursor = db.rawQuery("select * from watermark_ where source_id_ = ? and type_ = ?", new String[]{
                    String.valueOf(sourceId), String.valueOf(type)
        });
        if(cursor == null) {
            return null;
        }
        if(cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        Watermark watermark = WatermarkTable.fromCursor(cursor);
        cursor.close();
        return watermark;
    }
}
