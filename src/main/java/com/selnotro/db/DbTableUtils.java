/*
 * Table helpers that build SQL list literals, delete whole tables and check whether a table
 * exists, with subclasses supplying the read and write databases.
 */
package com.selnotro.db;

import android.database.Cursor;

import com.selnotro.db.util.DbListUtil;

import java.util.List;

public abstract class DbTableUtils {
  /**
   * Arguments ("main","user") give "main.user".
   */
  public static String qualifyName(String paramString1, String paramString2) {
    return paramString1 + "." + paramString2;
  }
  
  /**
   * A list of "a" and "b" gives "'a','b'", and an empty list gives "". Each value is put between
   * quotes as it is.
   */
  public static String quoteAndJoin(List<String> paramList) {
    StringBuilder stringBuilder = new StringBuilder();
    for (int i = 0; i < paramList.size(); i++) {
      if (i == paramList.size() - 1) {
        stringBuilder.append("'");
        stringBuilder.append(paramList.get(i));
        stringBuilder.append("'");
      } else {
        stringBuilder.append("'");
        stringBuilder.append(paramList.get(i));
        stringBuilder.append("',");
      } 
    } 
    return stringBuilder.toString();
  }
  
  public static String quoteValues(String paramString) {
    return quoteAndJoin(DbListUtil.toList(paramString));
  }
  
  public static String quoteValues(List<String> paramList) {
    return quoteAndJoin(paramList);
  }
  
  /**
   * If the delete throws, endTransaction runs without success being set, so the change rolls back
   * and the exception propagates; otherwise the result is true.
   */
  public static boolean deleteAll(String paramString, SqliteDb sqliteDb) {
    try {
      sqliteDb.beginTransaction();
      sqliteDb.execSql("delete from " + paramString);
      sqliteDb.setTransactionSuccessful();
    } finally {
      sqliteDb.endTransaction();
    } 
    return true;
  }
  
  public boolean clearTable(String paramString) {
    return deleteAll(paramString, getWriteDatabase());
  }
  
  public abstract SqliteDb getReadDatabase();
  
  public abstract SqliteDb getWriteDatabase();
  
  public boolean tableExists(String paramString) {
    String[] arrayOfString = new String[1];
    arrayOfString[0] = paramString;
    Cursor cursor = null;
    try {
      SqliteDb sqliteDb = getReadDatabase();
      // The name is bound as an argument; the result is true when at least one row matches, and
      // the cursor is closed on every path.
      cursor = sqliteDb.rawQuery("select name from sqlite_master where type = 'table' and name = ?", arrayOfString);
      return cursor.moveToNext();
    } finally {
      if (cursor != null)
        cursor.close(); 
    } 
  }
}
