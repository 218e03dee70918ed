package com.selnotro.atwork.infrastructure.plugin.employee;

import android.content.Context;

import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.model.Employee;

/** The employee records the app keeps, as the modules that don't depend on the app reach them through EmployeeManagerProvider. */
public interface IEmployeeManager {

    /** The user's employee record in the organization as kept on this device, or null. */
    @Nullable
    Employee queryEmployee(Context context, String userId, String orgCode);

    /** The same record, asked for by organization first. */
    @Nullable
    Employee findEmployee(Context context, String orgCode, String userId);
}
