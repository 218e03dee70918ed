/*
 * Builds a contact card of display strings from an Employee: the title from getTitleI18n for the
 * app context, the first position's name, department and company, and the phone, email, serial
 * number and location fields.
 */
package com.selnotro.atwork.employee

import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.w6s.AppContextHolder

/**
 * Every field is nullable and defaults to null, so an empty card can be made and then filled in,
 * as fromEmployee does.
 */
class EmployeeContact(var title: String? = null,
                      var positionName: String? = null,
                      var departmentName: String? = null,
                      var companyName: String? = null,
                      var mobile: String? = null,
                      var tel: String? = null,
                      var email: String? = null,
                      var location: String? = null,
                      var serialNumber: String? = null) {
    companion object {
        fun fromEmployee(emp: Employee): EmployeeContact {
            return EmployeeContact().apply {
                title = emp.getTitleI18n(AppContextHolder.appContext())
                // Only the first position is read; with no positions the three position fields
                // stay null instead of failing on index 0.
                if (!ListUtils.isEmpty(emp.positions)) {
                    positionName = emp.positions[0].positionName
                    departmentName = emp.positions[0].departmentName
                    companyName = emp.positions[0].companyName
                }
                mobile = emp.mobile
                tel = emp.tel
                email = emp.email
                serialNumber = emp.sn
                location = emp.location
            }
        }
    }
}
