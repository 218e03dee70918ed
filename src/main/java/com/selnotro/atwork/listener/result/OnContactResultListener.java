/*
 * Callback that delivers a ContactModel result together with a ContactRange.
 */
package com.selnotro.atwork.listener.result;

import com.selnotro.atwork.api.sdk.contact.model.ContactRange;
import com.selnotro.atwork.infrastructure.model.ContactModel;

public interface OnContactResultListener {

    void onContactResult(ContactModel contact, ContactRange contactRange);
}
