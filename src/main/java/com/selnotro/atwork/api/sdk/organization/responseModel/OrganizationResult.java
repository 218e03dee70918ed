/*
 * Gson builds this node recursively from JSON, so each "children" entry becomes a nested
 * OrganizationResult and each "employees" entry becomes an EmployeeResult leaf. holds walks that
 * tree depth-first to find an employee by user id. canSelect looks only one level away, at direct
 * children and at the parent. subContactModel flattens a single level for display, with
 * sub-departments before employees.
 */
package com.selnotro.atwork.api.sdk.organization.responseModel;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.ContactModel;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;

import java.util.ArrayList;
import java.util.List;

/** A department (or the organization's root) in the contact tree, with its sub-departments and employees. */
public class OrganizationResult extends ContactModel {

    @SerializedName("org_code")
    public String orgCode;

    @SerializedName("name")
    public String name;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("children")
    public List<OrganizationResult> children = new ArrayList<>();

    @SerializedName("employees")
    public List<EmployeeResult> employeeResults = new ArrayList<>();

    public String getAvatar() {
        return avatar;
    }

    /** Whether the employee is in this department or one below it (as far as loaded). */
    public boolean holds(EmployeeResult employee) {
        // The lists start empty, but a JSON null replaces them, hence the null checks here and
        // below.
        if (null != employeeResults) {
            for (EmployeeResult each : employeeResults) {
                // Matching is by userId alone, so an employee whose userId is null is never found.
                if (null != each.userId && each.userId.equals(employee.userId)) {
                    return true;
                }
            }
        }
        if (null != children) {
            for (OrganizationResult child : children) {
                // The recursion searches every loaded level below, so the cost grows with the size
                // of the subtree.
                if (child.holds(employee)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The department can be chosen beside another unless one hangs directly under the other. */
    public boolean canSelect(Organization other) {
        // Example: if other.id is "d2" and a child has id "d2", this returns false. Otherwise the
        // last line rejects other only when it is this department's parent, and a null other id is
        // always accepted.
        if (null != other.id && null != children) {
            for (OrganizationResult child : children) {
                if (other.id.equals(child.id)) {
                    return false;
                }
            }
        }
        return null == other.id || !other.id.equals(parentOrgId);
    }

    public Organization toOrganization() {
        Organization organization = new Organization();
        organization.id = id;
        organization.orgCode = orgCode;
        organization.name = name;
        organization.avatar = avatar;
        return organization;
    }

    @Override
    public ContactType type() {
        return ContactType.Organization;
    }

    @Override
    public List<? extends ContactModel> subContactModel() {
        List<ContactModel> subItems = new ArrayList<>();
        if (children != null) {
            subItems.addAll(children);
        }
        if (employeeResults != null) {
            subItems.addAll(employeeResults);
        }
        return subItems;
    }
}
