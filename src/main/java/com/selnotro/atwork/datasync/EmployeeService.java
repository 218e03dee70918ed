/*
 * Singleton that loads and saves employees through EmployeeDao. Each database step runs in an
 * AsyncTask on the inherited EXECUTOR, and results go back on the main thread when a callback is
 * given. saveEmployeesAndNotify chains into EmployeeSaver after a successful save, so the same
 * list is written twice in sequence. updateEmployeeName reads the employee through EmployeeManager
 * and writes only when isNameChangeNeeded reports that the stored name differs.
 */
package com.selnotro.atwork.datasync;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.velbevan.db.service.MessageService;
import com.velbevan.db.service.dao.EmployeeDao;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.EmployeeManager;

import java.util.ArrayList;
import java.util.List;

public class EmployeeService extends MessageService {

    private static EmployeeService instance = new EmployeeService();

    private EmployeeService() {

    }

    public static EmployeeService getInstance() {
        return instance;
    }

    /**
     * Returns false for a missing employee and true when the stored name is empty; otherwise it is
     * true only when the stored name differs from updateName. Example: stored "Li" with update
     * "Lee" gives true, while stored "Lee" with update "Lee" gives false.
     */
    private boolean isNameChangeNeeded(@Nullable Employee employee, String updateName) {
        if(employee == null) {
            return false;
        }
        if(StringUtils.isEmpty(employee.name)) {
            return true;
        }

        return !employee.name.equals(updateName);
    }

    @SuppressLint("StaticFieldLeak")
    public void saveEmployeesAndNotify(List<Employee> employees) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return EmployeeDao.getInstance().saveEmployees(employees);
            }

            @Override
            protected void onPostExecute(Boolean saved) {
                // Runs on the main thread after EmployeeDao has finished. EmployeeSaver starts its
                // own background task, so the second write begins only after the first reported
                // success.
                if(saved) {
                    EmployeeSaver.getInstance().saveEmployees(employees);
                }
            }
        }.executeOnExecutor(EXECUTOR);

    }

    @SuppressLint("StaticFieldLeak")
    public void loadEmployeesByIds(String orgCode, List<String> userIds, EmployeeListCallback callback) {
        new AsyncTask<Void, Void, List<Employee>>() {

            @Override
            protected List<Employee> doInBackground(Void... params) {
                List<Employee> employees = new ArrayList<>();

                // An empty id list short-circuits to a fresh empty list without querying.
                if(userIds.isEmpty()) {
                    return employees;
                }

                return EmployeeDao.getInstance().queryEmployeesByOrgCodes(orgCode, userIds);
            }

            @Override
            protected void onPostExecute(List<Employee> employees) {
                if(null == callback) {
                    return;
                }

                callback.onEmployeesLoaded(employees);
            }

        }.executeOnExecutor(EXECUTOR);
    }

    /**
     * The Employee is passed as the single vararg, so the callback reads queryEmployeeByName's
     * result, possibly null, as data[0].
     */
    public void loadEmployee(String name, GenericCallback callback) {

        new AsyncTask<Void, Void, Employee>() {

            @Override
            protected Employee doInBackground(Void... params) {
                return EmployeeDao.getInstance().queryEmployeeByName(name);
            }

            @Override
            protected void onPostExecute(Employee result) {
                if(null == callback) {
                    return;
                }

                callback.onResult(result);
            }

        }.executeOnExecutor(EXECUTOR);
    }

    @SuppressLint("StaticFieldLeak")
    public void updateEmployeeName(Context context, String orgCode, String userId, String name, String domainId) {
        // An empty name or orgCode returns before any task starts, so no lookup happens.
        if(StringUtils.isEmpty(name) || StringUtils.isEmpty(orgCode)) {
            return;
        }

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                Employee employee = EmployeeManager.getInstance().findEmployee(context, orgCode, userId);

                if(isNameChangeNeeded(employee, name)) {
                    // The employee object returned by EmployeeManager is changed in place before
                    // it is saved.
                    employee.name = name;
                    EmployeeDao.getInstance().saveEmployee(employee);
                }

                return null;
            }

        }.executeOnExecutor(EXECUTOR);
    }

    public interface EmployeeListCallback {

        void onEmployeesLoaded(List<Employee> employees);
    }

    public interface GenericCallback {
       void onResult(Object... data);
    }
}
