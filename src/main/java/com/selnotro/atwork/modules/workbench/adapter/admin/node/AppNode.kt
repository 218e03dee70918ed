/*
 * Leaf tree node for one app bundle that has no children and matches its bundle against admin
 * query entries by id.
 */
package com.selnotro.atwork.modules.workbench.adapter.admin.node

import com.chad.library.adapter.base.entity.node.BaseNode
import com.selnotro.atwork.api.sdk.app.responseJson.AdminAppItem
import com.selnotro.atwork.infrastructure.model.app.AppBundles

class AppNode(val appEntry: AppBundles,
              private val queryResult: AdminAppItem?,
              val level: Int = -1,
              var expanded: Boolean = false) : BaseNode() {
    override val childNode: MutableList<BaseNode>? = null

    fun findQueryEntry() = queryResult?.entries?.let {
        it.firstOrNull {
            appEntry.id == it.appId
        }
    }

    /**
     * True only for an empty tag list; null when there is no matching entry or its tags are null.
     */
    fun isTagsEmpty() = findQueryEntry()?.tags?.isEmpty()
}
