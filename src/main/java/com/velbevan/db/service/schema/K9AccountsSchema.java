/*
 * Defines the K9Accounts_ table and converts between its rows and K9Account objects. onCreate
 * issues a create-if-not-exists statement, so running it on a database that already has the table
 * does not fail, and upgrades change nothing. fromCursor reads the cursor's current row, while
 * toContentValues builds the column values for an insert or update.
 */
package com.velbevan.db.service.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.email.K9Account;
import com.selnotro.db.SqliteDb;

public class K9AccountsSchema  implements DbTableSchema {
    private static final String COLUMN_ID = "id_";
    private static final String COLUMN_IDENTIFIER = "identifier_";
    private static final String COLUMN_ACCOUNTUUID = "account_uuid_";
    private static final String COLUMN_UNREAD = "unread_";
    private static final String COLUMN_LATESTEMAILID = "latest_mail_id";

    private final String createSql = "create table if not exists K9Accounts_ ("
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_IDENTIFIER + " text, "
            + COLUMN_ACCOUNTUUID + " text, "
            + COLUMN_UNREAD + " integer, "
            + COLUMN_LATESTEMAILID + " text)";

    @Override
    public void onCreate(SqliteDb sqliteDb) {
        sqliteDb.execSql(createSql);
    }

    @Override
    public void onUpgrade(SqliteDb sqliteDb, int oldVersion, int newVersion) {

    }

    /**
     * Any field whose column is absent from the cursor's projection keeps its K9Account default
     * instead of failing, so a query that selects only some columns still yields an object.
     */
    public static K9Account fromCursor(Cursor cursor) {
        K9Account k9Account = new K9Account();

        int idx = cursor.getColumnIndex(COLUMN_IDENTIFIER);
        if (idx != -1) {
            k9Account.identifier = cursor.getString(idx);
        }
        idx = cursor.getColumnIndex(COLUMN_ACCOUNTUUID);
        if (idx != -1) {
            k9Account.accountuuid = cursor.getString(idx);
        }
        idx = cursor.getColumnIndex(COLUMN_UNREAD);
        if (idx != -1) {
            k9Account.unread = cursor.getInt(idx);
        }
        idx = cursor.getColumnIndex(COLUMN_LATESTEMAILID);
        if (idx != -1) {
            k9Account.latestemailid = cursor.getString(idx);
        }
        return k9Account;
    }

    /**
     * id_ is not put, so on insert its value comes from the autoincrement primary key.
     */
    public static ContentValues toContentValues(K9Account k9Account) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_IDENTIFIER, k9Account.identifier);
        values.put(COLUMN_ACCOUNTUUID, k9Account.accountuuid);
        values.put(COLUMN_UNREAD, k9Account.unread);
        values.put(COLUMN_LATESTEMAILID, k9Account.latestemailid);
        return values;
    }
}
