/*
 * Writes rows to and reads rows from the RecentCalls table of the local database. Each call opens
 * a fresh DatabaseHelper and closes the database before returning. Queries filter by account and
 * by a service type of "3" or "2" chosen by CommonUtils2, keep only the last maxSize rows, and map
 * them to RecentCallsBean objects by column name.
 */
package com.talnolin.cloundlink.utils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talnolin.cloundlink.bean.contact.RecentCallsBean;
import com.talnolin.cloundlink.db.DatabaseHelper;
import com.talnolin.cloundlink.modulev2.session.LoginStateManager;

import java.util.ArrayList;
import java.util.List;

public class RecentCallsDao {

    public static long insertRecentCall(Context ctx, ContentValues cv) {
        // SQLiteOpenHelper compares this version with the stored one to decide whether onUpgrade
        // or onDowngrade runs on open.
        DatabaseHelper dh = new DatabaseHelper(ctx, "cloundlink.db", null, 15);
        SQLiteDatabase sd = dh.getWritableDatabase();
        // Returns the new row id, or -1 when SQLite rejects the row, since insert reports errors
        // instead of throwing.
        long ret = sd.insert("RecentCalls", null, cv);
        sd.close();
        return ret;
    }

    /**
     * 把查询的数据放到最近通话List里
     *
     * @param ctx 上下文
     * @param account 账号
     * @param maxSize 最多返回的条数（取最后的记录）
     * @return 最近通话List
     */
    public static List<RecentCallsBean> queryRecentCalls(Context ctx, String account, int maxSize) {
        List<RecentCallsBean> list = new ArrayList<>();
        List<RecentCallsBean> recentCalls = null;

        DatabaseHelper dh = new DatabaseHelper(ctx, "cloundlink.db", null, 15);
        SQLiteDatabase sd = dh.getWritableDatabase();
        // No ORDER BY is given, so "last" means last in the order SQLite returns the rows.
        Cursor cursor = sd.query("RecentCalls", null, "account =? and serviceType=?", new String[]{account, com.talnolin.cloundlink.utils.CommonUtils2.isServiceTypeThree() ? "3" : "2"}, null, null, null);
        if (cursor.getCount() > 0) {
            recentCalls = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                recentCalls.add(cursorToRecentCall(cursor));
            }

            // Keeps the tail: 25 rows with maxSize 10 returns rows 15 to 24. A maxSize of zero
            // gives an empty list, and a negative one makes subList throw.
            if (recentCalls.size() > maxSize) {
                list.addAll(recentCalls.subList(recentCalls.size() - maxSize, recentCalls.size()));
            } else {
                list.addAll(recentCalls);
            }

        }
        // Cursor and database are closed before returning on the normal path.
        cursor.close();
        sd.close();
        return list;
    }

    /**
     * The Range lint warning is suppressed because getColumnIndex can return -1, so every column
     * named here must exist in the table.
     */
    @SuppressLint("Range")
    private static RecentCallsBean cursorToRecentCall(Cursor cursor) {
        RecentCallsBean recentCallsBean = new RecentCallsBean();
        // The account comes from the current login session, not from the row.
        recentCallsBean.setAccount(LoginStateManager.getInstance().getAccount());
        // Integer flags become booleans by comparing with 1, while isVideo is read as a string and
        // compared with "1".
        recentCallsBean.setCaller(cursor.getInt(cursor.getColumnIndex("isCaller")) == 1);
        recentCallsBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
        recentCallsBean.setName(cursor.getString(cursor.getColumnIndex("name")));
        recentCallsBean.setNumber(cursor.getString(cursor.getColumnIndex("number")));
        recentCallsBean.setTalkTime(cursor.getString(cursor.getColumnIndex("talkTime")));
        recentCallsBean.setTime(cursor.getString(cursor.getColumnIndex("time")));
        recentCallsBean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        recentCallsBean.setVideo(cursor.getString(cursor.getColumnIndex("isVideo")).equals("1"));
        recentCallsBean.setConf(cursor.getInt(cursor.getColumnIndex("is_conf")) == 1);
        recentCallsBean.setServeType(cursor.getInt(cursor.getColumnIndex("serviceType")));
        return recentCallsBean;
    }
}
