/*
 * Keeps the ids of favorited messages in bing_message_favor_ through one shared instance. addFavor
 * stores an id, isFavored checks for it, and listFavors returns every stored id.
 */
package com.velbevan.db.service.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.schema.BingMessageFavorTable;
import com.selnotro.db.SqliteDb;

import java.util.ArrayList;
import java.util.List;

public class BingFavorDao extends BaseDao {
  private static BingFavorDao instance = new BingFavorDao();

  private BingFavorDao() {
  }

  public static BingFavorDao getInstance() {
    return instance;
  }

  /**
   * True when at least one row has this msgId; a null cursor counts as not favored.
   */
  public boolean isFavored(String msgId) {

    SqliteDb readableDatabase = getWritableDb();

    Cursor cursor = readableDatabase.rawQuery("select * from bing_message_favor_ where msg_id_ = ?", new String[]{msgId});
    if (null == cursor) {
      return false;
    }
    boolean result = cursor.moveToFirst();
    cursor.close();

    return result;
  }

  /**
   * Upserts the id with CONFLICT_REPLACE; only a -1 result from the insert reports failure.
   */
  public boolean addFavor(String msgId) {

    SqliteDb sqliteDb = getWritableDb();

    long result = sqliteDb.insertWithOnConflict("bing_message_favor_",null,BingMessageFavorTable.toContentValues(msgId),SQLiteDatabase.CONFLICT_REPLACE);

    return -1 != result;
  }

  public List<String> listFavors() {
    SqliteDb sqliteDb = getWritableDb();

    List<String> msgIds = new ArrayList<>();
    // No order by clause is given, so the ids come back in whatever order SQLite scans the table.
    Cursor cursor = sqliteDb.rawQuery("select * from bing_message_favor_", null);
    if (null == cursor) {
      return msgIds;
    }

    while (cursor.moveToNext()) {
      String msgId = BingMessageFavorTable.readMsgId(cursor);
      msgIds.add(msgId);
    }

    cursor.close();
    return msgIds;
  }
}
