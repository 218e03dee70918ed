/*
 * Binds leaf app rows (view type 1), each showing a title, an icon, a selection mark and a
 * description link. Tapping the link opens the edit page. Tapping the row toggles its selection
 * through the shared rules in the base class.
 */
package com.selnotro.atwork.modules.workbench.adapter.admin.node

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.AppIconLoader
import com.w6s.AppContextHolder

class AppEntryProvider : AppNodeProvider() {

    override val layoutId: Int = R.layout.component_workbench_admin_item_app_entry_child
    override val itemViewType: Int = 1

    init {
        // Registering tvDesc routes its taps to onChildClick.
        addChildClickViewIds(R.id.tvDesc)
    }


    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // Throws if a node other than an AppNode is bound to this view type.
        item as AppNode

        helper.setText(R.id.tvName, item.appEntry.getTitleI18n(AppContextHolder.getAppContext()))
        AppIconLoader.loadAppBundleIcon(context, item.appEntry, helper.getView(R.id.ivAppCover) as ImageView, true)

        // The node's expanded flag serves as its selected state.
        helper.getView<View>(R.id.ivSelect).visibility = if (item.expanded) View.VISIBLE else View.GONE
        helper.getView<View>(R.id.tvDesc).visibility = if (shouldShowDesc(item)) View.VISIBLE else View.GONE


    }

    private fun shouldShowDesc(node: AppNode): Boolean {
        // A null result (no query data, no matching entry or null tags) counts as false, which
        // hides the link.
        return node.isTagsEmpty() ?: false
    }


    override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        when (view.id) {
            R.id.tvDesc -> {
                openModifyPage(data)
            }
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        onItemToggle(data)
    }


}
