package com.selnotro.atwork.api.sdk.org.callback;

import com.selnotro.atwork.api.sdk.BaseCallback;
import com.selnotro.atwork.api.sdk.organization.responseModel.OrganizationResult;

import java.util.List;

/** Receives one level of the contact tree; loadStatus tells which parts of it were loaded. */
public interface EmployeesTreeCallback extends BaseCallback {

    void onTreeLoaded(int loadStatus, List<OrganizationResult> organizationResults);
}
