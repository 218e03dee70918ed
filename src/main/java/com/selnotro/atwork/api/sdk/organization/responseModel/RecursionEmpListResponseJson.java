package com.selnotro.atwork.api.sdk.organization.responseModel;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.Employee;

import java.util.List;

/** The organization API's answer: the status fields, and the payload under "result". */
public class RecursionEmpListResponseJson extends BasicResponseJSON {

    @SerializedName("result")
    public List<Employee> employees;
}
