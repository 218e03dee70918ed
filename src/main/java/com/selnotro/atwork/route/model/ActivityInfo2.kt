/*
 * Holds one activity's id, name, tag list and source marker; tags and from stay mutable so a cache
 * can refresh them.
 */
package com.selnotro.atwork.route.model

import android.app.Activity
import com.selnotro.atwork.infrastructure.utils.ListUtil

class ActivityInfo2 @JvmOverloads constructor(
    val activityId: Int? = null, name: String,
    tags: List<String> = mutableListOf(),
    // 标记该 activity 来源
    var from: String = "skin-theme/default"
) {
    /**
     * Uses the activity's hashCode as activityId and its localClassName as name, with a one-item
     * tag list.
     */
    constructor(activity: Activity, tag: String): this(activity.hashCode(),
        activity.localClassName, ListUtil.makeSingleList(tag)
    )

    val name = name

    var tags: List<String> = ArrayList() // 关联的 Tag

    /**
     * Runs after the ArrayList initializer above, so the constructor's list replaces that default.
     */
    init {
        this.tags = tags
    }

    override fun toString(): String {
        return "ActivityInfo(" +
                "id=$activityId, " +
                "name='$name', " +
                "tags=$tags, " +
                "from='$from'" +
                ")";
    }


    companion object {

    }

}
