/*
 * Expandable tree node for an app bundle that carries its own children, a selection flag, a level
 * limit and a visibility flag.
 */
package com.selnotro.atwork.modules.workbench.adapter.admin.node

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.selnotro.atwork.api.sdk.app.responseJson.AdminAppItem
import com.selnotro.atwork.infrastructure.model.app.AppBundles

class AppExpandNode(val appEntry: AppBundles,
                    private val queryResult: AdminAppItem?,
                    val appEntriesChildren: MutableList<BaseNode>,
                    val level: Int = -1,
                    var selected: Boolean = false,
                    val visible: Boolean = true
) : BaseExpandNode() {
    /**
     * Exposes the list object that was passed in.
     */
    override val childNode: MutableList<BaseNode> = appEntriesChildren

    /**
     * Returns null when there is no query result or no entry with this bundle's id.
     */
    fun findQueryEntry() = queryResult?.entries?.let {
        it.firstOrNull {
            appEntry.id == it.appId
        }
    }

}
