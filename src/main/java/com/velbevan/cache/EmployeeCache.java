/*
 * Holds employees in an LRU cache keyed by each employee's combined key, with maxSize / 20
 * entries, half the share of the other caches.
 */
package com.velbevan.cache;

import android.util.LruCache;

import com.selnotro.atwork.infrastructure.model.Employee;

import java.util.List;

public class EmployeeCache extends BaseCache {

    private static EmployeeCache instance = new EmployeeCache();
    private LruCache<String, Employee> employeeCache;

    private EmployeeCache() {
        employeeCache = new LruCache(maxSize / 20);
    }

    public static EmployeeCache getInstance() {
        return instance;
    }

    public Employee getEmployee(String id) {
        return employeeCache.get(id);
    }

    /**
     * Builds the key as orgId + "_" + tagId, e.g. "o1" and "t2" give "o1_t2"; it hits only when
     * getCombinedKey produced the same string.
     */
    public Employee getEmployeeByIds(String orgId, String tagId) {
        return getEmployee(orgId + "_" + tagId);
    }

    public void removeEmployee(String id) {
        employeeCache.remove(id);
    }

    public void removeEmployeeByIds(String orgId, String tagId) {
        removeEmployee(orgId + "_" + tagId);
    }

    public void putEmployee(Employee employee) {
        // Unlike the other caches, there is no null check, so every element must be non-null.
        employeeCache.put(employee.getCombinedKey(), employee);
    }

    public void putEmployees(List<Employee> employeeList) {
        for (Employee employee : employeeList) {
            putEmployee(employee);
        }
    }



}
