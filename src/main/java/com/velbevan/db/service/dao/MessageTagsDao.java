/*
 * Persists MessageTags rows in the message_tags_ table through a shared public instance. saveTags
 * upserts a batch inside one transaction, clearTags removes every row, and queryTagsByApp reads
 * back the tags of one app.
 */
package com.velbevan.db.service.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.schema.MessageTagsMapper;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.db.DbTableUtils;
import com.selnotro.db.SqliteDb;
import com.w6s.module.MessageTags;

import java.util.ArrayList;
import java.util.List;

/**
 * Both reads and writes use the BaseDao databases.
 */
public class MessageTagsDao extends DbTableUtils {
  public static MessageTagsDao instance = new MessageTagsDao();

  public static MessageTagsDao getInstance(){
    return instance;
  }

  /**
   * Upserts with CONFLICT_REPLACE; the insert result is ignored, so failures show only as
   * exceptions.
   */
  private void insertTag(MessageTags tags){
    BaseDao.getWritableDb().insertWithOnConflict("message_tags_",null,MessageTagsMapper.toContentValues(tags),SQLiteDatabase.CONFLICT_REPLACE);

  }
  @Override
  public SqliteDb getReadDatabase() {
    return BaseDao.getReadableDb();
  }

  @Override
  public SqliteDb getWriteDatabase() {
    return BaseDao.getWritableDb();
  }

  /**
   * Inserts each tag inside one transaction. An exception is printed and returns false, and the
   * transaction is then ended in finally without being marked successful.
   */
  public boolean saveTags(List<MessageTags> tags){

    SqliteDb sqliteDb = BaseDao.getWritableDb();
    try {
      sqliteDb.beginTransaction();

      for (MessageTags t:tags){
        insertTag(t);
      }

      sqliteDb.setTransactionSuccessful();
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    } finally {
      sqliteDb.endTransaction();
    }

    return true;
  }

  /**
   * A null where clause deletes every row in the table.
   */
  public void clearTags(){
    BaseDao.getWritableDb().delete("message_tags_",null,null);
  }

  /**
   * Matches on the app's appId, domainId and orgId together. The count check has to come before
   * the do-while, because that loop maps the current row before advancing, which needs a row to
   * exist.
   */
  public List<MessageTags> queryTagsByApp(App app){
    Cursor cursor = BaseDao.getReadableDb().rawQuery("select * from message_tags_ where app_id_ = ? and domain_id_ = ? and org_id_ = ?" ,
        new String[]{app.appId,app.domainId,app.orgId});
    List<MessageTags> tags = new ArrayList<>();
    if (cursor != null) {
      cursor.moveToFirst();
      if (cursor.getCount() == 0) {
        cursor.close();
        return tags;
      }
      do {
        MessageTags tag = MessageTagsMapper.fromCursor(cursor);
        tags.add(tag);
      } while (cursor.moveToNext());
      cursor.close();
    }
    return tags;
  }

}
