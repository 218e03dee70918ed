package com.selnotro.atwork.api.sdk.organization.responseModel;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.ContactModel;

import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.employee.Position;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;

import java.util.ArrayList;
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

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("email")
    public String email;

    @SerializedName("job_title")
    public String jobTitle;

    /** The org paths of the employee's positions (each names the departments above it). */
    public transient List<String> paths = new ArrayList<>();

    @Override
    public List<? extends ContactModel> subContactModel() {
        return Collections.emptyList();
    }

    @Override
    public ContactType type() {
        return ContactType.Employee;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    /** The employee as a contact that can be listed and picked. */
    public Employee toEmployee() {
        Employee employee = new Employee();
        employee.id = id;
        employee.userId = userId;
        employee.domainId = domainId;
        employee.orgCode = orgCode;
        employee.name = name;
        employee.avatar = avatar;
        employee.mobile = mobile;
        employee.email = email;
        employee.title = jobTitle;
        return employee;
    }

    /** The tree node of an employee. */
    public static EmployeeResult buildEmployee(Employee employee) {
        EmployeeResult result = new EmployeeResult();
        result.id = employee.id;
        result.userId = employee.userId;
        result.domainId = employee.domainId;
        result.orgCode = employee.orgCode;
        result.name = employee.name;
        result.avatar = employee.avatar;
        for (Position position : employee.positions) {
            if (null != position.path) {
                result.paths.add(position.path);
            }
        }
        return result;
    }

    /** Whether the employee sits in the department (directly, or by a position's path). */
    public boolean isUnder(String departmentId) {
        if (null == departmentId) {
            return false;
        }
        if (departmentId.equals(parentOrgId)) {
            return true;
        }
        for (String path : paths) {
            if (path.contains(departmentId)) {
                return true;
            }
        }
        return false;
    }

    /** The employee can be chosen beside a chosen department unless that department already holds them. */
    public boolean canSelect(OrganizationResult department) {
        return !isUnder(department.id) && !department.holds(this);
    }

    public boolean canSelect(Organization department) {
        return !isUnder(department.id);
    }
}
