/*
 * Keeps the ids of favorited messages in bing_message_favor_, a one-column table whose only column
 * is also its primary key. onCreate builds it for new databases, onUpgrade builds the same table
 * for databases older than version 12, and the static helpers read and write that single column.
 */
package com.velbevan.db.service.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.utils.LogUtil2;
import com.selnotro.db.SqliteDb;

public class BingMessageFavorTable implements DbTableSchema{

    private static final String TAG = "com.velbevan.db.service.h.d";

    private static final String MSG_ID = "msg_id_";

    @Override
    public void onCreate(SqliteDb sqliteDb) {
        StringBuilder sql = new StringBuilder();
        sql.append("create table ").append("bing_message_favor_").append(" ( ");
        sql.append(MSG_ID).append(" text ,");
        sql.append(" primary key  ( ").append(MSG_ID).append(" )  ) ");

        LogUtil2.log(TAG, "sql = " + sql.toString());
        sqliteDb.execSql(sql.toString());
    }

    @Override
    public void onUpgrade(SqliteDb sqliteDb, int oldVersion, int appVerCode) {
        // Databases before version 12 lack the table. Newer ones already have it from onCreate,
        // and creating it again would fail.
        if (oldVersion < 12) {
            StringBuilder sql = new StringBuilder();
            sql.append("create table ").append("bing_message_favor_").append(" ( ");
            sql.append(MSG_ID).append(" text ,");
            sql.append(" primary key  ( ").append(MSG_ID).append(" )  ) ");

            sqliteDb.execSql(sql.toString());
        }
    }

    /**
     * Returns an empty string, not null, when the cursor lacks the column. A present column
     * holding NULL still gives null from getString.
     */
    public static String readMsgId(Cursor cursor) {
        int indexData = cursor.getColumnIndex(MSG_ID);
        if (-1 != indexData) {
            return cursor.getString(indexData);
        }
        return "";
    }

    /**
     * The argument becomes the msg_id_ value. Storing the same id twice conflicts with the primary
     * key.
     */
    public static ContentValues toContentValues(String hash) {

        ContentValues values = new ContentValues();
        values.put(MSG_ID, hash);

        return values;
    }
}
