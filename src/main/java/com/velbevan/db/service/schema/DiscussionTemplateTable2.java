/*
 * Stores discussion templates in the SQLite table discussion_template_remote_, one row per
 * template id. The schema is built in full by create on a fresh database, or step by step by
 * upgrade according to the old database version. toContentValues turns a DiscussionTemplate into a
 * row for writing, and fromCursor rebuilds one from a query result. The COLUMN_ constants are the
 * one set of names used by both DDL strings, the writer and the reader, so a renamed or added
 * column has to be changed in all four places together.
 */
package com.velbevan.db.service.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate;
import com.selnotro.atwork.infrastructure.model.i18n.CommonI18nInfoData;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;
import com.selnotro.db.DbSchemaHelper;
import com.selnotro.db.SqliteDb;

public class DiscussionTemplateTable2 implements DbTableSchema {

    public static final String TABLE_NAME = "discussion_template_remote_";

    public static final String COLUMN_ID = "id_";
    public static final String COLUMN_DOMAIN_ID = "domain_id_";
    public static final String COLUMN_NAME = "name_";
    /**
     * Declared as a blob column, but toContentValues puts a JSON string into it and fromCursor
     * reads it back with getString before parsing.
     */
    public static final String COLUMN_I18N_INFO = "i18n_";
    public static final String COLUMN_AVATAR = "avatar_";
    public static final String COLUMN_ICON = "icon_";
    public static final String COLUMN_LABEL = "label_";
    public static final String COLUMN_DESC = "desc_";
    public static final String COLUMN_DISABLED = "disabled_";
    public static final String COLUMN_CREATE_TIME = "create_time_";
    /**
     * Written from the template's getTimestamp value but read back through setModifyTime, so a row
     * read back carries that timestamp as its modify time.
     */
    public static final String COLUMN_MODIFY_TIME = "modify_time_";
    public static final String COLUMN_TAG_PINNED = "tag_pinned_";
    public static final String COLUMN_ROLE_PINNED = "role_pinned_";
    public static final String COLUMN_FEATURE_PINNED = "feature_pinned_";
    public static final String COLUMN_SCOPE_PINNED = "scope_pinned_";

    /**
     * Applies each schema step whose version is above oldVersion, in ascending order; newVersion
     * is not consulted. For oldVersion 400 the 450 step creates the whole table, scope_pinned_
     * included. For oldVersion 450 only the 451 step runs and adds scope_pinned_ to the existing
     * table. For 451 or above nothing changes.
     */
    @Override
    public void upgrade(SqliteDb db, int oldVersion, int newVersion) {
        final int version450 = 450;
        if (version450 > oldVersion) {
            oldVersion = version450;
            // This DDL must list the same columns and types as the one in create, so that a
            // database reached by upgrading has the same shape as a freshly created one.
            final String sql = "create table discussion_template_remote_ ( "
                    + COLUMN_ID + " text "
                    + "," + COLUMN_DOMAIN_ID + " text "
                    + "," + COLUMN_NAME + " text "
                    + "," + COLUMN_I18N_INFO + " blob "
                    + "," + COLUMN_AVATAR + " text "
                    + "," + COLUMN_ICON + " text "
                    + "," + COLUMN_LABEL + " text "
                    + "," + COLUMN_DESC + " text "
                    + "," + COLUMN_DISABLED + " integer "
                    + "," + COLUMN_CREATE_TIME + " integer "
                    + "," + COLUMN_MODIFY_TIME + " integer "
                    + "," + COLUMN_TAG_PINNED + " integer "
                    + "," + COLUMN_ROLE_PINNED + " integer "
                    + "," + COLUMN_FEATURE_PINNED + " integer "
                    + "," + COLUMN_SCOPE_PINNED + " integer "
                    + ", primary key  ( " + COLUMN_ID + " )  " // primary key
                    + ") ";
            DbSchemaHelper.executeIgnoringExisting(db, sql);
        }

        final int version451 = 451;
        if (version451 > oldVersion) {
            // Adds scope_pinned_ with the integer type, matching the type the full DDL gives that
            // column.
            DbSchemaHelper.addColumn(db, TABLE_NAME, COLUMN_SCOPE_PINNED, " integer ");
        }

    }

    /**
     * Builds the table at its current shape in one statement, keyed on id_ alone, so a second row
     * with the same id conflicts.
     */
    @Override
    public void create(SqliteDb db) {
        final String sql = "create table discussion_template_remote_ ( "
                + COLUMN_ID + " text "
                + "," + COLUMN_DOMAIN_ID + " text "
                + "," + COLUMN_NAME + " text "
                + "," + COLUMN_I18N_INFO + " blob "
                + "," + COLUMN_AVATAR + " text "
                + "," + COLUMN_ICON + " text "
                + "," + COLUMN_LABEL + " text "
                + "," + COLUMN_DESC + " text "
                + "," + COLUMN_DISABLED + " integer "
                + "," + COLUMN_CREATE_TIME + " integer "
                + "," + COLUMN_MODIFY_TIME + " integer "
                + "," + COLUMN_TAG_PINNED + " integer "
                + "," + COLUMN_ROLE_PINNED + " integer "
                + "," + COLUMN_FEATURE_PINNED + " integer "
                + "," + COLUMN_SCOPE_PINNED + " integer "
                + ", primary key  ( " +  COLUMN_ID +" )  " // primary key
                + ") ";
        db.execSql(sql);
    }

