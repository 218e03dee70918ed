/*
 * Persists K9Account records in K9Accounts_, looking them up by account uuid or grouping them by
 * identifier_. Reads use the readable database and writes use the writable one. saveAccount wraps
 * its insert in a transaction and reports false if an exception occurs, while insertAccount does a
 * bare insert and checks the returned row id.
 */
package com.velbevan.db.service.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.schema.K9AccountsSchema;
import com.selnotro.atwork.infrastructure.model.email.K9Account;
import com.selnotro.db.SqliteDb;

import java.util.ArrayList;
import java.util.List;

public class K9AccountDao extends BaseDao {
    private static final String TAG = K9AccountDao.class.getSimpleName();

    private static K9AccountDao sInstance = new K9AccountDao();

    public K9AccountDao() {
    }

    public static K9AccountDao getInstance() {
        // Synchronizes on the TAG string. The instance is created eagerly, and because the
        // constructor is public, callers can still make separate instances.
        synchronized (TAG) {
            if (sInstance == null) {
                sInstance = new K9AccountDao();
            }
            return sInstance;
        }
    }

    @Nullable
    public K9Account queryAccount(String uuid) {
        Cursor cursor = getReadableDb().rawQuery("select * from K9Accounts_ where account_uuid_ = ?", new String[]{uuid});
        if (cursor == null) {
            return null;
        }
        // An empty result closes the cursor and returns null, so moveToFirst below always lands on
        // a row.
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        K9Account account = K9AccountsSchema.fromCursor(cursor);
        cursor.close();
        return account;
    }

    public List<K9Account> queryAccountsByIdentifier(String identifier) {
        List<K9Account> accounts = new ArrayList<>();
        Cursor cursor = getReadableDb().rawQuery("select * from K9Accounts_ where identifier_ = ?", new String[]{identifier});
        if (cursor == null) {
            return accounts;
        }
        if (cursor.getCount() == 0) {
            cursor.close();
            return accounts;
        }
        cursor.moveToFirst();
        // A do-while loop is used because the count check has already guaranteed at least one row.
        // When nothing matches, the result is an empty list rather than null.
        do {
            K9Account account = K9AccountsSchema.fromCursor(cursor);
            accounts.add(account);
        } while (cursor.moveToNext());
        cursor.close();
        return accounts;
    }

    public boolean deleteAccount(String uuid) {
        int row = getWritableDb().delete("K9Accounts_", "account_uuid_ = ?", new String[]{uuid});
        // Returns true only if at least one row was deleted.
        return row != 0;
    }

    public boolean saveAccount(K9Account account) {
        boolean saveSuccess = false;
        SqliteDb sqliteDb = getWritableDb();
        try {
            sqliteDb.beginTransaction();
            sqliteDb.insertWithOnConflict("K9Accounts_", null, K9AccountsSchema.toContentValues(account), SQLiteDatabase.CONFLICT_REPLACE);
            sqliteDb.setTransactionSuccessful();
            // Set only after the insert and setTransactionSuccessful both finish. Any exception is
            // printed and leaves the result false.
            saveSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sqliteDb.endTransaction();
        }
        return saveSuccess;
    }

    public boolean insertAccount(K9Account account) {
        long row = getWritableDb().insertWithOnConflict("K9Accounts_", null, K9AccountsSchema.toContentValues(account), SQLiteDatabase.CONFLICT_REPLACE);
        // A failed insert returns -1, so the result is false only in that case.
        return row != -1;
    }
}
