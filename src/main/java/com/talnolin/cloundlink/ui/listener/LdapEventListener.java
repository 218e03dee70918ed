/*
 * Callback for LDAP front-stage events. Each event carries an ownerId, and ContactPresenter uses
 * it to drop events meant for other owners.
 */
package com.talnolin.cloundlink.ui.listener;

import com.talnolin.cloundlink.utils.constant.LdapFrontstageConstant;

public interface LdapEventListener {
    /**
     * onEntLdapFrontStageNotify
     */
    void onLdapEvent(LdapFrontstageConstant.Event event, Object object, String ownerId);
}
