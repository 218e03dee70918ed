/*
 * Declares the schema of the SQLite table doc_center_, which holds rows keyed by id_ with file,
 * path, owner and time columns. The class has no row mapping of its own: it exposes the column
 * names as constants and builds the table, either through create on a fresh database or through
 * upgrade when the old version is below 350. Both paths run the same DDL, so an edit to one
 * statement has to be made to the other as well, or fresh and upgraded databases end up with
 * different columns.
 */
package com.velbevan.db.service.schema;

import com.selnotro.db.SqliteDb;

public class DocCenterTable implements DbTableSchema {

    public static final String COLUMN_ID = "id_";
    public static final String COLUMN_VOLUME_ID = "volume_id_";
    public static final String COLUMN_VOLUME_TYPE = "volume_type_";
    /**
     * Several constants carry a stored name unlike their own: COLUMN_RESOURCE_ID is owner_code_,
     * COLUMN_PARENT_RESOURCE_ID is parent_id_, COLUMN_RESOURCE_TYPE is file_type_ and
     * COLUMN_RESOURCE_SUBTYPE is doc_type_, so SQL written by hand must go through these constants
     * rather than guess from the names.
     */
    public static final String COLUMN_RESOURCE_ID = "owner_code_";
    public static final String COLUMN_PARENT_RESOURCE_ID = "parent_id_";
    /**
     * Unlike the other id columns in this table, domain_id_ is given integer affinity in the DDL.
     */
    public static final String COLUMN_DOMAIN_ID = "domain_id_";
    public static final String COLUMN_NAME = "name_";
    public static final String COLUMN_DISPLAY_NAME = "display_name_";
    public static final String COLUMN_RESOURCE_TYPE = "file_type_";
    /**
     * remote_path, local_path, file_size and name_path have no trailing underscore, unlike the
     * other column names here.
     */
    public static final String COLUMN_REMOTE_PATH = "remote_path";
    public static final String COLUMN_LOCAL_PATH = "local_path";
    public static final String COLUMN_MINE_TYPE = "mime_type_";
    public static final String COLUMN_RESOURCE_SUBTYPE = "doc_type_";
    public static final String COLUMN_RESOURCE_SIZE = "file_size";
    public static final String COLUMN_EXTENSION = "extension_";
    public static final String COLUMN_PINYIN = "pinyin_";
    public static final String COLUMN_INITIAL = "initial_";
    public static final String COLUMN_STATE = "state_";
    public static final String COLUMN_CREATE_TIME = "create_time_";
    public static final String COLUMN_LAST_MODIFY_TIME = "last_modify_time_";
    public static final String COLUMN_EXPIRED_TIME = "expired_time_";
    public static final String COLUMN_MD5 = "md5_";
    public static final String COLUMN_INDEX = "index_";
    public static final String COLUMN_SEARCHABLE = "searchable_";
    public static final String COLUMN_NAME_PATH = "name_path";
    public static final String COLUMN_OWNER_ID = "owner_id_";
    public static final String COLUMN_OWNER_NAME = "owner_name_";
    public static final String COLUMN_OWNER_USERNAME = "owner_username_";
    /**
     * shared_ and favorite_ are declared text, not integer, so under SQLite's text affinity a
     * number stored in them is kept and read back as a string.
     */
    public static final String COLUMN_SHARED = "shared_";
    public static final String COLUMN_FAVORITE = "favorite_";
    public static final String COLUMN_DOWNLOADS = "downloads_";
    /**
     * meta_data_ and the three extension columns are declared blob, which in SQLite gives them no
     * type conversion on storage.
     */
    public static final String COLUMN_META_DATA = "meta_data_";
    public static final String COLUMN_EXTENSION1 = "extension1_";
    public static final String COLUMN_EXTENSION2 = "extension2_";
    public static final String COLUMN_EXTENSION3 = "extension3_";

