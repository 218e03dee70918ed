package com.talnolin.cloundlink.module.contact.manger;

import com.huawei.ecterminalsdk.base.TsdkOnEvtSearchLdapContactsResult;
import com.huawei.ecterminalsdk.base.TsdkPageCookieData;
import com.huawei.ecterminalsdk.models.TsdkCommonResult;
import com.huawei.ecterminalsdk.models.ldap.TsdkLdapFrontstageManager;
import com.talnolin.cloundlink.ui.listener.LdapEventListener;
import com.talnolin.cloundlink.utils.constant.LdapFrontstageConstant;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * The enterprise directory (LDAP) search: a listener registers under its owner id, a search goes to the SDK's
 * directory for that owner, and the SDK's result goes back to the owner's listener as complete, not found or
 * failed.
 */
public class ContactManager2 {
    private static final ContactManager2 INSTANCE = new ContactManager2();

    private final Map<String, LdapEventListener> listeners = new ConcurrentHashMap<>();
    private final Deque<String> pendingOwners = new ConcurrentLinkedDeque<>();

    public static ContactManager2 getInstance() {
        return INSTANCE;
    }

    public void registerListener(LdapEventListener listener, String ownerId) {
        listeners.put(ownerId, listener);
    }

    public void unregisterListener(LdapEventListener listener, String ownerId) {
        listeners.remove(ownerId, listener);
    }

    /** Asks the SDK's directory for a page of contacts; 0 when the request went out. */
    public int searchLdapContacts(String searchFilter, String searchBase, String searchAttr, int pageSize, int searchType,
                                  int searchRows, ArrayList<TsdkPageCookieData> pageCookie, String ownerId) {
        pendingOwners.addLast(ownerId);
        int ret = TsdkLdapFrontstageManager.getObject().searchContacts(searchFilter, searchBase, searchAttr, pageSize, searchType, searchRows, pageCookie);
        if (ret != 0) {
            pendingOwners.removeLastOccurrence(ownerId);
        }
        return ret;
    }

    /** The SDK's answer to the oldest unanswered search, told to the listener of the owner that asked. */
    public void handleSearchResult(TsdkCommonResult result, TsdkOnEvtSearchLdapContactsResult.Param param) {
        String owner = pendingOwners.pollFirst();
        LdapEventListener listener = owner == null ? null : listeners.get(owner);
        if (listener == null) {
            return;
        }
        LdapFrontstageConstant.Event event;
        // The engine's search succeeds with 1 (as ServiceNotifyHandler and the presenters read it).
        if (result == null || result.getResult() != 1 || param == null) {
            event = LdapFrontstageConstant.Event.SEARCH_CONTACTS_FAILED;
        } else if (param.getSearchResultData() == null || param.getSearchResultData().getLdapContactList().isEmpty()) {
            event = LdapFrontstageConstant.Event.SEARCH_CONTACTS_NOT_FOUND;
        } else {
            event = LdapFrontstageConstant.Event.SEARCH_CONTACTS_COMPLETE;
        }
        listener.onLdapEvent(event, event == LdapFrontstageConstant.Event.SEARCH_CONTACTS_FAILED ? result : param, owner);
    }

    public List<String> getOwners() {
        return new ArrayList<>(listeners.keySet());
    }
}
