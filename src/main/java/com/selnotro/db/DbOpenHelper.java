/*
 * Bridges SQLiteOpenHelper to the SqliteDb wrapper: creation, upgrade and read/write access wrap
 * the platform database, so subclasses only see SqliteDb.
 */
package com.selnotro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DbOpenHelper extends SQLiteOpenHelper {
  public DbOpenHelper(Context paramContext, String paramString, SQLiteDatabase.CursorFactory paramCursorFactory, int paramInt) {
    super(paramContext, paramString, paramCursorFactory, paramInt);
  }
  
  public abstract void createTables(SqliteDb paramSqliteDb);
  
  /**
   * Each call wraps the helper's database in a new SqliteDb.
   */
  public SqliteDb readableDb(String paramString) {
    return new SqliteDb(super.getReadableDatabase());
  }
  
  public abstract void upgradeTables(SqliteDb paramSqliteDb, int paramInt1, int paramInt2);
  
  public SqliteDb writableDb(String paramString) {
    return new SqliteDb(super.getWritableDatabase());
  }
  
  @Override
  public void onCreate(SQLiteDatabase paramSQLiteDatabase) {
    createTables(new SqliteDb(paramSQLiteDatabase));
  }
  
  @Override
  public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {
    // The old and new versions are passed on in that order.
    upgradeTables(new SqliteDb(paramSQLiteDatabase), paramInt1, paramInt2);
  }
}
