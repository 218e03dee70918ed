/*
 * Singleton that writes employee lists through OrgSchemaDao on a background task from the
 * inherited EXECUTOR, with no result reported back.
 */
package com.selnotro.atwork.datasync;

import android.os.AsyncTask;

import com.velbevan.db.service.MessageService;
import com.velbevan.db.service.dao.OrgSchemaDao;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.utils.ListUtils;

import java.util.List;

public class EmployeeSaver extends MessageService {

    private static EmployeeSaver instance = new EmployeeSaver();

    private EmployeeSaver() {

    }

    public static EmployeeSaver getInstance() {
        return instance;
    }

    /**
     * Returns at once, without starting a task, when ListUtils reports the list empty. The DAO's
     * boolean is dropped because the task defines no onPostExecute.
     */
    public void saveEmployees(List<Employee> employees) {
        if(ListUtils.isEmpty(employees)) {
            return;
        }

        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return OrgSchemaDao.getInstance().saveEmployees(employees);
            }

        }.executeOnExecutor(EXECUTOR);
    }


}
