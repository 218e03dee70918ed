/*
 * Writes each DocRole as a row of doc_role_ and replaces any row that conflicts on a key. saveRole
 * only forwards to insert.
 */
package com.prirator.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.velbevan.db.service.BaseDao
import com.prirator.model.DocRole

class DocRoleDao {

    private fun toContentValues(docRole: DocRole): ContentValues {
        val cv = ContentValues()
        // The id, domain and owner columns come from the nested roleKey, and the rest come from
        // the role itself.
        cv.put("id_", docRole.roleKey.id)
        cv.put("parent_id_", docRole.parentId)
        cv.put("domain_id_", docRole.roleKey.domainId)
        cv.put("owner_id_", docRole.roleKey.ownerId)
        cv.put("name_", docRole.name)
        cv.put("property_", docRole.property)
        cv.put("sort_", docRole.sort)
        cv.put("system_", docRole.system)
        cv.put("pinned_", docRole.pinned)
        cv.put("expanded_", docRole.expanded)
        cv.put("disabled_", docRole.disabled)
        cv.put("refresh_time_", docRole.refreshTime)
        return cv
    }

    /**
     * Returns the inserted row id, or -1 when SQLite reports an error.
     */
    fun insert(docRole: DocRole): Long {
        return BaseDao.writeDb().insertWithOnConflict(
            "doc_role_", null,
            toContentValues(docRole),
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    fun saveRole(docRole: DocRole) = insert(docRole)
}
