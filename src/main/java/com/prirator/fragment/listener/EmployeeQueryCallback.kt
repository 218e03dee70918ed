package com.prirator.fragment.listener

import com.selnotro.atwork.infrastructure.model.Employee

/** Told the employee record a DocsListener found. */
interface EmployeeQueryCallback {
    fun onEmployeeQueried(employee: Employee?)
}
