package com.talnolin.cloundlink.utils.contact;

import android.app.Activity;
import android.content.Context;

public class ContactDao {
    public static void exists(Activity a0, String a1, String a2, String a3) {}
    public static void queryContacts(Context a0, String a1) {}
    public static void searchContacts(Context a0, String a1) {}
    public static void queryUcAccounts(Context a0) {}
    public static void insert(Context a0, ContentValues a1) {}
}
