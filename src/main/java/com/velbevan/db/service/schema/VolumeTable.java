/*
 * Defines the volume_ table: a text id primary key plus volume, owner, name, size, time, flag and
 * type columns. onCreate builds it for new databases. onUpgrade chooses by the old version: below
 * 350 it creates the whole table, from 350 up to 501 it only adds type_, and from 502 on it does
 * nothing.
 */
package com.velbevan.db.service.schema;

import com.selnotro.db.SqliteDb;

public class VolumeTable implements DbTableSchema{

    @Override
    public void onCreate(SqliteDb sqliteDb) {
        StringBuilder sql = new StringBuilder();
        sql.append("create table ").append("volume_").append(" ( ");
        // id_ is the row key and is separate from volume_id_.
        sql.append("id_").append(" text  primary key ,");
        sql.append("volume_id_").append(" text ,");
        sql.append("owner_id_").append(" text ,");
        sql.append("owner_code_").append(" text ,");
        sql.append("name_").append(" text ,");
        sql.append("total_size_").append(" integer ,");
        sql.append("max_size_").append(" integer ,");
        sql.append("create_time_").append(" integer ,");
        sql.append("associated_").append(" text ,");
        sql.append("watermark_").append(" text ,");
        // readonly_ and shareable_ are declared text, not integer, so readers get strings back.
        sql.append("readonly_").append(" text ,");
        sql.append("shareable_").append(" text ,");
        sql.append("pinyin_").append(" text ,");
        sql.append("type_").append(" text  ) ");

        sqliteDb.execSql(sql.toString());
    }

    @Override
    public void onUpgrade(SqliteDb sqliteDb, int oldVersion, int appVerCode) {
        // This column list must stay identical to the one in onCreate. For example, oldVersion 300
        // creates the full table, type_ included, and skips the alter below; oldVersion 400
        // already has the table and only gets the alter.
        if (oldVersion < 350) {
            StringBuilder sql = new StringBuilder();
            sql.append("create table ").append("volume_").append(" ( ");
            sql.append("id_").append(" text  primary key ,");
            sql.append("volume_id_").append(" text ,");
            sql.append("owner_id_").append(" text ,");
            sql.append("owner_code_").append(" text ,");
            sql.append("name_").append(" text ,");
            sql.append("total_size_").append(" integer ,");
            sql.append("max_size_").append(" integer ,");
            sql.append("create_time_").append(" integer ,");
            sql.append("associated_").append(" text ,");
            sql.append("watermark_").append(" text ,");
            sql.append("readonly_").append(" text ,");
            sql.append("shareable_").append(" text ,");
            sql.append("pinyin_").append(" text ,");
            sql.append("type_").append(" text  ) ");

            sqliteDb.execSql(sql.toString());
        } else if (oldVersion < 502) {
            // The volume's kind (org, employee, discussion, custom), which the share-space list
            // sorts by, is kept from version 502 on.
            sqliteDb.execSql("alter table volume_ add column type_ text");
        }
    }
}
