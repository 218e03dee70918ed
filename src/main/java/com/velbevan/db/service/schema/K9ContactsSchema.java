/*
 * Defines the K9Contacts_ table, keyed by contact address, and creates it on a fresh database or
 * when upgrading from a version below 2. It also converts K9Contacts objects into ContentValues
 * for writing rows.
 */
package com.velbevan.db.service.schema;

import android.content.ContentValues;

import com.selnotro.atwork.infrastructure.model.email.K9Contacts;
import com.selnotro.atwork.infrastructure.utils.LogUtil2;
import com.selnotro.db.SqliteDb;

public class K9ContactsSchema implements DbTableSchema {
    private static final String TAG = K9ContactsSchema.class.getSimpleName();

    /**
     * _id is a plain text column with no key constraint; the primary key is the contact address
     * column.
     */
    static final String COLUMN_ID = "_id";
    static final String COLUMN_MAILBOXID = "mail_box_id_";
    static final String COLUMN_CONTACT = "contact_addr_";
    static final String COLUMN_CONTACTNAME = "contact_name";

    @Override
    public void onUpgrade(SqliteDb sqliteDb, int oldVersion, int newVersion) {
        if (oldVersion == newVersion) {
            return;
        }
        // Upgrades from version 0 or 1 create the table with the same definition as onCreate; a
        // database at version 2 or higher is left unchanged.
        if (oldVersion < 2) {
            String contactTable = "create table K9Contacts_ ( "
                    + COLUMN_ID             + " text ,"
                    + COLUMN_MAILBOXID + " text ,"
                    + COLUMN_CONTACT   + " text  primary key ,"
                    + COLUMN_CONTACTNAME       + " text  "
                    + ") ";
            sqliteDb.execSql(contactTable);
        }
    }

    @Override
    public void onCreate(SqliteDb sqliteDb) {
        String contactTable = "create table K9Contacts_ ( "
                + COLUMN_ID             + " text ,"
                + COLUMN_MAILBOXID + " text ,"
                + COLUMN_CONTACT   + " text  primary key ,"
                + COLUMN_CONTACTNAME       + " text  "
                + ") ";
        LogUtil2.log(TAG, "SQL = " + contactTable);
        sqliteDb.execSql(contactTable);
    }

    /**
     * Only address, name and mailbox id are mapped; _id is not put, and as a plain text column it
     * is not generated.
     */
    public static ContentValues toContentValues(K9Contacts contacts) {
        ContentValues contentValue = new ContentValues();
        contentValue.put(COLUMN_CONTACT, contacts.contactAddr);
        contentValue.put(COLUMN_CONTACTNAME, contacts.contactName);
        contentValue.put(COLUMN_MAILBOXID, contacts.mailBoxId);
        return contentValue;
    }
}
