package com.huawei.ecterminalsdk.models.ldap;

import com.huawei.ecterminalsdk.base.TsdkLdapContactsInfo;
import com.huawei.ecterminalsdk.base.TsdkOnEvtSearchLdapContactsResult;
import com.huawei.ecterminalsdk.base.TsdkPageCookieData;
import com.huawei.ecterminalsdk.base.TsdkSearchLdapContactsResult;
import com.huawei.ecterminalsdk.models.TsdkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the terminal SDK's enterprise directory (the SDK, a device-side meeting engine, and its directory
 * server are not rebuilt): the directory holds the entries put in it; each search is accepted (0) under a new
 * sequence number, and answered as the engine does, with its search event (7001, result 1): the entries whose name
 * or number holds the filter (all for none), in one page.
 */
public class TsdkLdapFrontstageManager {
    private static final TsdkLdapFrontstageManager INSTANCE = new TsdkLdapFrontstageManager();
    private static final int SEARCH_RESULT = 7001;

    /** The directory's entries. */
    public final List<TsdkLdapContactsInfo> directory = new CopyOnWriteArrayList<>();

    private int seqNo;

    public static TsdkLdapFrontstageManager getObject() {
        return INSTANCE;
    }

    public synchronized int searchContacts(String filter, String base, String attr, int pageSize, int searchType,
                                           int rows, ArrayList<TsdkPageCookieData> pageCookie) {
        TsdkManager engine = TsdkManager.getInstance();
        if (engine == null) {
            return 1;
        }
        seqNo++;
        String key = filter == null ? "" : filter.toLowerCase(Locale.ROOT);
        ArrayList<TsdkLdapContactsInfo> found = new ArrayList<>();
        for (TsdkLdapContactsInfo entry : directory) {
            if (contains(entry.getName(), key) || contains(entry.getUcAcc(), key)) {
                found.add(entry);
            }
        }
        TsdkOnEvtSearchLdapContactsResult event = new TsdkOnEvtSearchLdapContactsResult();
        event.param = new TsdkOnEvtSearchLdapContactsResult.Param(1, new TsdkSearchLdapContactsResult(found), null);
        engine.raise(SEARCH_RESULT, event);
        return 0;
    }

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(key);
    }

    public synchronized int getSeqNo() {
        return seqNo;
    }
}
