/*
 * Defines the favorite_tag_ table, which is created directly on a fresh database or during an
 * upgrade from a version below 22, and maps between its tag name column and FavoriteTag objects or
 * ContentValues.
 */
package com.velbevan.db.service.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.db.SqliteDb;
import com.w6s.model.favorite.FavoriteTag;

public class FavoriteTagSchema implements DbTableSchema {
    private static final String COLUMN_TAG_NAME = "tag_name_";

    @Override
    public void onUpgrade(SqliteDb sqliteDb, int oldVersion, int newVersion) {
        // 22  新增收藏标签表
        if (oldVersion < 22) {
            String contactCollTable = "create table favorite_tag_ ( "
                    + COLUMN_TAG_NAME        + " text ,"
                    + "extension1_"          + " text ,"
                    + "extension2_"          + " text  "
                    + ") ";
            // Any failure of the CREATE during upgrade, such as the table already existing, is
            // printed and swallowed, so onUpgrade still returns normally.
            try {
                sqliteDb.execSql(contactCollTable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(SqliteDb sqliteDb) {
        String contactCollTable = "create table favorite_tag_ ( "
                + COLUMN_TAG_NAME        + " text ,"
                + "extension1_"          + " text ,"
                + "extension2_"          + " text  "
                + ") ";

        sqliteDb.execSql(contactCollTable);
    }

    /**
     * Returns null when the cursor has no tag_name_ column; otherwise wraps the current row's tag
     * name, which may itself be null.
     */
    public static FavoriteTag fromCursor(Cursor cursor) {
        int tagNameIndex = cursor.getColumnIndex(COLUMN_TAG_NAME);
        if (tagNameIndex != -1) {
            return new FavoriteTag(cursor.getString(tagNameIndex));
        }
        return null;
    }

    public static ContentValues toContentValues(String tag) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_TAG_NAME, tag);
        return contentValues;
    }
}
