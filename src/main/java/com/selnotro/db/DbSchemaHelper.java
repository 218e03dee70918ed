/*
 * Schema helpers for upgrade code: an open-helper base with no cursor factory, plus statements
 * that tolerate changes already applied.
 */
package com.selnotro.db;

import android.content.Context;

public abstract class DbSchemaHelper extends DbOpenHelper {
  public DbSchemaHelper(Context paramContext, String paramString, int paramInt) {
    super(paramContext, paramString, null, paramInt);
  }
  
  /**
   * Arguments ("user","age","integer") give "alter table user add column age integer". A
   * "duplicate column name" error is printed and ignored, so running an upgrade twice is harmless;
   * other errors are rethrown.
   */
  public static void addColumn(SqliteDb paramSqliteDb, String paramString1, String paramString2, String paramString3) {
    try {
      paramSqliteDb.execSql(String.format("alter table %s add column %s %s", new Object[] { paramString1, paramString2, paramString3 }));
      return;
    } catch (Exception exception) {
      exception.printStackTrace();
      if (!exception.getLocalizedMessage().contains("duplicate column name"))
        throw exception; 
      return;
    } 
  }
  
  public static void execSql(SqliteDb paramSqliteDb, String paramString) {
    paramSqliteDb.execSql(paramString);
  }
  
  /**
   * Same pattern for errors whose message contains "already exists".
   */
  public static void executeIgnoringExisting(SqliteDb paramSqliteDb, String paramString) {
    try {
      paramSqliteDb.execSql(paramString);
      return;
    } catch (Exception exception) {
      exception.printStackTrace();
      if (!exception.getLocalizedMessage().contains("already exists"))
        throw exception; 
      return;
    } 
  }
}
