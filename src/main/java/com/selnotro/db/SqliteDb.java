/*
 * Thin wrapper over the platform SQLiteDatabase. Every instance method forwards to the held
 * database, and the static factories open a database by name in the app context or by file and
 * wrap it. DbOpenHelper and DbTableUtils pass this type around instead of the platform class.
 */
package com.selnotro.db;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class SqliteDb {
  /**
   * Public and reassignable; every call goes to whichever database is set here.
   */
  public SQLiteDatabase database;
  
  public SqliteDb(SQLiteDatabase paramSQLiteDatabase) {
    this.database = paramSQLiteDatabase;
  }
  
  @TargetApi(16)
  public static boolean deleteDatabaseFile(File paramFile) {
    return SQLiteDatabase.deleteDatabase(paramFile);
  }
  
  public static void prepare(Context paramContext) {}
  
  public static SqliteDb openDatabase(Context paramContext, String paramString1, String paramString2, SQLiteDatabase.CursorFactory paramCursorFactory) {
    // Mode 0 is Context.MODE_PRIVATE; the database is created if missing.
    return new SqliteDb(paramContext.openOrCreateDatabase(paramString1, 0, paramCursorFactory));
  }
  
  public static SqliteDb openDatabaseFile(File paramFile, String paramString, SQLiteDatabase.CursorFactory paramCursorFactory) {
    return new SqliteDb(SQLiteDatabase.openOrCreateDatabase(paramFile, paramCursorFactory));
  }
  
  /**
   * Pair with setTransactionSuccessful and endTransaction: ending without marking success rolls
   * the changes back.
   */
  public void beginTransaction() {
    this.database.beginTransaction();
  }
  
  public void close() {
    this.database.close();
  }
  
  public SqliteStatement compileStatement(String paramString) {
    return new SqliteStatement(this.database.compileStatement(paramString));
  }
  
  public int delete(String paramString1, String paramString2, String[] paramArrayOfString) {
    return this.database.delete(paramString1, paramString2, paramArrayOfString);
  }
  
  public void endTransaction() {
    this.database.endTransaction();
  }
  
  public void execSql(String paramString) {
    this.database.execSQL(paramString);
  }
  
  public void execSQL(String paramString) {
    execSql(paramString);
  }
  
  /**
   * Arguments are bound in order to the statement's placeholders.
   */
  public void execSQL(String paramString, Object[] paramArrayOfObject) {
    execSqlWithArgs(paramString, paramArrayOfObject);
  }
  
  public void execSqlWithArgs(String paramString, Object[] paramArrayOfObject) {
    this.database.execSQL(paramString, paramArrayOfObject);
  }
  
  public int getVersion() {
    return this.database.getVersion();
  }
  
  /**
   * Returns the new row id, or -1 on error.
   */
  public long insert(String paramString1, String paramString2, ContentValues paramContentValues) {
    return this.database.insert(paramString1, paramString2, paramContentValues);
  }
  
  public long insertWithOnConflict(String paramString1, String paramString2, ContentValues paramContentValues, int paramInt) {
    return this.database.insertWithOnConflict(paramString1, paramString2, paramContentValues, paramInt);
  }
  
  /**
   * The caller owns the returned cursor and must close it.
   */
  public Cursor rawQuery(String paramString, String[] paramArrayOfString) {
    return this.database.rawQuery(paramString, paramArrayOfString);
  }
  
  public Cursor query(String paramString1, String[] paramArrayOfString1, String paramString2, String[] paramArrayOfString2, String paramString3, String paramString4, String paramString5) {
    return this.database.query(paramString1, paramArrayOfString1, paramString2, paramArrayOfString2, paramString3, paramString4, paramString5);
  }
  
  /**
   * Inserts the row, or replaces an existing row that conflicts on a unique key.
   */
  public long replace(String paramString1, String paramString2, ContentValues paramContentValues) {
    return this.database.replace(paramString1, paramString2, paramContentValues);
  }
  
  public void setTransactionSuccessful() {
    this.database.setTransactionSuccessful();
  }
  
  public void setVersion(int paramInt) {
    this.database.setVersion(paramInt);
  }
  
  /**
   * Returns the number of rows changed.
   */
  public int update(String paramString1, ContentValues paramContentValues, String paramString2, String[] paramArrayOfString) {
    return this.database.update(paramString1, paramContentValues, paramString2, paramArrayOfString);
  }
  
  public int updateWithOnConflict(String paramString1, ContentValues paramContentValues, String paramString2, String[] paramArrayOfString, int paramInt) {
    return this.database.updateWithOnConflict(paramString1, paramContentValues, paramString2, paramArrayOfString, paramInt);
  }
}
