/*
 * Maps robot instructions between RobotData and the robot_data_ table, whose name comes from
 * tableName() rather than a constant. onCreate builds the table with the robot id as its key;
 * toContentValues copies each of the twelve getters into its column and fromCursor sets them back
 * through the matching setters, finding each column by name. The disabled and deleted flags are
 * stored as text, as the model gives them, and the two times as integers read back with getLong.
 */
package com.velbevan.db.service.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.robot.RobotData;
import com.selnotro.db.SqliteDb;

/**
 * The robot_data_ table: the robot instructions, one row a robot id (order_id_).
 */
public class RobotDataTable implements DbTableSchema {

    public static final String ORDER_ID = "order_id_";
    public static final String DOMAIN_ID = "domain_id_";
    public static final String KEY = "key_";
    public static final String INSTRUCTION = "instruction_";
    public static final String OWNER_ID = "owner_id_";
    public static final String OWNER_NAME = "owner_name_";
    public static final String CREATE_TIME = "create_time_";
    public static final String MODIFY_TIME = "modify_time_";
    public static final String DISABLED = "disabled_";
    public static final String DELETED = "deleted_";
    /**
     * The two extra columns are free text copied through unchanged.
     */
    public static final String EXTRA_ONE = "extra_one_";
    public static final String EXTRA_TWO = "extra_two_";

    public static String tableName() {
        return "robot_data_";
    }

    @Override
    public void onCreate(SqliteDb sqliteDb) {
        // A plain create table, so this must run only on a database that lacks the table; a second
        // run fails because the table already exists. onUpgrade is empty, so a later schema change
        // needs its own step there.
        sqliteDb.execSql("create table " + tableName() + " ( "
                + ORDER_ID + " text primary key, "
                + DOMAIN_ID + " text, "
                + KEY + " text, "
                + INSTRUCTION + " text, "
                + OWNER_ID + " text, "
                + OWNER_NAME + " text, "
                + CREATE_TIME + " integer, "
                + MODIFY_TIME + " integer, "
                + DISABLED + " text, "
                + DELETED + " text, "
                + EXTRA_ONE + " text, "
                + EXTRA_TWO + " text )");
    }

    @Override
    public void onUpgrade(SqliteDb sqliteDb, int oldVersion, int newVersion) {
    }

    public static ContentValues toContentValues(RobotData robotData) {
        ContentValues values = new ContentValues();
        values.put(ORDER_ID, robotData.getId());
        values.put(DOMAIN_ID, robotData.getDomainId());
        values.put(KEY, robotData.getKey());
        values.put(INSTRUCTION, robotData.getInstruction());
        values.put(OWNER_ID, robotData.getOwnerId());
        values.put(OWNER_NAME, robotData.getOwnerName());
        values.put(CREATE_TIME, robotData.getCreateTime());
        values.put(MODIFY_TIME, robotData.getModifyTime());
        // Disabled and deleted are written as the model's strings, not as 0 or 1, so queries must
        // compare them with the same text the model uses.
        values.put(DISABLED, robotData.getDisabled());
        values.put(DELETED, robotData.getDeleted());
        values.put(EXTRA_ONE, robotData.getExtraOne());
        values.put(EXTRA_TWO, robotData.getExtraTwo());
        return values;
    }

    public static RobotData fromCursor(Cursor cursor) {
        RobotData robotData = new RobotData();
        // Every column is looked up with getColumnIndexOrThrow, so a query that leaves one out
        // throws IllegalArgumentException rather than returning partial data.
        robotData.setId(cursor.getString(cursor.getColumnIndexOrThrow(ORDER_ID)));
        robotData.setDomainId(cursor.getString(cursor.getColumnIndexOrThrow(DOMAIN_ID)));
        robotData.setKey(cursor.getString(cursor.getColumnIndexOrThrow(KEY)));
        robotData.setInstruction(cursor.getString(cursor.getColumnIndexOrThrow(INSTRUCTION)));
        robotData.setOwnerId(cursor.getString(cursor.getColumnIndexOrThrow(OWNER_ID)));
        robotData.setOwnerName(cursor.getString(cursor.getColumnIndexOrThrow(OWNER_NAME)));
        robotData.setCreateTime(cursor.getLong(cursor.getColumnIndexOrThrow(CREATE_TIME)));
        robotData.setModifyTime(cursor.getLong(cursor.getColumnIndexOrThrow(MODIFY_TIME)));
        robotData.setDisabled(cursor.getString(cursor.getColumnIndexOrThrow(DISABLED)));
        robotData.setDeleted(cursor.getString(cursor.getColumnIndexOrThrow(DELETED)));
        robotData.setExtraOne(cursor.getString(cursor.getColumnIndexOrThrow(EXTRA_ONE)));
        robotData.setExtraTwo(cursor.getString(cursor.getColumnIndexOrThrow(EXTRA_TWO)));
        return robotData;
    }
}
