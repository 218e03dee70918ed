/*
 * Stores K9Contacts rows in K9Contacts_ and searches them by mailbox id and address substring.
 * Writes go through one transaction per batch, and the search hands its open cursor straight back
 * to the caller.
 */
package com.velbevan.db.service.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.schema.K9ContactsSchema;
import com.selnotro.atwork.infrastructure.model.email.K9Contacts;
import com.selnotro.db.SqliteDb;

import java.util.List;

public class K9ContactsDao extends BaseDao {
    public static final String TAG = K9ContactsDao.class.getSimpleName();
    public static K9ContactsDao sInstance = new K9ContactsDao();
    public K9ContactsDao() {
    }

    public static K9ContactsDao getInstance() {
        synchronized (TAG) {
            if (sInstance == null) {
                sInstance = new K9ContactsDao();
            }
            return sInstance;
        }
    }

    public boolean saveContacts(List<K9Contacts> contacts) {
        boolean saveSuccess = false;
        // A null or empty list returns false without touching the database.
        if (contacts == null || contacts.isEmpty()) {
            return false;
        }
        SqliteDb sqliteDb = getWritableDb();
        try {
            sqliteDb.beginTransaction();

            for (K9Contacts contact : contacts) {
                // Each contact replaces any existing row with the same key. An exception skips
                // setTransactionSuccessful, so nothing is committed and the method returns false.
                getWritableDb().insertWithOnConflict("K9Contacts_", null, K9ContactsSchema.toContentValues(contact), SQLiteDatabase.CONFLICT_REPLACE);
            }

            sqliteDb.setTransactionSuccessful();
            saveSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sqliteDb.endTransaction();
        }
        return saveSuccess;

    }

    /**
     * The returned cursor is left open, so the caller owns it and must close it. A keyword of
     * "bob" becomes the pattern %bob% on contact_addr_, and a null cs throws at toString().
     */
    public Cursor searchContacts(String accountUuid, CharSequence cs) {
        String sql = "select * from K9Contacts_ where mail_box_id_=? and contact_addr_ like ?";
        Cursor cursor = getReadableDb().rawQuery(sql, new String[]{accountUuid, "%" + cs.toString() + "%"});
        return cursor;
    }
}
