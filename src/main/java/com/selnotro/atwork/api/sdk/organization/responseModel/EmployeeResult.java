package com.selnotro.atwork.api.sdk.organization.responseModel;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.ContactModel;

import java.util.Collections;
import java.util.List;

/** An employee as a leaf of the contact tree returned by the organization API. */
public class EmployeeResult extends ContactModel {

    @SerializedName("user_id")
    public String userId;

    @SerializedName("domain_id")
    public String domainId;

    @SerializedName("org_code")
    public String orgCode;

    @SerializedName("name")
    public String name;

    @SerializedName("avatar")
    public String avatar;

    @Override
    public List<? extends ContactModel> subContactModel() {
        return Collections.emptyList();
    }
}
