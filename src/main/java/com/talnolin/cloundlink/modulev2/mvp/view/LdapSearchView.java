/*
 * Callbacks for LDAP contact search results and for the profile card style.
 */
package com.talnolin.cloundlink.modulev2.mvp.view;

import com.huawei.ecterminalsdk.base.TsdkOnEvtSearchLdapContactsResult;
import com.talnolin.cloundlink.modulev2.mvp.baseview.SettingsView;

/**
 * @PackageName: com.talnolin.cloundlink.modulev2.mvp.view
 */
public interface LdapSearchView extends SettingsView {

    void showSearchError();

    void showSearchResult(String keyWord, TsdkOnEvtSearchLdapContactsResult.Param card);


    /**
     * ProfilePresenter passes a drawable resource id first and a color resource id second, despite
     * these parameter names.
     */
    void showPage(int searchCount, int i);
}
