package com.selnotro.atwork.api.sdk.org.callback;

import com.selnotro.atwork.api.sdk.BaseCallback;
import com.selnotro.atwork.infrastructure.model.Employee;

import java.util.List;

/** Receives every employee under a department, its sub-departments included. */
public interface RecursionEmpCallback extends BaseCallback {

    void onSuccess(List<Employee> employees);
}
