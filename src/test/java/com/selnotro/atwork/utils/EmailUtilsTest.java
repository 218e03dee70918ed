/*
 * Signs in user u1 in org org1 with one position under /org1/sales/, then checks EmailUtils
 * against org settings and mail accounts the tests plant. Mail scopes are written straight into
 * AccountManager's orgSettings map. The mail module's controller is a dynamic proxy registered
 * with ServiceManager. tearDown clears both, so each test starts with neither. The tests expect an
 * account to count only when a uuid from the proxy matches a K9Account row stored for the user.
 */
package com.selnotro.atwork.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selnotro.atwork.infrastructure.manager.AccountManager;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.email.K9Account;
import com.selnotro.atwork.infrastructure.model.employee.Position;
import com.selnotro.atwork.infrastructure.model.organizationSetting.CustomizationScope;
import com.selnotro.atwork.infrastructure.model.organizationSetting.OrganizationSettings;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.eim.android.k9master.api.MailAccountController;
import com.velbevan.cache.EmployeeCache;
import com.velbevan.cache.UserCache;
import com.velbevan.db.service.dao.K9AccountDao;
import com.xiaojinzi.component.impl.service.ServiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

/** The mail entry: who may use mail (the org's scopes over the user's departments), and which mail accounts are the user's. */
@RunWith(RobolectricTestRunner.class)
public class EmailUtilsTest {

    private Context context;

    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        // Makes u1 the logged-in user; the current org is set next, so the employee and settings
        // lookups use org1.
        LoginUserInfo.getInstance().setLoginUserBasic(context, "u1", "atwork", null, "u1", "User One", null, "u1");
        PersonalShareInfo.getInstance().setCurrentOrg(context, "org1");
        Employee employee = new Employee();
        employee.userId = "u1";
        employee.orgCode = "org1";
        Position position = new Position();
        // This is the department path the scope paths in mailIsOpenToTheDepartmentsTheOrgScopes
        // are set against: a matching scope grants mail and another path denies it.
        position.path = "/org1/sales/";
        employee.positions.add(position);
        EmployeeCache.getInstance().putEmployee(employee);
    }

    @After
    public void tearDown() {
        // ServiceManager and AccountManager are process-wide, so the registration and the planted
        // settings would otherwise carry over into later tests.
        ServiceManager.unregister(MailAccountController.class);
        AccountManager.getInstance().orgSettings = null;
    }

    private static void scopeMail(String... paths) {
        OrganizationSettings settings = new OrganizationSettings();
        // Replaces all org settings with a single entry for org1 that holds one email scope over
        // the given paths. The paths are copied into an ArrayList so that list is mutable.
        settings.customizationScopes = Collections.singletonList(new CustomizationScope("email", new java.util.ArrayList<>(java.util.Arrays.asList(paths))));
        Map<String, OrganizationSettings> all = new HashMap<>();
        all.put("org1", settings);
        AccountManager.getInstance().orgSettings = all;
    }

    @Test
    public void mailIsOpenToTheDepartmentsTheOrgScopes() {
        scopeMail("/org1/sales/");
        assertTrue(EmailUtils.INSTANCE.hasEmailPermission(context));

        scopeMail("/org1/hr/");
        assertFalse(EmailUtils.INSTANCE.hasEmailPermission(context));

        // With neither an employee record nor org settings, permission is expected to be simply
        // denied rather than to fail.
        EmployeeCache.getInstance().removeEmployeeByIds("org1", "u1");
        AccountManager.getInstance().orgSettings = null;
        assertFalse("a user with no post in the org gets no mail", EmailUtils.INSTANCE.hasEmailPermission(context));
    }

    @Test
    public void theUsersAccountsAreTheMailModulesAccountsStoredForThem() {
        User user = new User();
        user.userId = "u1";
        // u1 is cached as a User before any account check runs.
        UserCache.getInstance().putUser(user, "id");
        assertFalse("no mail module, no accounts", EmailUtils.INSTANCE.hasEmailAccounts(context));

        // The proxy answers getAccounts with two uuid and name pairs and returns null for every
        // other method.
        ServiceManager.register(MailAccountController.class, () -> (MailAccountController) Proxy.newProxyInstance(
                MailAccountController.class.getClassLoader(), new Class<?>[]{MailAccountController.class},
                (proxy, method, args) -> "getAccounts".equals(method.getName())
                        ? new Pair[]{new Pair<>("uuid-1", "account one"), new Pair<>("uuid-2", "account two")} : null));
        // The module lists two accounts, but no stored K9Account names either of them yet, so
        // hasEmailAccounts stays false.
        assertFalse("the module's accounts that none of the user's stored ones name", EmailUtils.INSTANCE.hasEmailAccounts(context));

        K9Account stored = new K9Account();
        stored.accountuuid = "uuid-2";
        stored.identifier = "u1";
        stored.unread = 3;
        // Stored for identifier u1 under uuid-2, which matches the second module account. uuid-1
        // has no row and is left out, so the result is one account carrying its stored unread
        // count of 3.
        K9AccountDao.getInstance().saveAccount(stored);

        List<K9Account> accounts = EmailUtils.INSTANCE.getK9Accounts(context);
        assertEquals(1, accounts.size());
        assertEquals("uuid-2", accounts.get(0).accountuuid);
        assertEquals(3, accounts.get(0).unread);
        assertTrue(EmailUtils.INSTANCE.hasEmailAccounts(context));
    }
}
