package com.velbevan.db.service.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.schema.ChatPostMapper;

import java.util.HashSet;
import java.util.Set;

/**
 * The bings (and bing replies) not yet read or confirmed on this device: table unread_bing_, one row
 * an id (see ChatPostMapper). The bing list keeps an unread bing whatever its age.
 */
public class BingUnreadDao extends BaseDao {

    private static final BingUnreadDao instance = new BingUnreadDao();

    public static BingUnreadDao getInstance() {
        return instance;
    }

    private static void ensureTable() {
        getWritableDatabase().execSql("create table if not exists " + ChatPostMapper.UNREAD_BING_TABLE
                + " ( " + ChatPostMapper.BING_ID + " text primary key )");
    }

    public void addUnread(String id) {
        ensureTable();
        ContentValues values = new ContentValues();
        values.put(ChatPostMapper.BING_ID, id);
        getWritableDatabase().insertWithOnConflict(ChatPostMapper.UNREAD_BING_TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public boolean isUnread(String id) {
        ensureTable();
        try (Cursor cursor = getReadableDatabase().rawQuery("select 1 from " + ChatPostMapper.UNREAD_BING_TABLE
                + " where " + ChatPostMapper.BING_ID + " = ?", new String[]{id})) {
            return cursor.moveToNext();
        }
    }

    public Set<String> queryUnreadIds() {
        ensureTable();
        Set<String> ids = new HashSet<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("select " + ChatPostMapper.BING_ID + " from " + ChatPostMapper.UNREAD_BING_TABLE, new String[0])) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        return ids;
    }

    /** The ids read in the bing room of bingId (acknowledged ones) are read now. */
    public void removeUnreadBatch(String bingId, Set<String> ids) {
        ensureTable();
        for (String id : ids) {
            getWritableDatabase().delete(ChatPostMapper.UNREAD_BING_TABLE, ChatPostMapper.BING_ID + " = ?", new String[]{id});
        }
    }

    /** The bing itself is read (or confirmed). */
    public void clearRoomUnread(String bingId) {
        ensureTable();
        getWritableDatabase().delete(ChatPostMapper.UNREAD_BING_TABLE, ChatPostMapper.BING_ID + " = ?", new String[]{bingId});
    }
}
