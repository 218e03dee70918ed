/*
 * Keeps per-discussion settings in SQLite: feature, member tag and template rows keyed by
 * discussion id, plus a separate discussion_template_remote_ table of templates not tied to any
 * discussion. Every method is static and gets its database from BaseDao. saveFeatures and saveTags
 * replace a discussion's whole set: inside one transaction they delete its rows and then insert
 * the new list. The insert helpers replace any row that conflicts on the table's key. Readers map
 * each cursor row through the matching schema class, and tags and remote templates are sorted
 * before they are returned.
 */
package com.velbevan.db.service.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.schema.DiscussionFeatureTable;
import com.velbevan.db.service.schema.DiscussionMemberTagTable;
import com.velbevan.db.service.schema.DiscussionTemplateTable;
import com.velbevan.db.service.schema.DiscussionTemplateTable2;
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature;
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag;
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate;
import com.selnotro.db.DbTableUtils;
import com.selnotro.db.SqliteDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DiscussionDao extends BaseDao {


    // deletes the discussion's feature rows, true when any were removed
    public static boolean hasFeatureRecords(@Nullable SqliteDb db, String orgCode) {
        if (null == db) {
            db = getWritableDb();
        }
        long id = db.delete("discussion_feature_map_", "discussion_id_=?", new String[] { orgCode });
        return 0 < id;
    }

    // deletes the discussion's tag rows, true when any were removed
    public static boolean hasTagRecords(@Nullable SqliteDb db, String discussionId) {
        if (null == db) {
            db = getWritableDb();
        }
        long id = db.delete("discussion_tag_map_", "discussion_id_=?", new String[] { discussionId });
        return 0 < id;
    }

    // deletes the discussion's template rows, true when any were removed
    public static boolean hasTemplateRecords(String discussionId) {
        SqliteDb db = getWritableDb();
        long id = db.delete("discussion_template_map_", "discussion_id_=?", new String[] { discussionId });
        return 0 < id;
    }

    /**
     * The delete runs before the inserts, so the stored set ends up equal to the given list rather
     * than merged with it. If orgCode or features is null, only the delete happens and the
     * discussion's features are cleared. For example, saveFeatures("d1", null, list) leaves d1
     * with no feature rows and returns true. Any exception returns false without marking the
     * transaction successful.
     */
    public static boolean saveFeatures(String discussionId, @Nullable String orgCode, @Nullable List<DiscussionFeature> features) {
        SqliteDb db = getWritableDb();
        boolean result = true;
        try {
            db.beginTransaction();
            hasFeatureRecords(db, discussionId);

            if(orgCode != null && features != null) {
                for (DiscussionFeature feature : features) {
                    insertFeature(db, discussionId, orgCode, feature);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Mirrors saveFeatures for tags: delete, then insert, in one transaction. A null orgCode or a
     * null list just clears the discussion's tags.
     */
    public static boolean saveTags(String discussionId, @Nullable String orgCode, @Nullable List<DiscussionMemberTag> tags) {
        SqliteDb db = getWritableDb();
        boolean result = true;
        try {
            db.beginTransaction();
            hasTagRecords(db, discussionId);

            if(orgCode != null && tags != null) {
                for (DiscussionMemberTag tag : tags) {
                    insertTag(db, discussionId, orgCode, tag);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            db.endTransaction();
        }
        return result;
    }



    /**
     * Adds rows without clearing the remote table first. Templates already stored stay unless a
     * new one conflicts on the key and replaces them; hasRemoteTemplates is the call that empties
     * the table. Returns false when an insert throws.
     */
    public static boolean saveRemoteTemplates(List<DiscussionTemplate> discussionTemplates) {
        SqliteDb db = getWritableDb();
        boolean result = true;
        try {
            db.beginTransaction();

            for (DiscussionTemplate discussionTemplate : discussionTemplates) {
                insertRemoteTemplate(discussionTemplate);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            db.endTransaction();
        }
        return result;
    }



    /**
     * Uses the database passed in, so the insert joins the caller's transaction. A row id of -1 is
     * reported as false.
     */
    public static boolean insertFeature(SqliteDb db, final String discussionId, final String orgCode, final DiscussionFeature feature) {
        long id = db.insertWithOnConflict("discussion_feature_map_", null, DiscussionFeatureTable.toContentValues(discussionId, orgCode, feature), SQLiteDatabase.CONFLICT_REPLACE);
        return -1 != id;
    }
    public static boolean insertTag(SqliteDb db,final String discussionId, final String orgCode, final DiscussionMemberTag tag) {
        long id = db.insertWithOnConflict("discussion_tag_map_", null, DiscussionMemberTagTable.toContentValues(discussionId, orgCode, tag), SQLiteDatabase.CONFLICT_REPLACE);
        return -1 != id;
    }

    /**
     * Writes one template row for the discussion and replaces a row that conflicts on the table's
     * key. A row id of -1 gives false.
     */
    public static boolean insertTemplate(final String discussionId, final DiscussionTemplate discussionTemplate) {
        SqliteDb db = getWritableDb();
        long id = db.insertWithOnConflict("discussion_template_map_", null, DiscussionTemplateTable.toContentValues(discussionId, discussionTemplate), SQLiteDatabase.CONFLICT_REPLACE);
        return -1 != id;
    }

    public static boolean insertRemoteTemplate(DiscussionTemplate discussionTemplate) {
        SqliteDb db = getWritableDb();
        long id = db.insertWithOnConflict("discussion_template_remote_", null, DiscussionTemplateTable2.toContentValues(discussionTemplate), SQLiteDatabase.CONFLICT_REPLACE);
        return -1 != id;
    }

    /**
     * Rows come back in whatever order the query yields them, with no sorting. Returns an empty
     * list when the discussion has no features.
     */
    public static List<DiscussionFeature> getFeatures(String discussionId) {
        List<DiscussionFeature> features = new ArrayList<>();

        SqliteDb db = getWritableDb();
        String statement = "select * from discussion_feature_map_ where discussion_id_=?";

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(statement, new String[] { discussionId });
            if(cursor != null) {
                while(cursor.moveToNext()) {
                    features.add(DiscussionFeatureTable.fromCursor(cursor));
                }
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return features;
    }

    /**
     * After reading, the tags are sorted by DiscussionMemberTag's own natural order, so callers do
     * not see them in insertion order.
     */
    public static List<DiscussionMemberTag> getTags(String discussionId) {
        List<DiscussionMemberTag> tags = new ArrayList<DiscussionMemberTag>();

        SqliteDb db = getWritableDb();
        String statement = "select * from discussion_tag_map_ where discussion_id_=?";

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(statement, new String[] { discussionId });
            if(cursor != null) {
                while(cursor.moveToNext()) {
                    tags.add(DiscussionMemberTagTable.cursorToMemberTag(cursor));
                }
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        Collections.sort(tags);
        return tags;
    }

    /**
     * Reads the aggregate's single row through its count alias. If no row comes back, the count
     * stays 0.
     */
    public static int countRemoteTemplates() {
        SqliteDb db = getWritableDb();
        String statement = "select count(*) as count from discussion_template_remote_";

        Cursor cursor = null;
        int count = 0;
        try {
            cursor = db.rawQuery(statement, null);
            if (cursor.moveToNext()) {
                count = cursor.getInt(cursor.getColumnIndex("count"));
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * The list is sorted by timestamp, ascending. For example, timestamps 300, 100 and 200 come
     * back as 100, 200, 300.
     */
    public static List<DiscussionTemplate> getRemoteTemplates() {
        List<DiscussionTemplate> discussionTemplates = new ArrayList<DiscussionTemplate>();

        SqliteDb db = getWritableDb();
        String statement = "select * from discussion_template_remote_";

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(statement, null);
            if (cursor != null) {
                while(cursor.moveToNext()) {
                    discussionTemplates.add(DiscussionTemplateTable2.fromCursor(cursor));
                }
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        Collections.sort(discussionTemplates, (o1, o2) -> {
            return Long.compare(o1.getTimestamp(), o2.getTimestamp());
        });

        return discussionTemplates;
    }

    /**
     * Returns only the first matching row. Returns null when there is no match or the cursor is
     * null.
     */
    @Nullable
    public static DiscussionTemplate getTemplate(final String discussionId) {
        String discussionStatement = "select * from discussion_template_map_ where discussion_id_ = ?";
        DiscussionTemplate discussionTemplate = null;
        SqliteDb db2 = getWritableDb();
        Cursor cursor = db2.rawQuery(discussionStatement, new String[] { String.valueOf(discussionId) });
        if(cursor != null) {
            try {
                if(cursor.moveToNext()) {
                    discussionTemplate = DiscussionTemplateTable.cursorToTemplate(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return discussionTemplate;
    }

    /**
     * The ids are joined into the SQL text by DbTableUtils.quoteAndJoin rather than bound as
     * arguments. Each row becomes a pair whose first element is the map key. A null pair is
     * skipped, and when two rows give the same key, the later row overwrites the earlier one.
     */
    public static HashMap<String, DiscussionTemplate> getTemplatesByIds(List<String> discussionIds) {
        HashMap<String, DiscussionTemplate> templates = new HashMap<>();
        String discussionStatement = "select * from discussion_template_map_ where discussion_id_ in (" + DbTableUtils.quoteAndJoin(discussionIds) + " )";
        SqliteDb db = getWritableDb();
        Cursor cursor = db.rawQuery(discussionStatement, null);
        if(cursor != null) {
            try {
                while(cursor.moveToNext()) {
                    Pair<String, DiscussionTemplate> templatePair = DiscussionTemplateTable.cursorToTemplatePair(cursor);
                    if(templatePair != null) {
                        templates.put(templatePair.first, templatePair.second);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return templates;
    }



    // clears the remote template table
    public static boolean hasRemoteTemplates() {
        SqliteDb db = getWritableDb();
        return DbTableUtils.deleteAll("discussion_template_remote_", db);
    }
}
