package com.selnotro.atwork.infrastructure.manager.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.orgization.OrgRelationship;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.plugin.employee.IEmployeeManager;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.velbevan.db.service.dao.EmployeeDao;
import com.velbevan.db.service.dao.OrgRelationshipDao;
import com.w6s.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The employee manager that other modules find through the provider reads the device's records. */
@RunWith(RobolectricTestRunner.class)
public class EmployeeManagerProviderTest {

    @Test
    public void findsTheEmployeeRecordKeptOnTheDevice() {
        Context context = AppContextHolder.getContext();
        LoginUserInfo.getInstance().setLoginUserBasic(context, "u1", "d1", null, "u1", "u1", null, "u1");
        Organization org = new Organization();
        org.orgCode = "o1";
        OrgRelationshipDao.getInstance().insertRelationships(OrgRelationship.buildRelationships("u1", 0, Collections.singletonList(org)));
        Employee ann = new Employee();
        ann.id = "o1u2";
        ann.userId = "u2";
        ann.orgCode = "o1";
        ann.name = "Ann";
        EmployeeDao.getInstance().saveEmployees(Collections.singletonList(ann));

        IEmployeeManager manager = EmployeeManagerProvider.getEmployeeManager();
        assertEquals("Ann", manager.queryEmployee(context, "u2", "o1").name);
        assertNull(manager.queryEmployee(context, "u2", "o2"));
    }
}
