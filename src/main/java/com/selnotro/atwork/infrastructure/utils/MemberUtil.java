package com.selnotro.atwork.infrastructure.utils;

import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.model.Employee;

import java.util.List;

/**
 * Helpers for the people lists show.
 */
public class MemberUtil {

    /**
     * Works out the name each employee is shown under and keeps it in showName: its own name,
     * else its user name, else its user id (an employee known only by its ids).
     */
    public static void processEmployees(List<Employee> employees) {
        for (Employee employee : employees) {
            String showName = employee.getShowName();
            employee.showName = TextUtils.isEmpty(showName) ? employee.userId : showName;
        }
    }
}
