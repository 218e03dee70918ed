/*
 * Screen contract that ContactPresenter drives: full section lists, keyword search results, raw
 * LDAP results with their paging cookie, and numeric error codes. It also extends
 * PermissionCallback.
 */
package com.talnolin.cloundlink.ui.view;

import com.huawei.ecterminalsdk.base.TsdkLdapContactsInfo;
import com.huawei.ecterminalsdk.base.TsdkPageCookieData;
import com.talnolin.cloundlink.base.PermissionCallback;
import com.talnolin.cloundlink.bean.contact.ContactSection;

import java.util.ArrayList;
import java.util.List;

public interface ContactView extends PermissionCallback {

    void showContacts(List<ContactSection> contactSectionList);

    void showErrorCode (int errorCode);

    void showSearchResult(List<ContactSection> contactSectionList, String keyword);

    /**
     * ContactPresenter passes the cookie length and page cookie unchanged from the LDAP search
     * result.
     */
    void showLdapResult(List<TsdkLdapContactsInfo> contactsList, int normalSearchCookieLen, ArrayList<TsdkPageCookieData> normalSearchCookie);
}
