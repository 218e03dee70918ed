/*
 * Saves the settings of a DocsResult.Result as a row of doc_config_, replacing any row that
 * conflicts on a key. saveResultConfig only forwards to insert.
 */
package com.prirator.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.velbevan.db.service.BaseDao
import com.prirator.api.resp.DocsResult

class DocConfigDao {

    private fun toContentValues(docResult: DocsResult.Result): ContentValues {
        val cv = ContentValues()
        // volume_id_ is filled from extra and parent_id_ from hint, so those columns hold whatever
        // the result carries in those fields.
        cv.put("volume_id_", docResult.extra)
        cv.put("volume_type_", docResult.volumeType)
        cv.put("parent_id_", docResult.hint)
        cv.put("share_item_expire_after_mills_", docResult.shareItemExpireAfterMills)
        cv.put("max_share_item_size_", docResult.maxShareItemSize)
        cv.put("readonly_", docResult.readOnly)
        cv.put("watermark_", docResult.watermark)
        cv.put("total_count_", docResult.totalCount)

        cv.put("max_share_items", docResult.maxShareItems)
        cv.put("max_file_size_", docResult.maxFileSize)
        cv.put("total_size_", docResult.totalSize)
        cv.put("share_item_default_mills_", docResult.shareItemDefaultMills)
        cv.put("expire_after_mills_", docResult.expireAfterMills)

        cv.put("shareable_", docResult.shareable)

        return cv
    }

    /**
     * Returns the new row id, or -1 when SQLite reports an error.
     */
    fun insert(result: DocsResult.Result): Long {
        return BaseDao.writeDb().insertWithOnConflict(
            "doc_config_", null,
            toContentValues(result),
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    fun saveResultConfig(result: DocsResult.Result) = insert(result)
}
