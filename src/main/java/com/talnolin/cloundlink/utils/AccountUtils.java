package com.talnolin.cloundlink.utils;

import android.content.Context;
import com.talnolin.cloundlink.utils.callback.ActionCallback;
import com.talnolin.cloundlink.utils.callback.LdapSearchCallback;
import com.talnolin.cloundlink.utils.callback.PairResultCallback;
import com.talnolin.cloundlink.utils.callback.StatusCallback;

public class AccountUtils {
    public static void searchLdapContacts(String a0, String a1) {}
    public static void refreshTimeZones() {}
    public static void searchLdapByAccount(String a0, LdapSearchCallback a1) {}
    public static void logFailure(String a0, int a1, String a2) {}
    public static void logSuccess(String a0) {}
    public static String getInstance(Context a0) { return null; }
    public String logoutCallback;
    public String callEventListener;
    public String cancelConfCallback;
    public String softTerminalCallback;
    public String ldapSearchCallback;
    public String pendingAdSearch;
    public static void searchLdapContacts(String a0, LdapSearchCallback a1) {}
    public static void clearLocalData() {}
    public static void logout(StatusCallback a0) {}
    public static void requestVersion(PairResultCallback a0) {}
    public static boolean isMobileDataNetwork() { return false; }
    public static void cancelConference(String a0, ActionCallback a1) {}
}
