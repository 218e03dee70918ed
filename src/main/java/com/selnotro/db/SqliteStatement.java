/*
 * Wraps a compiled platform statement so that callers bind strings, execute and close through this
 * type.
 */
package com.selnotro.db;

import android.database.sqlite.SQLiteStatement;

public class SqliteStatement {
  public SQLiteStatement statement;
  
  public SqliteStatement(SQLiteStatement paramSQLiteStatement) {
    this.statement = paramSQLiteStatement;
  }
  
  /**
   * Bind indices start at 1.
   */
  public void bindString(int paramInt, String paramString) {
    this.statement.bindString(paramInt, paramString);
  }
  
  public void clearBindings() {
    this.statement.clearBindings();
  }
  
  public void close() {
    this.statement.close();
  }
  
  public void execute() {
    this.statement.execute();
  }
}
