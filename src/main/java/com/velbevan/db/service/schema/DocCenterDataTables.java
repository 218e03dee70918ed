/*
 * Creates four tables for the docs center in one pass, each from a fixed SQL statement held in an
 * array. onCreate runs the statements in order, and onUpgrade runs the same pass again. Each
 * statement uses create table if not exists, so the pass can repeat on any database. There are no
 * mapping methods here; the rows are read and written elsewhere under these column names.
 */
package com.velbevan.db.service.schema;

import com.selnotro.db.SqliteDb;

/**
 * The docs center's own tables beside doc_center_: expiring docs (doc_expiring_, doc_center_'s
 * columns), the role a folder was listed with (doc_role_), a list's settings (doc_config_) and the
 * transfers (doc_transfer_). The column names are those the com.prirator.dao classes write.
 */
public class DocCenterDataTables implements DbTableSchema {

    /**
     * Each entry is one complete statement. No table refers to another, so the order only decides
     * which table is created first; doc_role_ and doc_config_ use composite keys, so the same
     * folder id can appear once under each parent.
     */
    private static final String[] TABLES = {
            "create table if not exists doc_expiring_ ( id_ text primary key, volume_id_ text, volume_type_ text,"
                    + " owner_code_ text, parent_id_ text, domain_id_ integer, name_ text, display_name_ text,"
                    + " file_type_ text, remote_path text, local_path text, mime_type_ text, doc_type_ text,"
                    + " file_size integer, extension_ text, pinyin_ text, initial_ text, state_ text,"
                    + " create_time_ integer, last_modify_time_ integer, expired_time_ integer, md5_ text,"
                    + " index_ text, searchable_ text, name_path text, owner_id_ text, owner_name_ text,"
                    + " owner_username_ text, shared_ text, favorite_ text, downloads_ integer, meta_data_ blob,"
                    + " extension1_ blob, extension2_ blob, extension3_ blob )",
            "create table if not exists doc_role_ ( id_ text, parent_id_ text, domain_id_ text, owner_id_ text,"
                    + " name_ text, property_ integer, sort_ integer, system_ text, pinned_ text, expanded_ text,"
                    + " disabled_ text, refresh_time_ integer, primary key ( id_, parent_id_ ) )",
            "create table if not exists doc_config_ ( volume_id_ text, volume_type_ text, parent_id_ text,"
                    + " share_item_expire_after_mills_ integer, max_share_item_size_ integer, readonly_ text,"
                    + " watermark_ text, total_count_ integer, max_share_items integer, max_file_size_ integer,"
                    + " total_size_ integer, share_item_default_mills_ integer, expire_after_mills_ integer,"
                    + " shareable_ text, primary key ( volume_id_, parent_id_ ) )",
            "create table if not exists doc_transfer_ ( transfer_id text primary key, volume_id_ text, item_id_ text,"
                    + " owner_code_ text, volume_type_ text, display_name_ text, state_ integer, progress_ integer,"
                    + " file_size_ integer, digest_ text, finish_time_ integer, local_path_ text, transfer_tag_ text,"
                    + " file_sum_ text, extension1_ text )"
    };

    @Override
    public void onCreate(SqliteDb sqliteDb) {
        // Statements run one by one with no transaction here; if one fails, the tables created
        // before it remain.
        for (String sql : TABLES) {
            sqliteDb.execSql(sql);
        }
    }

    /** Older databases get the tables they lack. */
    @Override
    public void onUpgrade(SqliteDb sqliteDb, int oldVersion, int newVersion) {
        // Works for any version pair because each statement skips a table that is already present;
        // such a table keeps its old columns, so a column added to these statements does not reach
        // it.
        onCreate(sqliteDb);
    }
}
