/*
 * Stores Volume records in the volume_ table and reads them back, split by the associated_ column.
 * Rows with 1 and rows with 0 are inserted the same way but queried and deleted as separate groups
 * per owner code. readVolume and toContentValues use the same column names, readVolumes iterates
 * and closes a cursor, and every write replaces on conflict. The repository-facing names at the
 * end map the org-based names onto these groups.
 */
package com.prirator.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.velbevan.db.service.BaseDao
import com.prirator.model.Volume

class VolumeDao {
    /**
     * Reads the cursor's current row without moving the cursor. Missing columns leave the Volume's
     * defaults, and readonly_ and shareable_ are true only when their text is "1".
     */
    private fun readVolume(cursor: Cursor): Volume {
        val volume = Volume()
        var columnIndex = cursor.getColumnIndex("id_")
        if (columnIndex != -1) {
            volume.id = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("volume_id_")
        if (columnIndex != -1) {
            volume.volumeId = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("owner_id_")
        if (columnIndex != -1) {
            volume.ownerId = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("owner_code_")
        if (columnIndex != -1) {
            volume.ownerCode = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("name_")
        if (columnIndex != -1) {
            volume.name = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("total_size_")
        if (columnIndex != -1) {
            volume.totalSize = cursor.getLong(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("max_size_")
        if (columnIndex != -1) {
            volume.maxSize = cursor.getLong(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("create_time_")
        if (columnIndex != -1) {
            volume.createTime = cursor.getLong(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("associated_")
        if (columnIndex != -1) {
            // Kept as an int; the queries and deletes below select on the values 1 and 0.
            volume.associated = cursor.getInt(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("watermark_")
        if (columnIndex != -1) {
            volume.watermark = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("readonly_")
        if (columnIndex != -1) {
            volume.readonly = cursor.getString(columnIndex) == "1"
        }
        columnIndex = cursor.getColumnIndex("shareable_")
        if (columnIndex != -1) {
            volume.shareable = cursor.getString(columnIndex) == "1"
        }
        columnIndex = cursor.getColumnIndex("type_")
        if (columnIndex != -1) {
            volume.type = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("pinyin_")
        if (columnIndex != -1) {
            volume.pinyin = cursor.getString(columnIndex)
        }
        return volume
    }

    /**
     * Writes exactly the columns readVolume reads. Booleans are stored as 1 or 0, which readVolume
     * reads back as "1" for true.
     */
    private fun toContentValues(volume: Volume): ContentValues {
        var values = ContentValues()
        values.put("id_", volume.id)
        values.put("volume_id_", volume.volumeId)
        values.put("owner_id_", volume.ownerId)
        values.put("owner_code_", volume.ownerCode)
        values.put("name_", volume.name)
        values.put("total_size_", volume.totalSize)
        values.put("max_size_", volume.maxSize)
        values.put("create_time_", volume.createTime)
        values.put("associated_", volume.associated)
        values.put("watermark_", volume.watermark)
        values.put("readonly_", volume.readonly)
        values.put("shareable_", volume.shareable)
        values.put("pinyin_", volume.pinyin)
        values.put("type_", volume.type)
        return values
    }

    /**
     * Unlike the doc reader, this one needs a non-null cursor. An exception stops the reading and
     * returns the volumes collected so far, and the cursor is always closed.
     */
    private fun readVolumes(cursor: Cursor): ArrayList<Volume> {
        var list = arrayListOf<Volume>()
        try {
            while (cursor.moveToNext()) {
                val volume = readVolume(cursor)
                if (volume != null) {
                    list.add(volume)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
        }
        return list
    }

    /**
     * All inserts share one transaction. An exception rolls the whole batch back and is only
     * printed, and nothing is returned, so a caller cannot tell whether the batch succeeded. An
     * empty list commits nothing.
     */
    fun insertVolumes(volumes: List<Volume>) {
        val database = BaseDao.getWritableDb()
        database.beginTransaction()
        try {
            for (volume in volumes) {
                insertVolume(volume)
            }
            database.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                database.endTransaction()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Removes only the owner's volumes whose associated_ is 1 and leaves those with 0;
     * deleteNonAssociatedVolumesByOwnerCode is the counterpart.
     */
    fun deleteAssociatedVolumesByOwnerCode(orgCode: String) {
        val sql =
            "delete from volume_ where owner_code_ = ? and associated_ = '1'"
        BaseDao.getWritableDb().execSqlWithArgs(sql, arrayOf(orgCode))
    }

    fun deleteVolumeById(volumeId: String) {
        val sql =
            "delete from volume_ where id_ = ?"
        BaseDao.getWritableDb().execSqlWithArgs(sql, arrayOf(volumeId))
    }

    fun deleteNonAssociatedVolumesByOwnerCode(orgCode: String) {
        val sql =
            "delete from volume_ where owner_code_ = ? and associated_ = '0'"
        BaseDao.getWritableDb().execSqlWithArgs(sql, arrayOf(orgCode))
    }

    /**
     * With CONFLICT_REPLACE, a volume that clashes with an existing row on a unique constraint
     * overwrites it.
     */
    fun insertVolume(volume: Volume) {
        BaseDao.getWritableDb().insertWithOnConflict(
            "volume_",
            null,
            toContentValues(volume),
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * This query and queryNonAssociatedVolumes return disjoint sets; a row whose associated_ is
     * neither 1 nor 0 appears in neither, only in queryByKey.
     */
    fun queryAssociatedVolumes(ownerCode: String): ArrayList<Volume> {
        val sql =
            "select * from volume_ where owner_code_ = ?  and associated_ = '1'"
        val cursor = BaseDao.getReadableDb().rawQuery(sql, arrayOf(ownerCode))
        return readVolumes(cursor)
    }

    fun queryNonAssociatedVolumes(ownerCode: String): ArrayList<Volume> {
        val sql =
            "select * from volume_ where owner_code_ = ?  and associated_ = '0'"
        val cursor = BaseDao.getReadableDb().rawQuery(sql, arrayOf(ownerCode))
        return readVolumes(cursor)
    }

    // The names the repositories call these by; an org's volumes are kept under its code.

    fun saveVolume(volume: Volume) = insertVolume(volume)

    fun insertAll(volumes: List<Volume>) = insertVolumes(volumes)

    fun deleteById(volumeId: String) = deleteVolumeById(volumeId)

    /**
     * deleteByOrgId clears the owner's non-associated volumes (0), while deleteAssociatedByOrgId
     * clears the associated ones (1).
     */
    fun deleteByOrgId(orgCode: String) = deleteNonAssociatedVolumesByOwnerCode(orgCode)

    fun deleteAssociatedByOrgId(orgCode: String) = deleteAssociatedVolumesByOwnerCode(orgCode)

    /**
     * queryByOrgId returns the associated volumes (1), and queryLocalByOrgId returns the
     * non-associated ones (0).
     */
    fun queryByOrgId(orgCode: String) = queryAssociatedVolumes(orgCode)

    fun queryLocalByOrgId(orgCode: String) = queryNonAssociatedVolumes(orgCode)

    /** Every volume kept for the owner (org) code. */
    fun queryByKey(ownerCode: String): ArrayList<Volume> {
        // There is no filter on associated_, so both groups come back in one list.
        val cursor = BaseDao.getReadableDb().rawQuery("select * from volume_ where owner_code_ = ?", arrayOf(ownerCode))
        return readVolumes(cursor)
    }
}
