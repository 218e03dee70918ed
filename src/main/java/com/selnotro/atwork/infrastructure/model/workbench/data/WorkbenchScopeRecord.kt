/*
 * Gson fills both lists from the "organizations" and "employees" keys, and either one stays null
 * when its key is absent. The getters return that null or the stored list itself.
 */
package com.selnotro.atwork.infrastructure.model.workbench.data

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.orgization.Organization

/**
 * Who a workbench is shown to: the organisations and the employees of its scope.
 */
class WorkbenchScopeRecord {
    @SerializedName("organizations")
    private var organizationList: ArrayList<Organization>? = null

    @SerializedName("employees")
    private var employeeList: ArrayList<Employee>? = null

    fun getOrganizationList(): ArrayList<Organization>? = organizationList

    /**
     * Keeps the caller's list as it is, without copying it; passing null clears the organisations.
     */
    fun setOrganizationList(organizationList: ArrayList<Organization>?) {
        this.organizationList = organizationList
    }

    fun getEmployeeList(): ArrayList<Employee>? = employeeList

    fun setEmployeeList(employeeList: ArrayList<Employee>?) {
        this.employeeList = employeeList
    }
}
