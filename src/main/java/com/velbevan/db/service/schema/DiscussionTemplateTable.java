/*
 * Stores discussion templates in the discussion_template_map_ table, one row per template id per
 * discussion. toContentValues flattens a template, with its localized names as JSON and its flags
 * as integers, and cursorToTemplate rebuilds it, reading only the columns the cursor contains.
 * cursorToTemplatePair adds the owning discussion id when the cursor carries it. onCreate builds
 * the full table for new databases, while onUpgrade brings older schema versions up in steps.
 */
package com.velbevan.db.service.schema;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate;
import com.selnotro.atwork.infrastructure.model.i18n.CommonI18nInfoData;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;
import com.selnotro.db.DbSchemaHelper;
import com.selnotro.db.SqliteDb;

public class DiscussionTemplateTable implements DbTableSchema {


    /**
     * Returns null when the cursor has no discussion_id_ column, even though the template has
     * already been read.
     */
    @Nullable
    public static Pair<String, DiscussionTemplate> cursorToTemplatePair(Cursor cursor) {
        DiscussionTemplate template = cursorToTemplate(cursor);

        int index;
        String discussionId;
        index = cursor.getColumnIndex("discussion_id_");
        if (index != -1) {
            discussionId = cursor.getString(index);
            return new Pair<>(discussionId, template);
        }
        return null;
    }

    public static DiscussionTemplate cursorToTemplate(Cursor cursor) {
        DiscussionTemplate template = new DiscussionTemplate();
        int index;
        index = cursor.getColumnIndex("id_");
        if (index != -1) {
            template.setId(cursor.getString(index));
        }
        index = cursor.getColumnIndex("domain_id_");
        if (index != -1) {
            template.setDomainId(cursor.getString(index));
        }
        index = cursor.getColumnIndex("name_");
        if (index != -1) {
            template.setName(cursor.getString(index));
        }
        index = cursor.getColumnIndex("i18n_");
        if (index != -1) {
            // i18n_ holds JSON text; when it parses to null, both localized names stay unset.
            CommonI18nInfoData i18nInfoData = JsonUtils.fromJson(cursor.getString(index), CommonI18nInfoData.class);
            if (i18nInfoData != null) {
                template.setSecondaryI18nName(i18nInfoData.getSecondaryI18nName());
                template.setPrimaryI18nName(i18nInfoData.getPrimaryI18nName());
            }
        }
        index = cursor.getColumnIndex("avatar_");
        if (index != -1) {
            template.setAvatar(cursor.getString(index));
        }
        index = cursor.getColumnIndex("icon_");
        if (index != -1) {
            template.setIcon(cursor.getString(index));
        }
        index = cursor.getColumnIndex("label_");
        if (index != -1) {
            template.setLabel(cursor.getString(index));
        }
        index = cursor.getColumnIndex("desc_");
        if (index != -1) {
            template.setDesc(cursor.getString(index));
        }
        index = cursor.getColumnIndex("disabled_");
        if (index != -1) {
            // disabled_ is inverted into the enabled flag: 1 means disabled, and any other value,
            // including 0, counts as enabled.
            template.setEnabled(1 != cursor.getInt(index));
        }
        index = cursor.getColumnIndex("create_time_");
        if (index != -1) {
            template.setCreateTime(cursor.getLong(index));
        }
        index = cursor.getColumnIndex("modify_time_");
        if (index != -1) {
            template.setModifyTime(cursor.getLong(index));
        }
        index = cursor.getColumnIndex("tag_pinned_");
        if (index != -1) {
            // For the pinned flags only the value 1 means true, so 0 or any other number reads as
            // false.
            template.setTagPinned(1 == cursor.getInt(index));
        }
        index = cursor.getColumnIndex("role_pinned_");
        if (index != -1) {
            template.setRolePinned(1 == cursor.getInt(index));
        }
        index = cursor.getColumnIndex("feature_pinned_");
        if (index != -1) {
            template.setFeaturePinned(1 == cursor.getInt(index));
        }
        index = cursor.getColumnIndex("scope_pinned_");
        if (index != -1) {
            template.setScopePinned(1 == cursor.getInt(index));
        }
        return template;
    }

    public static ContentValues toContentValues(String discussionId, DiscussionTemplate template) {
        ContentValues cv = new ContentValues();
        cv.put("discussion_id_", discussionId);
        cv.put("id_", template.getId());
        cv.put("domain_id_", template.getDomainId());
        cv.put("name_", template.getName());
        // The localized names are stored as JSON text in a column declared blob, which
        // cursorToTemplate parses back.
        cv.put("i18n_", JsonUtils.toJson(template.getI18nInfo()));
        cv.put("avatar_", template.getAvatar());
        cv.put("icon_", template.getIcon());
        cv.put("label_", template.getLabel());
        cv.put("desc_", template.getDesc());
        // Booleans put into ContentValues are stored by SQLite as 1 or 0, matching the checks in
        // cursorToTemplate.
        cv.put("disabled_", template.isDisabled());
        cv.put("create_time_", template.getCreateTime());
        // modify_time_ is filled from getTimestamp, and cursorToTemplate reads it back through
        // setModifyTime.
        cv.put("modify_time_", template.getTimestamp());

        cv.put("tag_pinned_", template.isTagPinned());
        cv.put("role_pinned_", template.isRolePinned());
        cv.put("feature_pinned_", template.isFeaturePinned());
        cv.put("scope_pinned_", template.isScopePinned());

        return cv;
    }

    @Override
    public void onUpgrade(SqliteDb db, int oldVersion, int newVersion) {
        // currentVersion tracks the version the table has reached, so each later step compares
        // against it rather than against oldVersion.
        int currentVersion = oldVersion;
        // the table was introduced in schema version 450
        if((450) > currentVersion) {
            DbSchemaHelper.execSql(db, "create table discussion_template_map_ ( discussion_id_ text ,id_ text ,domain_id_ text ,name_ text ,i18n_ blob ,avatar_ text ,icon_ text ,label_ text ,desc_ text ,disabled_ integer ,create_time_ integer ,modify_time_ integer ,tag_pinned_ integer ,role_pinned_ integer ,feature_pinned_ integer ,scope_pinned_ integer , primary key  ( id_,discussion_id_ )  ) ");
            currentVersion = (450);
        }

        // scope_pinned_ was added in schema version 451
        if ((451) > currentVersion) {
            // A database already at version 450 gains the scope_pinned_ column here, and onCreate
            // includes it directly.
            DbSchemaHelper.addColumn(db, "discussion_template_map_", "scope_pinned_", " integer ");
        }
    }

    @Override
    public void onCreate(SqliteDb db) {
        db.execSQL("create table discussion_template_map_ ( discussion_id_ text ,id_ text ,domain_id_ text ,name_ text ,i18n_ blob ,avatar_ text ,icon_ text ,label_ text ,desc_ text ,disabled_ integer ,create_time_ integer ,modify_time_ integer ,tag_pinned_ integer ,role_pinned_ integer ,feature_pinned_ integer ,scope_pinned_ integer , primary key  ( id_,discussion_id_ )  ) ");
    }

}
