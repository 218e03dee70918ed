/*
 * Saves two employees through EmployeeSaver, one whose organization brings a schema list and one
 * with none, and reads the stored schemas back per organization code.
 */
package com.selnotro.atwork.datasync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.employee.DataSchema;
import com.velbevan.db.service.MessageService;
import com.velbevan.db.service.dao.OrgSchemaDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * EmployeeSaver keeps the profile fields that employees bring as their organization's schemas.
 */
@RunWith(RobolectricTestRunner.class)
public class EmployeeSaverTest {

    @Test
    public void keepsTheSchemasEmployeesBringPerOrganization() throws Exception {
        DataSchema mobile = new DataSchema();
        mobile.mProperty = "mobile";
        mobile.type = Employee.InfoType.MOBILE_PHONE;
        Employee withSchemas = new Employee();
        withSchemas.orgCode = "o1";
        withSchemas.dataSchemaList = new ArrayList<>(Arrays.asList(mobile));
        Employee withoutSchemas = new Employee();
        withoutSchemas.orgCode = "o2";

        // An empty batch goes through the same save before the real one; the test only needs it to
        // complete without throwing.
        EmployeeSaver.getInstance().saveEmployees(new ArrayList<>());
        EmployeeSaver.getInstance().saveEmployees(Arrays.asList(withSchemas, withoutSchemas));
        // Blocking on an empty task waits for the save work queued ahead of it on the shared
        // executor.
        MessageService.EXECUTOR.submit(() -> { }).get();

        assertEquals("mobile", OrgSchemaDao.getInstance().findSchemas("o1").get(0).mProperty);
        // An employee without a schema list leaves its organization with an empty result, not a
        // missing one.
        assertTrue(OrgSchemaDao.getInstance().findSchemas("o2").isEmpty());
    }
}
