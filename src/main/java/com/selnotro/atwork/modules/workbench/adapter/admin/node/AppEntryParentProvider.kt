/*
 * Binds one expandable app-entry row in an admin tree list. Each row shows the app's title and
 * icon, a selection mark, a description link shown when the node's visible flag is set, and an
 * arrow that appears only when the node has children. A full bind sets the arrow angle at once
 * from the expanded state. Tapping the arrow expands or collapses the node with expandPayload, and
 * the payload bind then only animates the arrow. A row tap goes to onItemToggle and a description
 * tap goes to openModifyPage.
 */
package com.selnotro.atwork.modules.workbench.adapter.admin.node

import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.core.view.ViewCompat
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.AppIconLoader
import com.w6s.AppContextHolder

class AppEntryParentProvider : AppNodeProvider() {

    override val itemViewType: Int
        get() = 0

    override val layoutId: Int
        get() = R.layout.component_workbench_admin_item_app_entry_parent

    // payload passed on expand/collapse so only the arrow rotation is animated
    private val expandPayload = 273

    init {
        // Only views registered here reach onChildClick; a tap anywhere else on the row goes to
        // onClick.
        addChildClickViewIds(R.id.ivRootNodeArrow, R.id.tvDesc)
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // Every node routed to this provider must be an AppExpandNode, or the cast throws
        // ClassCastException.
        val entity = item as AppExpandNode
        helper.setText(R.id.tvName, entity.appEntry.getTitleI18n(AppContextHolder.AppContext()))
        AppIconLoader.loadAppBundleIcon(context, entity.appEntry, helper.getView(R.id.ivAppCover), true)

        helper.getView<View>(R.id.ivSelect).visibility = if(entity.selected){ View.VISIBLE }else{ View.GONE }
        updateArrowVisibility(entity, helper)
        helper.getView<View>(R.id.tvDesc).visibility = if(shouldShowDesc(entity)){ View.VISIBLE }else{ View.GONE }
        // A full bind sets the angle without animation, so a recycled view does not rotate from
        // the previous row's angle.
        updateArrowRotation(helper, item, false)
    }

    /**
     * Only an Int equal to expandPayload does anything here; any other payload leaves the bound
     * row unchanged.
     */
    override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        for (payload in payloads) {
            if (payload is Int && expandPayload == payload) {
                updateArrowRotation(helper, item, true)
            }
        }
    }

    private fun getArrowView(helper: BaseViewHolder): ImageView {
        return helper.getView(R.id.ivRootNodeArrow)
    }

    private fun updateArrowVisibility(entity: AppExpandNode, helper: BaseViewHolder) {
        if (entity.childNode.isNotEmpty()) {
            getArrowView(helper).visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space in the layout for childless rows.
            getArrowView(helper).visibility = View.INVISIBLE
        }
    }

    private fun updateArrowRotation(helper: BaseViewHolder, item: BaseNode, isAnimate: Boolean) {
        val entity = item as AppExpandNode
        val arrow = getArrowView(helper)
        // Expanded means 90°, collapsed means 0°; the animated path reaches the same angles over
        // 200 ms.
        if (entity.isExpanded) {
            if (isAnimate) {
                ViewCompat.animate(arrow)
                        .setDuration(200)
                        .setInterpolator(DecelerateInterpolator())
                        .rotation(90f)
                        .start()
            } else {
                arrow.rotation = 90f
            }
        } else {
            if (isAnimate) {
                ViewCompat.animate(arrow)
                        .setDuration(200)
                        .setInterpolator(DecelerateInterpolator())
                        .rotation(0f)
                        .start()
            } else {
                arrow.rotation = 0f
            }
        }
    }

    private fun shouldShowDesc(entity: AppExpandNode): Boolean {
        return entity.visible
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        onItemToggle(data)
    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        when (view.id) {
            R.id.ivRootNodeArrow -> {
                // Passing expandPayload makes the adapter rebind this row through the payload
                // overload, which animates the arrow instead of fully rebinding.
                getAdapter()?.expandOrCollapse(position, true, true, expandPayload)
            }
            R.id.tvDesc -> {
                openModifyPage(data)
            }
        }
    }
}
