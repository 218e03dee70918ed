package com.huawei.ecterminalsdk.models.ldap;

import com.huawei.ecterminalsdk.base.TsdkPageCookieData;

import java.util.ArrayList;

/**
 * Stand-in for the terminal SDK's enterprise directory (the SDK, a device-side meeting engine, is not rebuilt): each
 * search is accepted (0) under a new sequence number; the directory server's answer, an event, is not rebuilt.
 */
public class TsdkLdapFrontstageManager {
    private static final TsdkLdapFrontstageManager INSTANCE = new TsdkLdapFrontstageManager();

    private int seqNo;

    public static TsdkLdapFrontstageManager getObject() {
        return INSTANCE;
    }

    public synchronized int searchContacts(String filter, String base, String attr, int pageSize, int searchType,
                                           int rows, ArrayList<TsdkPageCookieData> pageCookie) {
        seqNo++;
        return 0;
    }

    public synchronized int getSeqNo() {
        return seqNo;
    }
}
