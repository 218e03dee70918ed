package com.selnotro.atwork.infrastructure.manager.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.Employee;
import com.velbevan.cache.EmployeeCache;
import com.w6s.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The docs modules find the user's employee record of an organization through the employee plug-in. */
@RunWith(RobolectricTestRunner.class)
public class EmployeeManagerProviderTest {

    @Test
    public void theEmployeeOfAnOrganization_isFoundThroughThePlugin() {
        Context context = AppContextHolder.getContext();
        Employee employee = new Employee();
        employee.id = "e1";
        employee.userId = "u1";
        employee.orgCode = "org1";
        EmployeeCache.getInstance().putEmployee(employee);
        // Another test may have cached u1's employee in org2.
        EmployeeCache.getInstance().removeEmployeeByIds("org2", "u1");

        assertEquals("e1", EmployeeManagerProvider.getEmployeeManager().queryEmployee(context, "u1", "org1").id);
        assertNull(EmployeeManagerProvider.getEmployeeManager().queryEmployee(context, "u1", "org2"));
    }
}
