/*
 * Declares the schema of the SQLite table doc_collection_, whose rows pair an item with a
 * collection and carry the item's name, type, owner, times and sort keys. As in the other schema
 * classes here, create builds the table on a fresh database and upgrade builds the same table when
 * the old version is below 350, so the two DDL strings must stay identical.
 */
package com.velbevan.db.service.schema;

import com.selnotro.db.SqliteDb;

public class DocCollectionTable implements DbTableSchema {

    public static final String COLUMN_ID = "id_";
    public static final String COLUMN_VOLUME_ID = "volume_id_";
    public static final String COLUMN_VOLUME_TYPE = "volume_type_";
    public static final String COLUMN_OWNER_CODE = "owner_code_";
    public static final String COLUMN_OWNER_ID = "owner_id_";
    public static final String COLUMN_COLLECTION_ID = "collection_id_";
    /**
     * Together with id_, collection_type_ forms the primary key, so the same id may be stored once
     * for each collection type but not twice for one type.
     */
    public static final String COLUMN_COLLECTION_TYPE = "collection_type_";
    public static final String COLUMN_ITEM_NAME = "item_name_";
    public static final String COLUMN_ITEM_TYPE = "item_type_";
    public static final String COLUMN_ITEM_OWNER_ID = "item_owner_id_";
    public static final String COLUMN_ITEM_OWNER = "item_owner_";
    public static final String COLUMN_ITEM_FILE_TYPE = "item_file_type_";
    public static final String COLUMN_ITEM_NAME_PATH = "item_name_path_";
    public static final String COLUMN_ITEM_CREATE_TIME = "item_create_time_";
    public static final String COLUMN_ITEM_EXPIRE_TIME = "item_expire_time_";
    /**
     * item_pinyin and item_initial are the only names here without a trailing underscore.
     */
    public static final String COLUMN_ITEM_PINYIN = "item_pinyin";
    public static final String COLUMN_ITEM_INITIAL = "item_initial";
    public static final String COLUMN_COST = "cost_";
    /**
     * COLUMN_FAVOR_TIME maps to favorite_time_, an integer column.
     */
    public static final String COLUMN_FAVOR_TIME = "favorite_time_";
    public static final String COLUMN_REACHABLE = "reachable_";
    /**
     * The three extension columns have differing types, text, blob and integer in that order,
     * unlike doc_center_, which declares all three as blob.
     */
    public static final String COLUMN_EXTENSION1 = "extension1_";
    public static final String COLUMN_EXTENSION2 = "extension2_";
    public static final String COLUMN_EXTENSION3 = "extension3_";

    /**
     * Only one step exists: below version 350 the table is created, otherwise nothing happens;
     * newVersion is ignored.
     */
    @Override
    public void upgrade(SqliteDb db, int oldVersion, int newVersion) {
        int version350 = 350;
        if (version350 > oldVersion) {

            // The key clause names COLUMN_COLLECTION_TYPE through the class name, the same
            // constant create uses unqualified, so both statements produce the same composite key.
            final String sql = "create table doc_collection_ ( "
                    + COLUMN_ID + " text "
                    + "," + COLUMN_VOLUME_ID + " text "
                    + "," + COLUMN_VOLUME_TYPE + " text "
                    + "," + COLUMN_OWNER_CODE + " text "
                    + "," + COLUMN_OWNER_ID + " text "
                    + "," + COLUMN_COLLECTION_ID + " text "
                    + "," + COLUMN_COLLECTION_TYPE + " text "
                    + "," + COLUMN_ITEM_NAME + " text "
                    + "," + COLUMN_ITEM_TYPE + " text "
                    + "," + COLUMN_ITEM_OWNER_ID + " text "
                    + "," + COLUMN_ITEM_OWNER + " text "
                    + "," + COLUMN_ITEM_FILE_TYPE + " text "
                    + "," + COLUMN_ITEM_NAME_PATH + " text "
                    + "," + COLUMN_ITEM_CREATE_TIME + " integer "
                    + "," + COLUMN_ITEM_EXPIRE_TIME + " integer "
                    + "," + COLUMN_ITEM_PINYIN + " text "
                    + "," + COLUMN_ITEM_INITIAL + " text "
                    + "," + COLUMN_COST + " integer "
                    + "," + COLUMN_FAVOR_TIME + " integer "
                    + "," + COLUMN_REACHABLE + " text "
                    + "," + COLUMN_EXTENSION1 + " text "
                    + "," + COLUMN_EXTENSION2 + " blob "
                    + "," + COLUMN_EXTENSION3 + " integer "
                    + ", primary key  ( " + COLUMN_ID + "," + DocCollectionTable.COLUMN_COLLECTION_TYPE + " )  "
                    + ") ";
            db.execSql(sql);
        }
    }

    /**
     * Builds the table at its current shape; inserting a second row whose id and collection type
     * are already present violates the composite key.
     */
    @Override
    public void create(SqliteDb db) {
        final String sql = "create table doc_collection_ ( "
                + COLUMN_ID + " text "
                + "," + COLUMN_VOLUME_ID + " text "
                + "," + COLUMN_VOLUME_TYPE + " text "
                + "," + COLUMN_OWNER_CODE + " text "
                + "," + COLUMN_OWNER_ID + " text "
                + "," + COLUMN_COLLECTION_ID + " text "
                + "," + COLUMN_COLLECTION_TYPE + " text "
                + "," + COLUMN_ITEM_NAME + " text "
                + "," + COLUMN_ITEM_TYPE + " text "
                + "," + COLUMN_ITEM_OWNER_ID + " text "
                + "," + COLUMN_ITEM_OWNER + " text "
                + "," + COLUMN_ITEM_FILE_TYPE + " text "
                + "," + COLUMN_ITEM_NAME_PATH + " text "
                + "," + COLUMN_ITEM_CREATE_TIME + " integer "
                + "," + COLUMN_ITEM_EXPIRE_TIME + " integer "
                + "," + COLUMN_ITEM_PINYIN + " text "
                + "," + COLUMN_ITEM_INITIAL + " text "
                + "," + COLUMN_COST + " integer "
                + "," + COLUMN_FAVOR_TIME + " integer "
                + "," + COLUMN_REACHABLE + " text "
                + "," + COLUMN_EXTENSION1 + " text "
                + "," + COLUMN_EXTENSION2 + " blob "
                + "," + COLUMN_EXTENSION3 + " integer "
            + ", primary key  ( " + COLUMN_ID + "," + COLUMN_COLLECTION_TYPE + " )  "
                + ") ";
        db.execSql(sql);
    }
}
