/*
 * Converts discussion member tags to and from rows of the discussion_tag_map_ table and creates
 * that table. Each row is keyed by tag id, template id and discussion id together, so one tag id
 * may be stored once for each template of each discussion. toContentValues writes a tag with the
 * two owning ids, and cursorToMemberTag reads back only the tag's own columns.
 */
package com.velbevan.db.service.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag;
import com.selnotro.db.DbSchemaHelper;
import com.selnotro.db.SqliteDb;

public class DiscussionMemberTagTable implements DbTableSchema {

    /**
     * Each column is read only when the cursor's projection includes it, so a missing column
     * leaves that field at the model's default value.
     */
    public static DiscussionMemberTag cursorToMemberTag(Cursor cursor) {
        DiscussionMemberTag tag = new DiscussionMemberTag();
        int index;
        index = cursor.getColumnIndex("id_");
        if (index != -1) {
            tag.setId(cursor.getString(index));
        }
        index = cursor.getColumnIndex("name_");
        if (index != -1) {
            tag.setName(cursor.getString(index));
        }
        index = cursor.getColumnIndex("name_");
        if (index != -1) {
            tag.setName(cursor.getString(index));
        }
        index = cursor.getColumnIndex("sort_");
        if (index != -1) {
            // sort_ is read as a long and narrowed to int.
            tag.setSort((int) cursor.getLong(index));
        }
        return tag;
    }

    /**
     * Both owning ids are part of the primary key, so they are needed to address the row.
     */
    public static ContentValues toContentValues(String discussionId, String templateId, DiscussionMemberTag discussionMemberTag) {
        ContentValues cv = new ContentValues();
        cv.put("discussion_id_", discussionId);
        cv.put("template_id_", templateId);
        cv.put("id_", discussionMemberTag.getId());
        cv.put("name_", discussionMemberTag.getName());
        cv.put("sort_", discussionMemberTag.getSort());
        return cv;
    }

    @Override
    public void onUpgrade(SqliteDb db, int oldVersion, int newVersion) {
        // Any database older than version 450 gets the table, and the statement matches onCreate
        // so upgraded and fresh databases share one layout.
        int currentVersion = oldVersion;
        // the table was introduced in schema version 450
        if((450) > currentVersion) {
            DbSchemaHelper.executeIgnoringExisting(db, "create table discussion_tag_map_ ( discussion_id_ text ,template_id_ text ,id_ text ,name_ text ,sort_ integer , primary key  ( id_,template_id_,discussion_id_ )  ) ");
        }
    }

    @Override
    public void onCreate(SqliteDb db) {
        db.execSQL("create table discussion_tag_map_ ( discussion_id_ text ,template_id_ text ,id_ text ,name_ text ,sort_ integer , primary key  ( id_,template_id_,discussion_id_ )  ) ");
    }
}
