/*
 * Callback that delivers an OrganizationResult together with a ContactRange, both passed to one
 * method.
 */
package com.selnotro.atwork.listener.result;

import com.selnotro.atwork.api.sdk.contact.model.ContactRange;
import com.selnotro.atwork.api.sdk.organization.responseModel.OrganizationResult;

public interface OnOrganizationResultListener {

    void onOrganizationResult(OrganizationResult result, ContactRange contactRange);
}
