/*
 * Keeps one shared list of ActivityInfo2 records matched by activityId. When more than one record
 * has the same id, upsert and removeById both act on the last of them.
 */
package com.selnotro.atwork.route.dispatch

import com.selnotro.atwork.route.model.ActivityInfo2

object ActivityInfoCache {
    val entries: ArrayList<ActivityInfo2> = ArrayList<ActivityInfo2>()

    fun removeById(activityId: Int): Boolean? {
        val existsInfo: ActivityInfo2? = entries.findLast { it.activityId == activityId }
        // Returns false, never null, when no entry has that id.
        return if (existsInfo != null) entries.remove(existsInfo) else false
    }

    fun upsert(activityInfo: ActivityInfo2) {
        val existsInfo: ActivityInfo2? = entries.findLast { it.activityId == activityInfo.activityId }
        if (existsInfo == null) {
            entries.add(activityInfo)
        } else {
            existsInfo.tags = activityInfo.tags
            existsInfo.from = activityInfo.from
        }
    }
}