    /**
     * Holds a single step: for any oldVersion below 350 the whole table is created, and for 350 or
     * above nothing is done. newVersion is not read.
     */
    @Override
    public void upgrade(SqliteDb db, int oldVersion, int newVersion) {
        int version350 = 350;
        if (version350 > oldVersion) {

            // The table name exists only as the literal doc_center_ in the two DDL strings; this
            // class has no TABLE_NAME constant.
            final String sql = "create table doc_center_ ( "
                    + COLUMN_ID + " text  primary key "
                    + "," + COLUMN_VOLUME_ID + " text "
                    + "," + COLUMN_VOLUME_TYPE + " text "
                    + "," + COLUMN_RESOURCE_ID + " text "
                    + "," + COLUMN_PARENT_RESOURCE_ID + " text "
                    + "," + COLUMN_DOMAIN_ID + " integer "
                    + "," + COLUMN_NAME + " text "
                    + "," + COLUMN_DISPLAY_NAME + " text "
                    + "," + COLUMN_RESOURCE_TYPE + " text "
                    + "," + COLUMN_REMOTE_PATH + " text "
                    + "," + COLUMN_LOCAL_PATH + " text "
                    + "," + COLUMN_MINE_TYPE + " text "
                    + "," + COLUMN_RESOURCE_SUBTYPE + " text "
                    + "," + COLUMN_RESOURCE_SIZE + " integer "
                    + "," + COLUMN_EXTENSION + " text "
                    + "," + COLUMN_PINYIN + " text "
                    + "," + COLUMN_INITIAL + " text "
                    + "," + COLUMN_STATE + " text "
                    + "," + COLUMN_CREATE_TIME + " integer "
                    + "," + COLUMN_LAST_MODIFY_TIME + " integer "
                    + "," + COLUMN_EXPIRED_TIME + " integer "
                    + "," + COLUMN_MD5 + " text "
                    + "," + COLUMN_INDEX + " text "
                    + "," + COLUMN_SEARCHABLE + " text "
                    + "," + COLUMN_NAME_PATH + " text "
                    + "," + COLUMN_OWNER_ID + " text "
                    + "," + COLUMN_OWNER_NAME + " text "
                    + "," + COLUMN_OWNER_USERNAME + " text "
                    + "," + COLUMN_SHARED + " text "
                    + "," + COLUMN_FAVORITE + " text "
                    + "," + COLUMN_DOWNLOADS + " integer "
                    + "," + COLUMN_META_DATA + " blob "
                    + "," + COLUMN_EXTENSION1 + " blob "
                    + "," + COLUMN_EXTENSION2 + " blob "
                    + "," + COLUMN_EXTENSION3 + " blob "
                    + " ) ";
            db.execSql(sql);
        }
    }

    /**
     * Builds the table at its current shape in one statement; id_ is declared primary key inline,
     * so two rows with the same id cannot coexist.
     */
    @Override
    public void create(SqliteDb db) {
        final String sql = "create table doc_center_ ( "
                + COLUMN_ID + " text  primary key "
                + "," + COLUMN_VOLUME_ID + " text "
                + "," + COLUMN_VOLUME_TYPE + " text "
                + "," + COLUMN_RESOURCE_ID + " text "
                + "," + COLUMN_PARENT_RESOURCE_ID + " text "
                + "," + COLUMN_DOMAIN_ID + " integer "
                + "," + COLUMN_NAME + " text "
                + "," + COLUMN_DISPLAY_NAME + " text "
                + "," + COLUMN_RESOURCE_TYPE + " text "
                + "," + COLUMN_REMOTE_PATH + " text "
                + "," + COLUMN_LOCAL_PATH + " text "
                + "," + COLUMN_MINE_TYPE + " text "
                + "," + COLUMN_RESOURCE_SUBTYPE + " text "
                + "," + COLUMN_RESOURCE_SIZE + " integer "
                + "," + COLUMN_EXTENSION + " text "
                + "," + COLUMN_PINYIN + " text "
                + "," + COLUMN_INITIAL + " text "
                + "," + COLUMN_STATE + " text "
                + "," + COLUMN_CREATE_TIME + " integer "
                + "," + COLUMN_LAST_MODIFY_TIME + " integer "
                + "," + COLUMN_EXPIRED_TIME + " integer "
                + "," + COLUMN_MD5 + " text "
                + "," + COLUMN_INDEX + " text "
                + "," + COLUMN_SEARCHABLE + " text "
                + "," + COLUMN_NAME_PATH + " text "
                + "," + COLUMN_OWNER_ID + " text "
                + "," + COLUMN_OWNER_NAME + " text "
                + "," + COLUMN_OWNER_USERNAME + " text "
                + "," + COLUMN_SHARED + " text "
                + "," + COLUMN_FAVORITE + " text "
                + "," + COLUMN_DOWNLOADS + " integer "
                + "," + COLUMN_META_DATA + " blob "
                + "," + COLUMN_EXTENSION1 + " blob "
                + "," + COLUMN_EXTENSION2 + " blob "
                + "," + COLUMN_EXTENSION3 + " blob "
                + " ) ";
        db.execSql(sql);
    }
}
