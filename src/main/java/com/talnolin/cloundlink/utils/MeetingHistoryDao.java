/*
 * Stores and reads rows of the JoinMeetingHistory table in cloundlink.db, limited to the account
 * that LoginStateManager currently reports. Each method opens its own DatabaseHelper at schema
 * version 15, does one insert, delete or query, and closes the database before returning, so no
 * connection is shared between calls. Deletes and the query filter on the current account plus a
 * version or accountnumber, so rows of other accounts stay untouched.
 */
package com.talnolin.cloundlink.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talnolin.cloundlink.bean.meeting.MeetingHistory;
import com.talnolin.cloundlink.db.DatabaseHelper;
import com.talnolin.cloundlink.modulev2.session.LoginStateManager;

import java.util.ArrayList;

public class MeetingHistoryDao {
    /**
     * 将数据插入到JoinMeetingHistory列表
     *
     * @param context 上下文context
     * @param values  键值对
     * @return 对应的id
     */
    public static long insertHistory(Context context, ContentValues values) {
        // The same file name and version 15 appear in every method here, so a change to either
        // must be made in all of them to keep opening the same database.
        DatabaseHelper helper = new DatabaseHelper(context, "cloundlink.db", null, 15);
        SQLiteDatabase db = helper.getWritableDatabase();
        // SQLiteDatabase.insert returns the new row ID, or -1 when the insert fails, and that
        // value is passed straight back to the caller.
        long id = db.insert("JoinMeetingHistory", null, values);//返回long 值为插入的数据id
        db.close();
        return id;
    }


    /**
     * 将数据在JoinMeetingHistory表中进行删除
     *
     * @param context 上下文context
     * @param version 版本号
     */
    public static void deleteByVersion(Context context, String version) {
        DatabaseHelper helper = new DatabaseHelper(context, "cloundlink.db", null, 15);
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = "account=? and version= ?";
        // The account and version go in as bound selection arguments, so SQLite treats them as
        // values and never as SQL text.
        String[] strs = {LoginStateManager.getInstance().getAccount(), version};
        db.delete("JoinMeetingHistory", where, strs);

        db.close();
    }

    /**
     * 将数据在JoinMeetingHistory表中进行删除
     *
     * @param context 上下文context
     * @param accountNumber 参会号
     */
    public static void deleteByAccountNumber(Context context, String accountNumber) {
        DatabaseHelper helper = new DatabaseHelper(context, "cloundlink.db", null, 15);
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = "account=? and accountnumber= ?";
        String[] strs = {LoginStateManager.getInstance().getAccount(), accountNumber};
        db.delete("JoinMeetingHistory", where, strs);

        db.close();
    }


    /**
     * 从数据库中筛选该版本号下最近的五条已经加入过的会议记录
     *
     * @param context 上下文
     * @param version 版本号
     */
    public static ArrayList<MeetingHistory> getRecentHistory(Context context, String version) {
        Log.e("getAllMeetingHistory", "version = " + version);
        ArrayList<MeetingHistory> mhlist = new ArrayList<>();
        DatabaseHelper helper = new DatabaseHelper(context, "cloundlink.db", null, 15);
        SQLiteDatabase db = helper.getWritableDatabase();
        String selection = "account= ? and version= ?";
        String[] selectionArgs = {LoginStateManager.getInstance().getAccount(), version};
        // The orderBy argument also carries the LIMIT clause, so the query becomes ORDER BY
        // addtime desc limit 5 and returns at most the five rows with the highest addtime.
        Cursor cursor = db.query("JoinMeetingHistory", null, selection, selectionArgs, null, null, "addtime desc limit 5");
        // When no row matches, the loop never runs and an empty list is returned rather than null.
        while (cursor.moveToNext()) {
            MeetingHistory meetingHistory = new MeetingHistory();
            meetingHistory.setAccount(cursor.getString(cursor.getColumnIndex("account")));
            meetingHistory.setVersion(cursor.getString(cursor.getColumnIndex("version")));
            meetingHistory.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            meetingHistory.setAccountnumber(cursor.getString(cursor.getColumnIndex("accountnumber")));
            meetingHistory.setMeetingpassword(cursor.getString(cursor.getColumnIndex("meetingpassword")));
            meetingHistory.setOther(cursor.getString(cursor.getColumnIndex("addtime")));
            meetingHistory.setOther(cursor.getString(cursor.getColumnIndex("other")));
            mhlist.add(meetingHistory);
        }
        // The cursor is closed before the database. The list already holds plain objects, so it
        // remains usable after both are closed.
        cursor.close();
        db.close();
        return mhlist;

    }
}
