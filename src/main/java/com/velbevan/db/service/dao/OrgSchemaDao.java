package com.velbevan.db.service.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.employee.DataSchema;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.db.SqliteDb;
import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.schema.DbTableSchema;

import java.util.ArrayList;
import java.util.List;

/**
 * The org schema store: the profile fields (data schemas) of each organization's employees, one
 * row an org code, kept as JSON. Employees bring their org's schemas with them.
 */
public class OrgSchemaDao extends BaseDao implements DbTableSchema {

    public static final String TABLE_NAME = "org_schema_";
    public static final String ORG_CODE = "org_code_";
    public static final String SCHEMAS = "schemas_";

    private static final OrgSchemaDao sInstance = new OrgSchemaDao();

    public static OrgSchemaDao getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate(SqliteDb sqliteDb) {
        sqliteDb.execSql("create table " + TABLE_NAME + " ( " + ORG_CODE + " text primary key, " + SCHEMAS + " text )");
    }

    @Override
    public void onUpgrade(SqliteDb sqliteDb, int oldVersion, int newVersion) {
    }

    /**
     * Keeps the schemas each employee carries as its org's schemas, all in one transaction;
     * employees without schemas leave their org's row as it is. False when anything throws.
     */
    public boolean saveEmployees(List<Employee> employees) {
        SqliteDb sqliteDb = getWritableDb();
        try {
            sqliteDb.beginTransaction();
            for (Employee employee : employees) {
                if (ListUtils.isEmpty(employee.dataSchemaList)) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put(ORG_CODE, employee.orgCode);
                values.put(SCHEMAS, new Gson().toJson(employee.dataSchemaList));
                sqliteDb.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            sqliteDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            sqliteDb.endTransaction();
        }
        return true;
    }

    /**
     * The org's schemas, empty when none are kept.
     */
    public List<DataSchema> findSchemas(String orgCode) {
        try (Cursor cursor = getReadableDb().rawQuery("select " + SCHEMAS + " from " + TABLE_NAME + " where " + ORG_CODE + " = ?", new String[]{orgCode})) {
            if (cursor.moveToFirst()) {
                List<DataSchema> schemas = new Gson().fromJson(cursor.getString(0), new TypeToken<List<DataSchema>>() {
                }.getType());
                if (schemas != null) {
                    return schemas;
                }
            }
        }
        return new ArrayList<>();
    }
}
