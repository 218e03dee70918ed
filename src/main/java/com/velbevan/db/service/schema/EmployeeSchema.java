/*
 * Defines the employee_ table and converts Employee objects to and from its rows, one row for each
 * pair of user id and org code. toContentValues writes the employee's fields, with the boolean
 * senior as 1 or 0 and the position list as JSON text. fromCursor reads the cursor's current row
 * back into a new Employee and parses the positions with a TypeToken so Gson builds Position
 * objects. A position text that parses to null leaves the Employee's own default list in place.
 * onUpgrade is empty, so schema changes reach only new databases.
 */
package com.velbevan.db.service.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.employee.Position;
import com.selnotro.db.SqliteDb;

import java.util.List;

/**
 * The employee_ table: a user's record in one organization, one row a user id and org code. The
 * positions are kept as JSON; alias_, pinyin_ and initial_ are searched as well when set.
 */
public class EmployeeSchema implements DbTableSchema {

    public static final String TABLE_NAME = "employee_";
    public static final String EMPLOYEE_ID = "employee_id_";
    public static final String USER_ID = "user_id_";
    public static final String DOMAIN_ID = "domain_id_";
    public static final String ORG_CODE = "org_code_";
    public static final String USERNAME = "username_";
    public static final String NAME = "name_";
    public static final String ALIAS = "alias_";
    public static final String PINYIN = "pinyin_";
    public static final String INITIAL = "initial_";
    public static final String AVATAR = "avatar_";
    public static final String EMAIL = "email_";
    public static final String MOBILE = "mobile_";
    public static final String TITLE = "title_";
    public static final String STATUS = "status_";
    public static final String SENIOR = "senior_";
    public static final String POSITIONS = "positions_";

    @Override
    public void onCreate(SqliteDb sqliteDb) {
        // The key is (user_id_, org_code_), so one user has one row in each organization;
        // employee_id_ carries no constraint and may repeat.
        sqliteDb.execSql("create table " + TABLE_NAME + " ( "
                + EMPLOYEE_ID + " text, "
                + USER_ID + " text, "
                + DOMAIN_ID + " text, "
                + ORG_CODE + " text, "
                + USERNAME + " text, "
                + NAME + " text, "
                + ALIAS + " text, "
                + PINYIN + " text, "
                + INITIAL + " text, "
                + AVATAR + " text, "
                + EMAIL + " text, "
                + MOBILE + " text, "
                + TITLE + " text, "
                + STATUS + " text, "
                + SENIOR + " integer, "
                + POSITIONS + " text, "
                + "primary key ( " + USER_ID + ", " + ORG_CODE + " ) )");
    }

    @Override
    public void onUpgrade(SqliteDb sqliteDb, int oldVersion, int newVersion) {
    }

    public static ContentValues toContentValues(Employee employee) {
        ContentValues values = new ContentValues();
        values.put(EMPLOYEE_ID, employee.id);
        values.put(USER_ID, employee.userId);
        values.put(DOMAIN_ID, employee.domainId);
        values.put(ORG_CODE, employee.orgCode);
        values.put(USERNAME, employee.username);
        values.put(NAME, employee.name);
        values.put(AVATAR, employee.avatar);
        values.put(EMAIL, employee.email);
        values.put(MOBILE, employee.mobile);
        values.put(TITLE, employee.title);
        values.put(STATUS, employee.status);
        // The boolean is stored as an integer: true becomes 1 and false becomes 0.
        values.put(SENIOR, employee.senior ? 1 : 0);
        // Positions are always written as JSON; a null list becomes the text null, which
        // fromCursor parses back to null.
        values.put(POSITIONS, new Gson().toJson(employee.positions));
        return values;
    }

    public static Employee fromCursor(Cursor cursor) {
        Employee employee = new Employee();
        employee.id = cursor.getString(cursor.getColumnIndexOrThrow(EMPLOYEE_ID));
        employee.userId = cursor.getString(cursor.getColumnIndexOrThrow(USER_ID));
        employee.domainId = cursor.getString(cursor.getColumnIndexOrThrow(DOMAIN_ID));
        employee.orgCode = cursor.getString(cursor.getColumnIndexOrThrow(ORG_CODE));
        employee.username = cursor.getString(cursor.getColumnIndexOrThrow(USERNAME));
        employee.name = cursor.getString(cursor.getColumnIndexOrThrow(NAME));
        employee.avatar = cursor.getString(cursor.getColumnIndexOrThrow(AVATAR));
        employee.email = cursor.getString(cursor.getColumnIndexOrThrow(EMAIL));
        employee.mobile = cursor.getString(cursor.getColumnIndexOrThrow(MOBILE));
        employee.title = cursor.getString(cursor.getColumnIndexOrThrow(TITLE));
        employee.status = cursor.getString(cursor.getColumnIndexOrThrow(STATUS));
        // Only exactly 1 reads as true; 0 or any other number gives false.
        employee.senior = 1 == cursor.getInt(cursor.getColumnIndexOrThrow(SENIOR));
        // The anonymous TypeToken subclass keeps List<Position> as the target type, so each
        // element is built as a Position rather than a generic map.
        List<Position> positions = new Gson().fromJson(cursor.getString(cursor.getColumnIndexOrThrow(POSITIONS)),
                new TypeToken<List<Position>>() {
                }.getType());
        // A NULL column or the text null parses to null; the check then keeps whatever list the
        // Employee constructor set instead of replacing it with null.
        if (positions != null) {
            employee.positions = positions;
        }
        return employee;
    }
}
