package com.selnotro.atwork.utils;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.selnotro.atwork.component.PopupItemDialog;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.employee.DataSchema;
import com.selnotro.atwork.infrastructure.model.employee.EmployeePropertyRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads an employee's profile fields: the basic ones the record holds itself (name, mobile, ...)
 * and the organization's own ones, held as property records.
 */
public class EmployeeInfoUtils {

    private static final List<String> BASIC_PROPERTIES = Arrays.asList(
            "name", "avatar", "email", "mobile", "tel", "title", "sn", "location", "positions", "gender", "username");

    public static boolean isBasicProperty(String property) {
        return BASIC_PROPERTIES.contains(property);
    }

    /** The value of a basic property of the employee; null for one it does not hold. */
    public static Object getPropertyValue(String property, Employee employee) {
        switch (property) {
            case "name": return employee.name;
            case "avatar": return employee.avatar;
            case "email": return employee.email;
            case "mobile": return employee.mobile;
            case "tel": return employee.tel;
            case "title": return employee.title;
            case "sn": return employee.sn;
            case "location": return employee.location;
            case "positions": return employee.positions;
            case "username": return employee.username;
            default: return null;
        }
    }

    /** The employee's record of the organization's own field (by property, else by the field's id); null without one. */
    public static EmployeePropertyRecord getPropertyRecord(Employee employee, String property, String schemaId) {
        if (null == employee.records) {
            return null;
        }
        for (EmployeePropertyRecord record : employee.records) {
            if ((null != property && property.equals(record.property)) || (null != schemaId && schemaId.equals(record.id))) {
                return record;
            }
        }
        return null;
    }

    public static List<String> getMobilePhones(Employee employee) {
        return getValues(employee, Employee.InfoType.MOBILE_PHONE, employee.mobile);
    }

    public static List<String> getEmails(Employee employee) {
        return getValues(employee, Employee.InfoType.EMAIL, employee.email);
    }

    /** The numbers to call the employees at (mobiles, then desk phones), each with its organization's name. */
    public static Map<String, String> getContactInfoMap(List<Employee> employees) {
        Map<String, String> numbers = new LinkedHashMap<>();
        if (null == employees) {
            return numbers;
        }
        for (Employee employee : employees) {
            List<String> phones = getMobilePhones(employee);
            phones.addAll(getValues(employee, Employee.InfoType.TEL_PHONE, employee.tel));
            for (String phone : phones) {
                if (!numbers.containsKey(phone)) {
                    numbers.put(phone, employee.orgInfo.name);
                }
            }
        }
        return numbers;
    }

    /** Lists the employees' numbers; the one chosen is called. */
    public static void showPhoneDialog(Activity activity, List<Employee> employees) {
        String[] phones = getContactInfoMap(employees).keySet().toArray(new String[0]);
        if (0 == phones.length || !(activity instanceof FragmentActivity)) {
            return;
        }
        PopupItemDialog dialog = new PopupItemDialog();
        dialog.setItems(phones);
        dialog.setListener(phone -> {
            dialog.dismiss();
            AppLaunchUtil.makeCall(activity, phone);
        });
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "phones");
    }

    /** The basic value, then those of the employee's fields of this type. */
    private static List<String> getValues(Employee employee, String type, String basicValue) {
        List<String> values = new ArrayList<>();
        if (null != basicValue && !basicValue.isEmpty()) {
            values.add(basicValue);
        }
        if (null == employee.dataSchemaList) {
            return values;
        }
        for (DataSchema schema : employee.dataSchemaList) {
            if (!type.equalsIgnoreCase(schema.type) || null == schema.mProperty || isBasicProperty(schema.mProperty)) {
                continue;
            }
            EmployeePropertyRecord record = getPropertyRecord(employee, schema.mProperty, schema.mId);
            if (null != record && null != record.value && !record.value.isEmpty() && !values.contains(record.value)) {
                values.add(record.value);
            }
        }
        return values;
    }
}