    /**
     * Fills all fifteen columns from the template's getters. Boolean flags are put as Boolean
     * values, which Android's SQLite binding stores as 1 or 0 in the integer columns; fromCursor
     * reads them back by comparing with 1.
     */
    public static ContentValues toContentValues(DiscussionTemplate template) {

        ContentValues contentValues = new ContentValues();

        contentValues.put(COLUMN_ID, template.getId());
        contentValues.put(COLUMN_DOMAIN_ID, template.getDomainId());
        contentValues.put(COLUMN_NAME, template.getName());
        // The whole i18n info object is serialized to JSON here, while fromCursor copies only its
        // tw and en names back onto the template.
        contentValues.put(COLUMN_I18N_INFO, JsonUtils.toJson(template.getI18nInfo()));
        contentValues.put(COLUMN_AVATAR, template.getAvatar());
        contentValues.put(COLUMN_ICON, template.getIcon());
        contentValues.put(COLUMN_LABEL, template.getLabel());
        contentValues.put(COLUMN_DESC, template.getDesc());
        contentValues.put(COLUMN_DISABLED, template.isDisabled());
        contentValues.put(COLUMN_CREATE_TIME, template.getCreateTime());
        contentValues.put(COLUMN_MODIFY_TIME, template.getTimestamp());
        contentValues.put(COLUMN_TAG_PINNED, template.isTagPinned());
        contentValues.put(COLUMN_ROLE_PINNED, template.isRolePinned());
        contentValues.put(COLUMN_FEATURE_PINNED, template.isFeaturePinned());
        contentValues.put(COLUMN_SCOPE_PINNED, template.isScopePinned());

        return contentValues;
    }

    /**
     * Builds a template from the cursor's current row, looking each column up by name.
     * getColumnIndex returns -1 for a column missing from the query's projection, and that field
     * is then left as the new DiscussionTemplate has it, so a query that selects only a few
     * columns still yields a partly filled template. The cursor must already be positioned on a
     * row.
     */
    public static DiscussionTemplate fromCursor(Cursor cursor) {

        DiscussionTemplate discussionTemplate = new DiscussionTemplate();

        int columnIndex = cursor.getColumnIndex(COLUMN_ID);
        if (columnIndex != -1) {
            discussionTemplate.setId(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_DOMAIN_ID);
        if (columnIndex != -1) {
            discussionTemplate.setDomainId(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_NAME);
        if (columnIndex != -1) {
            discussionTemplate.setName(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_I18N_INFO);
        if (columnIndex != -1) {
            // If the stored JSON parses to null, neither localized name is set.
            String json = cursor.getString(columnIndex);
            CommonI18nInfoData i18nInfo = JsonUtils.fromJson(json, CommonI18nInfoData.class);
            if (null != i18nInfo) {
                discussionTemplate.setTwName(i18nInfo.getTwName());
                discussionTemplate.setEnName(i18nInfo.getEnName());
            }
        }

        columnIndex = cursor.getColumnIndex(COLUMN_AVATAR);
        if (columnIndex != -1) {
            discussionTemplate.setAvatar(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_ICON);
        if (columnIndex != -1) {
            discussionTemplate.setIcon(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_LABEL);
        if (columnIndex != -1) {
            discussionTemplate.setLabel(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_DESC);
        if (columnIndex != -1) {
            discussionTemplate.setDesc(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_DISABLED);
        if (columnIndex != -1) {
            // Only the exact value 1 counts as true: a stored 0, or a NULL column, which getInt
            // reads as 0, gives false.
            discussionTemplate.setDisabled(1 == cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_CREATE_TIME);
        if (columnIndex != -1) {
            // A NULL time reads as 0 through getLong.
            discussionTemplate.setCreateTime(cursor.getLong(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_MODIFY_TIME);
        if (columnIndex != -1) {
            discussionTemplate.setModifyTime(cursor.getLong(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_TAG_PINNED);
        if (columnIndex != -1) {
            discussionTemplate.setTagPinned(1 == cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_ROLE_PINNED);
        if (columnIndex != -1) {
            discussionTemplate.setRolePinned(1 == cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_FEATURE_PINNED);
        if (columnIndex != -1) {
            discussionTemplate.setFeaturePinned(1 == cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_SCOPE_PINNED);
        if (columnIndex != -1) {
            discussionTemplate.setScopePinned(1 == cursor.getInt(columnIndex));
        }

        return discussionTemplate;
    }
}
