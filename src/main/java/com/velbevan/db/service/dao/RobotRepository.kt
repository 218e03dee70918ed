/*
 * Persists robot records in the table named by RobotDataTable, through one shared instance from
 * getInstance. Saving and updating first split a key containing "{" into two extra fields, then
 * write with replace-on-conflict. Reads return every row, and removal and update match on the
 * order_id_ column.
 */
package com.velbevan.db.service.dao

import android.database.sqlite.SQLiteDatabase
import com.velbevan.db.service.BaseDao
import com.velbevan.db.service.schema.RobotDataTable
import com.selnotro.atwork.infrastructure.model.robot.RobotData

class RobotRepository : BaseDao() {

    private val TAG = RobotRepository::class.java.simpleName;

    companion object {
        private var sInstance: RobotRepository = RobotRepository()

        @JvmStatic
        fun getInstance(): RobotRepository {
            return sInstance
        }
    }

    /**
     * Writes the whole list in one transaction. Any exception rolls back every row and returns
     * false; the finally block always ends the transaction.
     */
    fun saveRobots(robotDataList: MutableList<RobotData>): Boolean {
        val database = getDatabase()
        return try {
            database.beginTransaction()

            robotDataList.forEach { robotData ->
                if (robotData.key!!.contains("{")) {
                    robotData.extraOne = robotData.key!!.split("{")[0]
                    robotData.extraTwo = robotData.key!!.split("{")[1].split("}")[1]
                }
                getDatabase().insertWithOnConflict(
                    RobotDataTable.tableName(),
                    null,
                    RobotDataTable.toContentValues(robotData),
                    SQLiteDatabase.CONFLICT_REPLACE
                )
            }
            database.setTransactionSuccessful()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Returns an empty list when the table has no rows or the query yields no cursor.
     */
    fun getAllRobots(): ArrayList<RobotData> {
        val robotList: ArrayList<RobotData> = ArrayList()

        getDatabase().rawQuery("select * from ${RobotDataTable.tableName()}", null)?.use { cursor ->
            while (cursor.moveToNext()) {

                val data = RobotDataTable.fromCursor(cursor)
                robotList.add(data)

            }
        }

        return robotList
    }

    /**
     * Deletes the robots with the given order id; true if any row was removed.
     */
    fun existsByOrderId(orderId: String): Boolean {

        val result = getDatabase().delete(
            RobotDataTable.tableName(),
            "order_id_=?",
            arrayOf(orderId)
        )

        return result != 0
    }

    /**
     * Applies the same key split as saveRobots, then updates the rows whose order_id_ equals
     * updateData.id.
     */
    fun updateRobot(updateData: RobotData): Boolean {
        if (updateData.key!!.contains("{")) {
            updateData.extraOne = updateData.key!!.split("{")[0]
            updateData.extraTwo = updateData.key!!.split("{")[1].split("}")[1]
        }
        val result = getDatabase().updateWithOnConflict(
            RobotDataTable.tableName(),
            RobotDataTable.toContentValues(updateData),
            "order_id_=?",
            arrayOf(updateData.id),
            SQLiteDatabase.CONFLICT_REPLACE
        )
        // Only -1 counts as failure, so an update that matches zero rows still returns true.
        return result.toInt() != -1
    }


}
