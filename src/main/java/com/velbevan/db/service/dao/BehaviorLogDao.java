/*
 * Stores behavior log records in the log_ table through static methods. Single-row helpers insert
 * a log, set its end time or mark it uploaded. The batch methods wrap those helpers in one
 * transaction and return false on any exception. Queries map rows with BehaviorLogTable.fromCursor
 * and drop rows it maps to null. Two methods delete stale rows by time, and one sums today's
 * client-visit durations.
 */
package com.velbevan.db.service.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.schema.BehaviorLogTable;
import com.selnotro.atwork.infrastructure.model.log.behavior.BehaviorLog;
import com.selnotro.atwork.infrastructure.model.log.behavior.Status;
import com.selnotro.atwork.infrastructure.model.log.behavior.Type;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil2;
import com.selnotro.db.DbTableUtils;
import com.selnotro.db.SqliteDb;

import java.util.ArrayList;
import java.util.List;

public class BehaviorLogDao extends BaseDao {

  /**
   * Inserts each log inside one transaction, then writes all of them, one per line, to the
   * logBehavior tag. Per-row insert results are not checked, so only an exception yields false.
   */
  public static boolean saveBehaviorLogs(List<BehaviorLog> logs) {
    SqliteDb sqliteDb = getWritableDb();
    try {
      sqliteDb.beginTransaction();

      StringBuilder sb = new StringBuilder();
      for (BehaviorLog log : logs) {
        sb.append(log).append("\n");
        insertLog(log);
      }
      LogUtil2.log("logBehavior", "logItems -> " + sb.toString());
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
   * Sets end_ for each log by id inside one transaction.
   */
  public static boolean updateLogEndTimes(List<BehaviorLog> logs) {
    SqliteDb sqliteDb = getWritableDb();

    try {
      sqliteDb.beginTransaction();

      for (BehaviorLog log : logs) {
        updateLogEnd(log);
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
   * Sets uploaded_ to 1 for each log inside one transaction.
   */
  public static boolean markLogsUploaded(List<BehaviorLog> logs) {
    SqliteDb sqliteDb = getWritableDb();

    try {

      sqliteDb.beginTransaction();

      for (BehaviorLog log : logs) {
        markLogUploaded(log);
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
   * Deletes LOCAL-status rows that began more than a month ago, and returns true when at least one
   * row was removed.
   */
  public static boolean hasUnfinishedLocalLogs() {
    return 0 < getWritableDb().delete("log_", "begin_ < ? and status = ?", new String[]{"" + DateTimeUtil.getOneMonthAgo(), Status.LOCAL.toString() });
  }

  /**
   * Deletes rows already marked uploaded (uploaded_ = 1) that began before the start of today, and
   * returns true when any row was removed.
   */
  public static boolean hasUnuploadedLogs() {
    return 0 < getWritableDb().delete("log_", "begin_ < ? and uploaded_ = ?", new String[]{"" + DateTimeUtil.getTodayStart(), "1" });
  }

  /**
   * Sums endTime minus startTime over CLIENT_VISIT logs that ended at or after the start of today;
   * rows with endTime -1 are skipped. Example: logs spanning 1000 to 4000 and 5000 to 6500 give
   * 4500.
   */
  public static long sumClientVisitDuration() {

    List<BehaviorLog> logs = new ArrayList<>();

    SqliteDb readableDatabase = getReadableDb();

    Cursor cursor = null;
    try {
      String sql = "select * from log_ where end_ >= ? and type_= ? order by end_ asc";
      cursor = readableDatabase.rawQuery(sql, new String[]{ "" + DateTimeUtil.getTodayStart(), Type.CLIENT_VISIT.toString() });

      while (cursor.moveToNext()) {
        BehaviorLog log = BehaviorLogTable.fromCursor(cursor);
        if (null != log) {
          logs.add(log);
        }
      }
    } finally {
      if (null != cursor) {
        cursor.close();
      }
    }

    long duration = 0;
    for (BehaviorLog log : logs) {
      if (-1 == log.endTime) {
        continue;
      }

      duration += (log.endTime - log.startTime);
    }

    return duration;

  }


  /**
   * Upserts one row, replacing it on conflict; false means the insert returned -1.
   */
  public static boolean insertLog(BehaviorLog log) {
    long result = getWritableDb().insertWithOnConflict("log_",null,BehaviorLogTable.toContentValues(log),SQLiteDatabase.CONFLICT_REPLACE);

    return result != -1;
  }

  /**
   * True when any CLIENT_CLICK row has a day_ equal to today's date. Today's date is the
   * offset-adjusted current time formatted as yyyy-MM-dd.
   */
  public static boolean hasClickToday() {
    String dayKey = DateTimeUtil.formatDate(DateTimeUtil.getCurrentTimeWithOffset(), "yyyy-MM-dd");
    String sql = "select count(*) as count from log_ where type_ = ? and day_ = ?";

    int count = 0;
    Cursor cursor = null;
    try {
      cursor = getReadableDb().rawQuery(sql, new String[]{ Type.CLIENT_CLICK.toString(), dayKey });
      if (cursor.moveToNext()) {
        count = cursor.getInt(cursor.getColumnIndex("count"));
      }
    } finally {
      if (null != cursor) {
        cursor.close();
      }
    }

    return 0 < count;
  }

  /**
   * Returns logs of one type, newest first; a bound of zero or less is left out. Example: fromTime
   * 100 and endTime 0 give "... and begin_ >= 100 order by begin_ desc".
   */
  public static List<BehaviorLog> queryLogs(String type, final long fromTime, final long endTime) {
    String sql = "select * from log_ where type_= " + DbTableUtils.quoteValues(type);
    if (0 < fromTime) {
      sql += " and begin_ >= " + fromTime;
    }

    if (0 < endTime) {
      sql += " and begin_ <= " + endTime;
    }

    sql += " order by begin_ desc";

    List<BehaviorLog> logs = new ArrayList<>();
    Cursor cursor = null;
    try {
      cursor = getReadableDb().rawQuery(sql, new String[] {});

      while (cursor.moveToNext()) {
        BehaviorLog log = BehaviorLogTable.fromCursor(cursor);
        if (null != log) {
          logs.add(log);
        }
      }
    } finally {
      if (null != cursor) {
        cursor.close();
      }
    }

    return logs;
  }

  /**
   * Returns at most 100 logs, newest first. Each began at or before endTime, is not yet uploaded,
   * and has a status other than LOCAL.
   */
  public static List<BehaviorLog> queryLogsToUpload(Context context, final long endTime) {
    final long endAt = endTime;
    String sql = "select * from log_ where begin_ <= " + endAt + " and uploaded_ = 0 and status != '" + Status.LOCAL.toString() + "' " + "order by begin_ desc limit 100 offset 0 ";

    List<BehaviorLog> logs = new ArrayList<>();
    Cursor cursor = null;

    try {
      cursor = getReadableDb().rawQuery(sql, new String[]{});

      while (cursor.moveToNext()) {
        BehaviorLog log = BehaviorLogTable.fromCursor(cursor);
        if (null != log) {
          logs.add(log);
        }
      }
    } finally {
      if (null != cursor) {
        cursor.close();
      }
    }
    return logs;
  }

  public static boolean updateLogEnd(BehaviorLog log) {
    return updateLogEndById(log.id, log.endTime);
  }

  /**
   * The end time is bound as its decimal string, and the method always returns true.
   */
  public static boolean updateLogEndById(String logId, final long logEndTime) {
    getWritableDb().execSQL("update log_ set end_ = ? where id_ = ?", new String[]{logEndTime + "", logId });
    return true;
  }

  public static boolean markLogUploaded(BehaviorLog log) {
    getWritableDb().execSQL("update log_ set uploaded_ = ? where id_ = ?", new String[]{"1", log.id });
    return true;
  }


}
