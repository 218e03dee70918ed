/*
 * Keeps the signed-in account's contacts in SQLite. Each method opens its own writable database
 * through DatabaseHelper and closes it, with any cursor, before returning, so nothing is held
 * between calls. updateContact, getContactId, getAllAccounts, queryContacts and getNameForNumber
 * limit rows to add_user equal to account(). exists takes the account as an argument, and update
 * by id and insert apply no account filter.
 */
package com.talnolin.cloundlink.utils.contact;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.ecterminalsdk.base.TsdkLdapContactsInfo;
import com.talnolin.cloundlink.db.DatabaseHelper;
import com.talnolin.cloundlink.modulev2.session.LoginStateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in account's saved contacts (table LocalContacts of cloundlink.db): those added by hand (add_type
 * "LocalContact") and the directory contacts collected as favourites ("MailContact").
 */
public class ContactDao {
    private static final String TABLE = "LocalContacts";

    private static SQLiteDatabase open(Context context) {
        // A new helper and database handle on every call, with this file name and schema version
        // 15; callers close it through try-with-resources.
        return new DatabaseHelper(context, "cloundlink.db", null, 15).getWritableDatabase();
    }

    private static String account() {
        String account = LoginStateManager.getInstance().getAccount();
        // An empty string when no one is signed in, so the add_user filters then match only rows
        // saved with an empty add_user instead of getting a null argument.
        return account == null ? "" : account;
    }

    /** Whether the account saved this contact with this add type. */
    public static boolean exists(Context context, String ucAcc, String account, String addType) {
        // ucAcc and account pass through String.valueOf, so a null becomes the text "null" and
        // matches only rows stored with that text; addType is bound as given.
        try (SQLiteDatabase db = open(context);
             Cursor c = db.query(TABLE, new String[]{"id"}, "uc_acc=? and add_user=? and add_type=?",
                     new String[]{String.valueOf(ucAcc), String.valueOf(account), addType}, null, null, null)) {
            return c.getCount() > 0;
        }
    }

    public static boolean isContactExist(Context context, String ucAcc, String account, String addType) {
        return exists(context, ucAcc, account, addType);
    }

    public static boolean isCollected(Context context, String ucAcc, String account, String addType) {
        return exists(context, ucAcc, account, addType);
    }

    public static long insert(Context context, ContentValues values) {
        try (SQLiteDatabase db = open(context)) {
            // SQLite's insert returns the new row id, or -1 on failure; values need add_user and
            // add_type for the account-filtered reads to find the row.
            return db.insert(TABLE, null, values);
        }
    }

    public static long insertContact(Context context, ContentValues values) {
        return insert(context, values);
    }

    /** Updates the account's contact with this UC account; the rows changed. */
    public static long updateContact(Context context, ContentValues values, String ucAcc) {
        try (SQLiteDatabase db = open(context)) {
            // Changes every row with this uc_acc for the current account, not just one, and
            // returns how many; 0 when none match.
            return db.update(TABLE, values, "uc_acc=? and add_user=?", new String[]{String.valueOf(ucAcc), account()});
        }
    }

    /** Updates the contact with this id; the rows changed. */
    public static int update(Context context, ContentValues values, String id) {
        try (SQLiteDatabase db = open(context)) {
            return db.update(TABLE, values, "id=?", new String[]{id});
        }
    }

    /** The id of the account's contact with this UC account, or -1. */
    public static int getContactId(Context context, String ucAcc) {
        try (SQLiteDatabase db = open(context);
             Cursor c = db.query(TABLE, new String[]{"id"}, "uc_acc=? and add_user=?",
                     new String[]{String.valueOf(ucAcc), account()}, null, null, null)) {
            // With several matches the first row the cursor yields wins, and no order is
            // requested.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    /** The UC accounts of the account's saved contacts. */
    public static List<String> getAllAccounts(Context context) {
        List<String> list = new ArrayList<>();
        try (SQLiteDatabase db = open(context);
             Cursor c = db.query(TABLE, new String[]{"uc_acc"}, "add_user=?", new String[]{account()}, null, null, null)) {
            while (c.moveToNext()) {
                // One entry per row, so a UC account saved twice appears twice, and a null uc_acc
                // is added as null.
                list.add(c.getString(0));
            }
        }
        return list;
    }

    public static List<String> queryUcAccounts(Context context) {
        return getAllAccounts(context);
    }

    /** The account's hand-added contacts whose name or number contains the keyword (all for an empty one), by name. */
    public static ArrayList<TsdkLdapContactsInfo> queryContacts(Context context, String keyword) {
        ArrayList<TsdkLdapContactsInfo> list = new ArrayList<>();
        // Wraps the keyword for a contains match: "12" becomes "%12%", and a null or empty keyword
        // gives "%%", which matches any non-null value. A % or _ in the keyword acts as a
        // wildcard.
        String like = "%" + (keyword == null ? "" : keyword) + "%";
        try (SQLiteDatabase db = open(context);
             Cursor c = db.query(TABLE, null, "add_user=? and add_type=? and (name like ? or uc_acc like ? or phone like ?)",
                     new String[]{account(), "LocalContact", like, like, like}, null, null, "first_name, name")) {
            while (c.moveToNext()) {
                list.add(toContact(c));
            }
        }
        return list;
    }

    public static ArrayList<TsdkLdapContactsInfo> searchContacts(Context context, String keyword) {
        return queryContacts(context, keyword);
    }

    /** The saved name for a number, or the number itself. */
    public static String getNameForNumber(Context context, String number) {
        try (SQLiteDatabase db = open(context);
             Cursor c = db.query(TABLE, new String[]{"name"}, "add_user=? and (uc_acc=? or phone=?)",
                     new String[]{account(), String.valueOf(number), String.valueOf(number)}, null, null, null)) {
            // Matches uc_acc or phone. With no match, or a null name on the first match, the
            // number comes back unchanged, e.g. "8001" with no saved contact gives "8001".
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : number;
        }
    }

    private static TsdkLdapContactsInfo toContact(Cursor c) {
        TsdkLdapContactsInfo info = new TsdkLdapContactsInfo();
        info.setName(text(c, "name"));
        info.setUcAcc(text(c, "uc_acc"));
        info.setMobile(text(c, "phone"));
        info.setCorpName(text(c, "company"));
        info.setDeptName(text(c, "dept"));
        info.setEmail(text(c, "mail"));
        info.setFirstName(text(c, "first_name"));
        info.setUserName(text(c, "user_name"));
        info.setGender(text(c, "gender"));
        info.setVmrIdentityNumber(text(c, "personal_id"));
        info.setAttendeeType(text(c, "attendeeType"));
        info.setFax(text(c, "fax"));
        info.setOfficePhone(text(c, "officePhone"));
        info.setTerminalType(text(c, "terminalType"));
        info.setTpSpeed(text(c, "tpSpeed"));
        info.setWebSite(text(c, "webSite"));
        return info;
    }

    private static String text(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        // getColumnIndex gives -1 for a column the cursor lacks, which becomes a null field here
        // instead of an error from getString.
        return i < 0 ? null : c.getString(i);
    }
}
