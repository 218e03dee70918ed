/*
 * Maps Organization objects to and from the orgs_ table, with org_code_ as its key.
 * getContentValues copies fourteen fields into a row, and fromCursor reads the cursor's current
 * row back into a new Organization. Both methods run in the order of the column constants. A new
 * column therefore needs a constant, a line in the create statement, and a line in each of the two
 * methods.
 */
package com.velbevan.db.service.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.db.SqliteDb;
import com.velbevan.db.service.schema.DbTableSchema;

/**
 * The orgs_ table: one row an org code. create_ is when the organization was created, which
 * orders the codes.
 */
public class OrganizationMapper implements DbTableSchema {

    public static final String TABLE_NAME = "orgs_";
    public static final String ORG_CODE = "org_code_";
    /**
     * id_ is a plain text column and is not unique; only org_code_ is.
     */
    public static final String ID = "id_";
    public static final String DOMAIN_ID = "domain_id_";
    public static final String NAME = "name_";
    public static final String EN_NAME = "en_name_";
    public static final String TW_NAME = "tw_name_";
    public static final String PINYIN = "pinyin_";
    public static final String LOGO = "logo_";
    public static final String AVATAR = "avatar_";
    public static final String AVATAR_URL = "avatar_url_";
    public static final String BANNER = "banner_";
    public static final String OWNER = "owner_";
    /**
     * sort_order_ and create_ are the table's only integer columns; the rest are text.
     */
    public static final String SORT_ORDER = "sort_order_";
    public static final String CREATE = "create_";

    @Override
    public void onCreate(SqliteDb sqliteDb) {
        // The statement has no if not exists clause, so it fails with an error when orgs_ already
        // exists.
        sqliteDb.execSql("create table " + TABLE_NAME + " ( "
                + ORG_CODE + " text primary key, "
                + ID + " text, "
                + DOMAIN_ID + " text, "
                + NAME + " text, "
                + EN_NAME + " text, "
                + TW_NAME + " text, "
                + PINYIN + " text, "
                + LOGO + " text, "
                + AVATAR + " text, "
                + AVATAR_URL + " text, "
                + BANNER + " text, "
                + OWNER + " text, "
                + SORT_ORDER + " integer, "
                + CREATE + " integer )");
    }

    /**
     * Leaves orgs_ unchanged on a version change.
     */
    @Override
    public void onUpgrade(SqliteDb sqliteDb, int oldVersion, int newVersion) {
    }

    public static ContentValues getContentValues(Organization organization) {
        ContentValues values = new ContentValues();
        values.put(ORG_CODE, organization.orgCode);
        values.put(ID, organization.id);
        values.put(DOMAIN_ID, organization.domainId);
        values.put(NAME, organization.name);
        values.put(EN_NAME, organization.enName);
        values.put(TW_NAME, organization.twName);
        values.put(PINYIN, organization.pinyin);
        values.put(LOGO, organization.logo);
        values.put(AVATAR, organization.avatar);
        values.put(AVATAR_URL, organization.avatarUrl);
        values.put(BANNER, organization.banner);
        values.put(OWNER, organization.owner);
        values.put(SORT_ORDER, organization.sortOrder);
        // createTime goes into the column named create_.
        values.put(CREATE, organization.createTime);
        return values;
    }

    /**
     * Reads the current row without moving the cursor. getColumnIndexOrThrow throws
     * IllegalArgumentException when a column is absent, so the query has to return all fourteen.
     * On an SQLite cursor, a null in sort_order_ or create_ comes back from getInt or getLong as
     * 0.
     */
    public static Organization fromCursor(Cursor cursor) {
        Organization organization = new Organization();
        organization.orgCode = cursor.getString(cursor.getColumnIndexOrThrow(ORG_CODE));
        organization.id = cursor.getString(cursor.getColumnIndexOrThrow(ID));
        organization.domainId = cursor.getString(cursor.getColumnIndexOrThrow(DOMAIN_ID));
        organization.name = cursor.getString(cursor.getColumnIndexOrThrow(NAME));
        organization.enName = cursor.getString(cursor.getColumnIndexOrThrow(EN_NAME));
        organization.twName = cursor.getString(cursor.getColumnIndexOrThrow(TW_NAME));
        organization.pinyin = cursor.getString(cursor.getColumnIndexOrThrow(PINYIN));
        organization.logo = cursor.getString(cursor.getColumnIndexOrThrow(LOGO));
        organization.avatar = cursor.getString(cursor.getColumnIndexOrThrow(AVATAR));
        organization.avatarUrl = cursor.getString(cursor.getColumnIndexOrThrow(AVATAR_URL));
        organization.banner = cursor.getString(cursor.getColumnIndexOrThrow(BANNER));
        organization.owner = cursor.getString(cursor.getColumnIndexOrThrow(OWNER));
        organization.sortOrder = cursor.getInt(cursor.getColumnIndexOrThrow(SORT_ORDER));
        organization.createTime = cursor.getLong(cursor.getColumnIndexOrThrow(CREATE));
        return organization;
    }
}
