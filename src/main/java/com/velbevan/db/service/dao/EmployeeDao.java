/*
 * Reads and writes employee rows in the employee_ table and keeps EmployeeCache in step on batch
 * and single saves, single lookups, org-code queries and deletes. It also writes incoming-caller
 * records into the separate per-user database that IncomingCallDb opens. The batch saves run
 * inside one transaction whose endTransaction sits in a finally block, so an exception ends the
 * batch without it being marked successful. Each query turns a cursor row into an Employee with
 * EmployeeSchema.fromCursor and closes the cursor before returning.
 */
package com.velbevan.db.service.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.velbevan.cache.EmployeeCache;
import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.schema.EmployeeSchema;
import com.velbevan.db.service.schema.IncomingCallerDao;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.MemberUtil;
import com.selnotro.db.DbTableUtils;
import com.selnotro.db.SqliteDb;
import com.w6s.model.incomingCall.IncomingCaller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmployeeDao extends BaseDao {

    /**
     * Created eagerly when the class loads; with the private constructor, getInstance always hands
     * out this one object.
     */
    private static EmployeeDao sInstance = new EmployeeDao();

    private EmployeeDao() {

    }

    public static EmployeeDao getInstance() {
        return sInstance;
    }

    /**
     * Inserts every caller inside one transaction, replacing any row whose unique key already
     * exists, and logs the elapsed milliseconds. The table name here is the fixed prefix, while
     * the database itself is chosen per logged-in user by IncomingCallDb. Returns true whenever no
     * exception escapes.
     */
    public boolean saveIncomingCallers(List<IncomingCaller> incomingCallers) {
        SqliteDb sqliteDb = IncomingCallDb.getDatabase();
        sqliteDb.beginTransaction();
        try {
        long start = System.currentTimeMillis();
        for (IncomingCaller incomingCaller : incomingCallers) {
            sqliteDb.insertWithOnConflict("emp_incoming_call_", null, IncomingCallerDao.toContentValues(incomingCaller), SQLiteDatabase.CONFLICT_REPLACE);
        }
        sqliteDb.setTransactionSuccessful();
        Log.e("wtf", "" + (System.currentTimeMillis() - start));
        } finally {
        sqliteDb.endTransaction();
        }
        return true;
    }


    /**
     * Writes all employees in a single transaction, replacing rows on key conflict. The cache gets
     * the full input list after the transaction ends, including any entry skipped by the id check.
     */
    public boolean saveEmployees(List<Employee> employees) {
        SqliteDb sqliteDb = getWritableDb();
        sqliteDb.beginTransaction();
        try {
        for (Employee employee : employees) {
            // Employees whose id renders as an empty string are left out of the insert.
            if (TextUtils.isEmpty(String.valueOf(employee.id))) {
                continue;
            }

            // employee_id_ is passed as the null-column hack, so an insert can still proceed if
            // the content values come back empty.
            getWritableDb().insertWithOnConflict("employee_", "employee_id_", EmployeeSchema.toContentValues(employee), SQLiteDatabase.CONFLICT_REPLACE);
        }

        sqliteDb.setTransactionSuccessful();
        } finally {
        sqliteDb.endTransaction();
        }

        // Reached only if nothing threw, because an exception propagates out of the finally block
        // before this point and leaves the cache untouched.
        EmployeeCache.getInstance().putEmployees(employees);
        return true;
    }

    public boolean saveEmployee(Employee employee) {
        // A single insert with no transaction. insertWithOnConflict returns -1 on failure, and
        // only a successful write is mirrored into the cache.
        boolean saveSuccess = getWritableDb().insertWithOnConflict("employee_", null, EmployeeSchema.toContentValues(employee), SQLiteDatabase.CONFLICT_REPLACE) != -1;
        if (saveSuccess) {
            EmployeeCache.getInstance().putEmployee(employee);
        }

        return saveSuccess;
    }


    /**
     * 根据多个用户id获取对应员工的信息集合
     */
    public List<Employee> queryEmployeesByUserIds(List<String> employeeIds, String domainId) {
        // Every requested id yields one Employee. An id found in the org comes from its row; an id
        // not found gets a stub that carries only userId and orgCode. For example, ids [a, b, c]
        // with rows for a and c only give three employees, with b as a stub. Results come out in
        // HashMap order rather than input order, and a repeated id produces one entry.
        // MemberUtil.processEmployees then runs over the whole list.
        List<Employee> employees = new ArrayList<>();

        // The ids are quoted and inlined into the IN clause by DbTableUtils.quoteValues, and only
        // domainId is bound as a parameter.
        String sql = "select * from employee_ where  user_id_ in (" + DbTableUtils.quoteValues(employeeIds) + ") and org_code_=?";

        SqliteDb sqliteDb = getWritableDb();
        Map<String, Employee> employeesInDbCache = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = sqliteDb.rawQuery(sql, new String[]{domainId});
            while (cursor.moveToNext()) {
                Employee employee = EmployeeSchema.fromCursor(cursor);
                // If two rows share a userId, the later row overwrites the earlier one in the map.
                employeesInDbCache.put(employee.userId, employee);
            }

            for (String id : employeeIds) {
                if (!employeesInDbCache.containsKey(id)) {
                    Employee employee = new Employee();
                    employee.userId = id;
                    employee.orgCode = domainId;

                    employeesInDbCache.put(id, employee);
                }
            }

            employees.addAll(employeesInDbCache.values());

            MemberUtil.processEmployees(employees);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return employees;
    }

    /**
     * Matches on name alone, across all orgs, and returns only the first row, or null when none
     * match. String.valueOf turns a null name into the text "null".
     */
    public Employee queryEmployeeByName(String name) {

        String sql = "select * from employee_ where name_=?";

        SqliteDb sqliteDb = getWritableDb();
        String[] args = new String[]{String.valueOf(name)};

        Cursor cursor = sqliteDb.rawQuery(sql, args);
        Employee employee = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                employee = EmployeeSchema.fromCursor(cursor);
            }

            cursor.close();
        }

        return employee;
    }

    /**
     * Besides returning the row for this user and org, it puts the result into the cache. It
     * returns null and leaves the cache alone when there is no match.
     */
    public Employee queryEmployee(String userId, String orgCode) {
        String sql = "select * from employee_ where user_id_ =? and org_code_ =? ";
        String[] args = new String[]{userId, orgCode};
        Cursor cursor = getWritableDb().rawQuery(sql, args);
        Employee employee = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                employee = EmployeeSchema.fromCursor(cursor);
                EmployeeCache.getInstance().putEmployee(employee);
            }

            cursor.close();
        }

        return employee;
    }

    @NonNull
    public List<Employee> queryEmployeesByOrgCodes(String userId, List<String> orgCodes) {
        List<Employee> employees = new ArrayList<>();

        String sql = "select * from employee_ where org_code_ in (" + DbTableUtils.quoteValues(orgCodes) + ") and user_id_= ?";

        SqliteDb sqliteDb = getWritableDb();

        Cursor cursor = null;

        try {
            cursor = sqliteDb.rawQuery(sql, new String[]{userId});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    final Employee employee = EmployeeSchema.fromCursor(cursor);
                    employee.dataSchemaList = OrgSchemaDao.getInstance().findSchemas(employee.orgCode);
                    employees.add(employee);
                    EmployeeCache.getInstance().putEmployee(employee);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return employees;
    }

    /**
     * 列出数据库缺少的ids
     */
    public List<String> queryMissingUserIds(List<String> employeeIds, String currentOrgCode) {
        List<String> missDbUserIds = new ArrayList<>();

        String sql = "select user_id_ from employee_ where  user_id_ in (" + DbTableUtils.quoteValues(employeeIds) + ") and org_code_=?";

        List<String> exitsUserIds = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getReadableDb().rawQuery(sql, new String[]{currentOrgCode});
            // The column index is looked up once, before the loop, instead of on every row.
            int index = cursor.getColumnIndex("user_id_");
            while (cursor.moveToNext()) {
                exitsUserIds.add(cursor.getString(index));
            }

            for (String userId : employeeIds) {
                if (!exitsUserIds.contains(userId)) {
                    missDbUserIds.add(userId);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return missDbUserIds;
    }

    public boolean deleteEmployee(String orgCode, String userId) {
        // The row is deleted first and then the cache entry for the same org and user is removed.
        // The method returns true whether or not any row existed.
        getWritableDb().execSqlWithArgs("delete from employee_ where org_code_ = ? and user_id_= ?", new String[]{orgCode, userId});

        EmployeeCache.getInstance().removeEmployeeByIds(orgCode, userId);

        return true;
    }

    /**
     * A null or empty orgCodes falls back to every org the user has joined. Name, alias, pinyin
     * and initial are matched anywhere in the text, but mobile_ only as a prefix, so "13" matches
     * "1380000" but not "0138". Results are not put into the cache.
     */
    public List<Employee> searchEmployees(Context context, String keyword, List<String> orgCodes) {
        List<Employee> employees = new ArrayList<>();
        List<String> orgList = new ArrayList<>();

        if (ListUtils.isEmpty(orgCodes)) {
            orgList = OrgDao.getInstance().getJoinedOrgCodes(context);
        } else {
            orgList.addAll(orgCodes);
        }

        String orgCodeSelection = " and (org_code_ in (" + DbTableUtils.quoteValues(orgList) + "))";
        String sql = "select * from employee_ where (" +
                "( name_ like ? or alias_ like ? or pinyin_ like ? or  initial_ like ? or mobile_ like ?  )" + orgCodeSelection + ")";

        Cursor cursor = getReadableDb().rawQuery(sql, new String[]{"%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%", keyword + "%"});

        if (cursor != null) {
            while (cursor.moveToNext()) {
                Employee employee = EmployeeSchema.fromCursor(cursor);
                employees.add(employee);
            }

            cursor.close();
        }

        return employees;
    }

}
