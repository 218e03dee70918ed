/*
 * Gives both app node providers shared selection and edit-page behaviour. Helpers resolve the
 * bundle, level and flags by node type and treat any other node as having none. onItemToggle
 * checks a node's state flag and the selection limit before it flips the node's flag and redraws
 * the list. openModifyPage builds the admin edit URL and opens it in a web view.
 */
package com.selnotro.atwork.modules.workbench.adapter.admin.node

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.velbevan.workplus.ui.component.ToastUtil
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.oct.R
import com.w6s.AppContextHolder

abstract class AppNodeProvider : BaseNodeProvider() {

    private fun resolveBundles(node: BaseNode): AppBundles? {

        return when (node) {
            is AppExpandNode -> {
                node.appEntry
            }
            is AppNode -> {
                node.appEntry
            }
            else -> {
                null
            }
        }
    }

    private fun resolveBundleId(node: BaseNode): String {
        // Falls back to the logged-in user's id when the node has no bundle or the bundle has no
        // id.
        return resolveBundles(node)?.bundleId ?: PersonalShareInfo.getInstance().getLoginUserId(AppContextHolder.getAppContext())
    }

    private fun resolveLevel(node: BaseNode): Int {
        return when (node) {
            is AppExpandNode -> {
                node.level
            }
            is AppNode -> {
                node.level
            }
            else -> {
                -1
            }
        }
    }

    /**
     * Counts selected nodes across the adapter's whole data list, not only this provider's rows;
     * returns 0 when there is no adapter or no data.
     */
    private fun countExpanded(): Int {
        return getAdapter()?.data?.takeIf { data ->
            data.isNotEmpty()
        }?.count {
            isNodeExpanded(it)
        } ?: 0
    }

    private fun toggleNode(node: BaseNode) {
        when (node) {
            is AppExpandNode -> {
                node.selected = !node.selected
            }
            is AppNode -> {
                node.expanded = !node.expanded
            }
        }
    }

    /**
     * Returns the per-type flag that, when true, blocks selecting the node: visible for expandable
     * nodes, empty tags for leaves.
     */
    private fun resolveExpandedState(node: BaseNode): Boolean? {
        when (node) {
            is AppExpandNode -> {
                return node.visible
            }
            is AppNode -> {
                return node.isTagsEmpty()
            }
        }
        return null
    }

    private fun isNodeExpanded(node: BaseNode): Boolean {
        return when (node) {
            is AppExpandNode -> {
                node.selected
            }
            is AppNode -> {
                node.expanded
            }
            else -> {
                false
            }
        }
    }

    private fun canExpand(node: BaseNode): Boolean {

        // Example: with level 3 and two nodes already selected, 3 < 3 is false and the toggle goes
        // ahead; with three selected, 3 < 4 blocks it.
        val level = resolveLevel(node)

        if (-1 == level) {
            return false
        }

        // Deselecting is never blocked by the limit.
        if (isNodeExpanded(node)) {
            return false
        }

        // true once the number of selected nodes has reached the node's level
        return level < countExpanded() + 1


    }

    protected fun getBundleName(data: BaseNode): String {
        return resolveBundles(data)?.name ?: ""
    }

    protected fun onItemToggle(data: BaseNode) {
        // A node whose flag is true can only be deselected, never newly selected.
        if (resolveExpandedState(data) == true && !isNodeExpanded(data)) {
            return
        }
        if (canExpand(data)) {
            ToastUtil.showToastFormatted(R.string.only_allow_to_add_apps, resolveLevel(data))
            return
        }

        toggleNode(data)

        // Rebinds every row, because each row's mark and the selection count may change.
        getAdapter()?.notifyDataSetChanged()

    }

    protected fun openModifyPage(data: BaseNode) {
        val urlFormat = UrlConstantManager.getInstance().adminAppModifyUrl

        // The format arguments are passed in this order: user id, bundle id, bundle name.
        val url = String.format(urlFormat, LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getAppContext()), resolveBundleId(data), getBundleName(data))

        val action = WebViewControlAction.create().setUrl(url).setVisible(false)
        context.startActivity(WebViewActivity.getIntent(context, action))
    }


}
