/*
 * Maps behavior log objects to and from rows of the log_ table and creates that table. The whole
 * object is serialized with Gson into the data_ blob, with byte arrays handled by the registered
 * adapter, and some fields are also copied into their own columns: id, start and end time, type,
 * status, day and an uploaded flag. Reading rebuilds the object from the blob first, then
 * overwrites fields from whichever of those columns the cursor includes. onUpgrade has no steps.
 */
package com.velbevan.db.service.schema;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.model.log.behavior.BehaviorLog;
import com.selnotro.atwork.infrastructure.model.log.behavior.Status;
import com.selnotro.atwork.infrastructure.model.log.behavior.Type;
import com.selnotro.atwork.infrastructure.utils.ByteArrayToBase64TypeAdapter;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil2;
import com.selnotro.db.SqliteDb;
import com.google.gson.GsonBuilder;

public class BehaviorLogTable implements DbTableSchema{

    /**
     * Used only to label the create statement that onCreate logs.
     */
    private static final String TAG = "com.velbevan.db.service.h.c";

    private static final String id_ = "id_";
    private static final String begin_ = "begin_";
    private static final String end_ = "end_";
    private static final String type_ = "type_";
    /**
     * Unlike the other constants, this value has no trailing underscore, so the actual column is
     * named status.
     */
    private static final String status_ = "status";
    private static final String data_ = "data_";
    private static final String uploaded_ = "uploaded_";
    private static final String day_ = "day_";

    /**
     * Returns null when the cursor has no data_ column or the JSON parses to null. Each column
     * found afterwards overrides the value from the JSON, and a missing column leaves the JSON
     * value in place.
     */
    @Nullable
    public static BehaviorLog fromCursor(Cursor cursor) {
        BehaviorLog behaviorLog = null;
        int indexData = cursor.getColumnIndex(data_);
        if (-1 != indexData) {
            byte[] data = cursor.getBlob(indexData);
            // Decodes with the platform default charset, the same one getBytes uses in
            // toContentValues, so both sides must run with the same default.
            String str = new String(data);
            behaviorLog = new GsonBuilder().registerTypeAdapter(byte[].class, new ByteArrayToBase64TypeAdapter()).create().fromJson(str, BehaviorLog.class);
        }
        if (null == behaviorLog) {
            return null;
        }

        int indexId = cursor.getColumnIndex(id_);
        if (-1 != indexId) {
            behaviorLog.id =  cursor.getString(indexId);
        }

        int indexUploaded = cursor.getColumnIndex(uploaded_);
        if (-1 != indexUploaded) {
            // Only a stored 1 counts as uploaded; 0, any other number, or NULL (read as 0) gives
            // false.
            behaviorLog.uploaded = 1 == cursor.getInt(indexUploaded);
        }

        int indexDay = cursor.getColumnIndex(day_);
        if (-1 != indexDay) {
            behaviorLog.day =  cursor.getString(indexDay);
        }

        int indexType = cursor.getColumnIndex(type_);
        if (-1 != indexType) {
            // The stored text comes from toString() in toContentValues and must be a name that
            // Type.valueOf accepts.
            behaviorLog.type =  Type.valueOf(cursor.getString(indexType));
        }

        int indexStatus = cursor.getColumnIndex(status_);
        if (-1 != indexStatus) {
            behaviorLog.status = Status.valueOf(cursor.getString(indexStatus));
        }

        int indexBegin = cursor.getColumnIndex(begin_);
        if (-1 != indexBegin) {
            long begin = cursor.getLong(indexBegin);
            // A zero in the column counts as unset, so the time from the JSON is kept.
            if (0 != begin)
                behaviorLog.startTime = begin;
        }

        int indexEnd = cursor.getColumnIndex(end_);
        if (-1 != indexEnd) {
            long end = cursor.getLong(indexEnd);
            if (0 != end)
                behaviorLog.endTime = end;
        }

        return behaviorLog;
    }

    /**
     * type and status must be non-null because toString() is called on them. The uploaded flag is
     * always written as 0, so storing a log through these values marks it as not uploaded.
     */
    public static ContentValues toContentValues(BehaviorLog behaviorLog) {
        ContentValues values = new ContentValues();
        values.put(id_, behaviorLog.id);
        values.put(begin_, behaviorLog.startTime);
        values.put(end_, behaviorLog.endTime);
        values.put(type_, behaviorLog.type.toString());
        values.put(status_, behaviorLog.status.toString());
        // The blob holds every serialized field, so id, times, type and status exist both in the
        // JSON and in their own columns.
        String str = new GsonBuilder().registerTypeAdapter(byte[].class, new ByteArrayToBase64TypeAdapter()).create().toJson(behaviorLog);
        byte[] data = str.getBytes();
        values.put(data_, data);
        values.put(uploaded_, 0);
        // day_ is the start time formatted as year-month-day text, which allows rows to be grouped
        // per day.
        values.put(day_, DateTimeUtil.formatDate(behaviorLog.startTime, "yyyy-MM-dd"));

        return values;

    }


    @Override
    public void onCreate(SqliteDb sqliteDb) {
        StringBuilder sql = new StringBuilder();
        sql.append("create table log_ ( ");
        sql.append(id_).append(" text ,");
        sql.append(uploaded_).append(" integer ,");
        sql.append(day_).append(" text ,");
        sql.append(type_).append(" text ,");
        sql.append(begin_).append(" integer ,");
        sql.append(end_).append(" integer ,");
        sql.append(status_).append(" integer ,");
        sql.append(data_).append(" blob ,");
        // id_ is the primary key, so inserting a second row with the same id conflicts.
        sql.append(" primary key  ( ").append(id_).append(" )  ) ");

        LogUtil2.log(TAG, "sql = " + sql.toString());
        sqliteDb.execSql(sql.toString());
    }

    @Override
    public void onUpgrade(SqliteDb sqliteDb, int oldVersion, int appVerCode) {

    }

}
