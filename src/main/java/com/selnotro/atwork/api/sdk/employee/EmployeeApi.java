package com.selnotro.atwork.api.sdk.employee;

import com.selnotro.atwork.infrastructure.model.Employee;

/**
 * The employee calls of the server API; EmployeeManager answers through these callbacks.
 */
public class EmployeeApi {

    /** Told the employee record looked up, or why none was found. */
    public interface EmployeeCallback2 {
        void onEmployeeLoaded(Employee employee);

        void onError(int errorCode, String errorMsg);
    }
}
