package com.selnotro.atwork.infrastructure.plugin.employee;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.Employee;

/**
 * A user's employee records as kept on this device, found through EmployeeManagerProvider.
 */
public interface IEmployeeManager {

    /** The user's employee record in the organization, or null when the device holds none. */
    Employee queryEmployee(Context context, String userId, String orgCode);

    /** The same record, asked for by organization first. */
    Employee findEmployee(Context context, String orgCode, String userId);
}
