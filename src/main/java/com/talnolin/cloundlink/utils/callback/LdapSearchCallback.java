/*
 * Receives the result of an LDAP contact search, or an error code and message.
 */
package com.talnolin.cloundlink.utils.callback;

import com.huawei.ecterminalsdk.base.TsdkOnEvtSearchLdapContactsResult;

public interface LdapSearchCallback {
    void onSearchResult(TsdkOnEvtSearchLdapContactsResult.Param param);
    void onFailure(int errorCode, String msg);
}
