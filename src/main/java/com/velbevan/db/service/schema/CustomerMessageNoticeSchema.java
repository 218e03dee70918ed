/*
 * Creates the customer_message_notice_ table on a fresh database, keyed by an autoincrementing
 * integer identifier with a single text column; upgrades change nothing.
 */
package com.velbevan.db.service.schema;

import com.selnotro.db.SqliteDb;

/**
 * 消息提醒屏蔽记录表
 */
public class CustomerMessageNoticeSchema implements DbTableSchema {

    @Override
    public void onUpgrade(SqliteDb sqliteDb, int oldVersion, int newVersion) {

    }

    @Override
    public void onCreate(SqliteDb sqliteDb) {
        String table = "create table customer_message_notice_ (" +
                "identifier_ integer primary key autoincrement," +
                "shield_id_ text" +
                ")";

        sqliteDb.execSql(table);
    }
}
