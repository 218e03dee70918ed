/*
 * Drives EmployeeService through three rounds: save, load and rename. Each round ends with settle,
 * so the DAOs are read only after the queued database work and the main-thread replies have
 * finished. The same user id in different organizations makes separate rows, because an employee's
 * id joins the org code and the user id.
 */
package com.selnotro.atwork.datasync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.employee.DataSchema;
import com.velbevan.db.service.MessageService;
import com.velbevan.db.service.dao.EmployeeDao;
import com.velbevan.db.service.dao.OrgSchemaDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * EmployeeService saves, loads and renames employees in the background and answers on the main
 * thread.
 */
@RunWith(RobolectricTestRunner.class)
public class EmployeeServiceTest {

    /**
     * The id is orgCode followed by userId; for example, "o1" and "u1" give "o1u1".
     */
    private static Employee employee(String userId, String orgCode, String name) {
        Employee employee = new Employee();
        employee.id = orgCode + userId;
        employee.userId = userId;
        employee.orgCode = orgCode;
        employee.name = name;
        return employee;
    }

    /** Runs the background work, then the main-thread replies, then what those queued. */
    private static void settle() throws Exception {
        MessageService.EXECUTOR.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        MessageService.EXECUTOR.submit(() -> { }).get();
    }

    @Test
    public void savesLoadsAndRenamesEmployees() throws Exception {
        Employee zhang = employee("u1", "o1", "Zhang");
        DataSchema mobile = new DataSchema();
        mobile.mProperty = "mobile";
        zhang.dataSchemaList = new ArrayList<>(Collections.singletonList(mobile));
        EmployeeService service = EmployeeService.getInstance();
        // The same user is saved in o1 and o2, but only the o1 copy brings a schema.
        service.saveEmployeesAndNotify(Arrays.asList(zhang, employee("u1", "o2", "Zhang")));
        settle();
        assertEquals("Zhang", EmployeeDao.getInstance().queryEmployee("u1", "o1").name);
        assertEquals("mobile", OrgSchemaDao.getInstance().findSchemas("o1").get(0).mProperty);

        List<List<Employee>> loaded = new ArrayList<>();
        // Results are read by position, so the replies are expected in call order: two employees
        // for o1 and o2, then an empty list for an empty org list.
        service.loadEmployeesByIds("u1", Arrays.asList("o1", "o2"), loaded::add);
        service.loadEmployeesByIds("u1", new ArrayList<>(), loaded::add);
        // A one-element array lets the lambda hand back the reply's parameters.
        Object[][] found = new Object[1][];
        service.loadEmployee("Zhang", data -> found[0] = data);
        settle();
        assertEquals(2, loaded.get(0).size());
        assertTrue(loaded.get(1).isEmpty());
        assertEquals("u1", ((Employee) found[0][0]).userId);

        // Three renames: o1 holds the user and takes the new name, o3 holds no row and must not
        // gain one, and an empty name in o2 leaves the stored name unchanged.
        service.updateEmployeeName(RuntimeEnvironment.getApplication(), "o1", "u1", "Li", "d1");
        service.updateEmployeeName(RuntimeEnvironment.getApplication(), "o3", "u1", "Li", "d1");
        service.updateEmployeeName(RuntimeEnvironment.getApplication(), "o2", "u1", "", "d1");
        settle();
        assertEquals("Li", EmployeeDao.getInstance().queryEmployee("u1", "o1").name);
        assertNull(EmployeeDao.getInstance().queryEmployee("u1", "o3"));
        assertEquals("Zhang", EmployeeDao.getInstance().queryEmployee("u1", "o2").name);
    }
}
