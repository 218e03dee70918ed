/*
 * Maps discussion feature objects to and from rows of the discussion_feature_map_ SQLite table and
 * creates that table. fromCursor copies back only the columns present in the cursor, so callers
 * may query a subset, while toContentValues needs the owning discussion and template ids passed
 * in, since they are key columns that the feature itself does not carry. Layout is stored as a
 * comma-joined string, definitions as JSON bytes and raw feature data as bytes, and each reader
 * reverses the matching writer. onCreate and onUpgrade run the same CREATE TABLE text, so a column
 * change must be made in both.
 */
package com.velbevan.db.service.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionDefinition;
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.db.DbSchemaHelper;
import com.selnotro.db.SqliteDb;

import java.util.Arrays;

public class DiscussionFeatureTable implements DbTableSchema {

    private static final String ID = "id_";

    private static final String FEATURE = "feature_";

    private static final String NAME = "name_";

    private static final String ICON = "icon_";

    private static final String SORT = "sort_";

    private static final String LAYOUT = "layout_";

    private static final String DEFINITIONS = "definitions_";

    private static final String RAW_FEATURE_DATA = "raw_feature_data_";

    /******************************************关联字段*****************************************/

    private static final String DISCUSSION_ID = "discussion_id_";

    private static final String TEMPLATE_ID = "template_id_";



    /**
     * A column missing from the projection leaves that field at its default. Nothing is read
     * beyond the cursor's current row.
     */
    public static DiscussionFeature fromCursor(Cursor cursor) {
        DiscussionFeature discussionFeature = new DiscussionFeature();

        int idCol = cursor.getColumnIndex(ID);
        if (idCol != -1) {
            discussionFeature.setId(cursor.getString(idCol));
        }

        int nameCol = cursor.getColumnIndex(NAME);
        if (nameCol != -1 ) {
            discussionFeature.setName(cursor.getString(nameCol));
        }

        int iconCol = cursor.getColumnIndex(ICON);
        if (iconCol != -1) {
            discussionFeature.setIcon(cursor.getString(iconCol));
        }

        int sortCol = cursor.getColumnIndex(SORT);
        if (sortCol != -1) {
            // sort_ is an INTEGER column read as a long and narrowed to int, matching the int
            // written by toContentValues.
            discussionFeature.setSort((int) cursor.getLong(sortCol));
        }

        int featureCol = cursor.getColumnIndex(FEATURE);
        if (featureCol != -1) {
            discussionFeature.setFeature(cursor.getString(featureCol));
        }


        int layoutCol = cursor.getColumnIndex(LAYOUT);
        if (layoutCol != -1) {
            String layoutStr = cursor.getString(layoutCol);

            // A null or empty layout string leaves layout unset rather than producing a
            // one-element list.
            if (!StringUtils.isEmpty(layoutStr)) {
                // Reverses the comma join in toContentValues: "a,b,c" becomes [a, b, c], so an
                // entry that contains a comma would come back as separate entries.
                discussionFeature.setLayout(Arrays.asList(layoutStr.split(",")));
            }
        }

        int definitionsCol = cursor.getColumnIndex(DEFINITIONS);
        if (definitionsCol != -1) {
            byte[] definitions = cursor.getBlob(definitionsCol);

            // Bytes are turned into a string with the platform default charset, the same one
            // getBytes uses when writing.
            DiscussionDefinition discussionDefinition = JsonUtils.fromJson(new String(definitions), DiscussionDefinition.class);
            discussionFeature.setDefinitions(discussionDefinition);
        }


        int rawDataCol = cursor.getColumnIndex(RAW_FEATURE_DATA);
        if (rawDataCol != -1) {
            byte[] rawData = cursor.getBlob(rawDataCol);

            if (rawData != null) {
                discussionFeature.setRawFeatureData(new String(rawData));
            }
        }


        return discussionFeature;
    }


    /**
     * Feature id, discussion id and template id together form the primary key, so the same feature
     * id can be stored once per discussion and template pair.
     */
    public static ContentValues toContentValues(String discussionId, String templateId, DiscussionFeature discussionFeature) {

        ContentValues contentValues = new ContentValues();

        contentValues.put(DISCUSSION_ID, discussionId);

        contentValues.put(TEMPLATE_ID, templateId);

        contentValues.put(ID, discussionFeature.getId());

        contentValues.put(NAME, discussionFeature.getName());

        contentValues.put(ICON, discussionFeature.getIcon());

        contentValues.put(SORT, discussionFeature.getSort());

        contentValues.put(FEATURE, discussionFeature.getFeature());

        contentValues.put(LAYOUT, StringUtils.join(discussionFeature.getLayout(), ","));

        contentValues.put(DEFINITIONS, JsonUtils.toJson(discussionFeature.getDefinitions()).getBytes());

        String rawFeatureData = discussionFeature.getRawFeatureData();
        // When raw data is null the column is left out, so an insert leaves it null and an update
        // keeps the stored value.
        if (rawFeatureData != null) {
            contentValues.put(RAW_FEATURE_DATA, rawFeatureData.getBytes());
        }


        return contentValues;
    }


    @Override
    public void onUpgrade(SqliteDb db, int oldVersion, int targetVersion) {
        // Databases created before version 450 lack this table, so it is added during upgrade.
        if (450 > oldVersion) {
            String sql = "create table discussion_feature_map_ ( discussion_id_ text ,template_id_ text ,id_ text ,feature_ text ,name_ text ,icon_ text ,sort_ integer ,layout_ text ,definitions_ blob ,raw_feature_data_ blob , primary key  ( id_,discussion_id_,template_id_ )  ) ";

            DbSchemaHelper.executeIgnoringExisting(db, sql);
        }

    }

    @Override
    public void onCreate(SqliteDb db) {
        String sql = "create table discussion_feature_map_ ( discussion_id_ text ,template_id_ text ,id_ text ,feature_ text ,name_ text ,icon_ text ,sort_ integer ,layout_ text ,definitions_ blob ,raw_feature_data_ blob , primary key  ( id_,discussion_id_,template_id_ )  ) ";

        db.execSql(sql);
    }

}
