package com.velbevan.db.service.schema;

import com.selnotro.db.SqliteDb;

/**
 * One table of the app's database: created with a fresh database, brought up to date on upgrade.
 * The tables name these steps either onCreate/onUpgrade or create/upgrade; each table writes one
 * pair and the other pair hands on to it.
 */
public interface DbTableSchema {

    default void onCreate(SqliteDb sqliteDb) {
        create(sqliteDb);
    }

    default void onUpgrade(SqliteDb sqliteDb, int oldVersion, int newVersion) {
        upgrade(sqliteDb, oldVersion, newVersion);
    }

    default void create(SqliteDb sqliteDb) {
        onCreate(sqliteDb);
    }

    default void upgrade(SqliteDb sqliteDb, int oldVersion, int newVersion) {
        onUpgrade(sqliteDb, oldVersion, newVersion);
    }
}
