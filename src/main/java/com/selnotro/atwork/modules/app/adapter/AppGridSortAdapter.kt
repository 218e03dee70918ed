/*
 * Backs a drag-to-reorder grid of app bundles whose cell count is rounded up to whole rows of
 * four, leaving spare cells after the last bundle. Drag callbacks reorder the shared bundles list
 * in place and toggle the dragging flag. The flag, together with the bundle count, decides whether
 * a cell shows a bundle, a gridline placeholder or nothing. Stable ids come from a random number
 * cached per bundleId, so a bundle keeps its id as it moves.
 */
package com.selnotro.atwork.modules.app.adapter

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.ui.component.recyclerview.ItemRange
import com.velbevan.workplus.ui.component.recyclerview.ItemTouchHelperAdapter
import com.velbevan.workplus.ui.component.recyclerview.drag.DragViewHolder
import com.selnotro.atwork.app.listview.AppBundleListener
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.shared.AppSettings
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.app.component.AppItemCommonView
import com.selnotro.atwork.modules.app.fragment.AppGridConfig
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.displayImage
import java.util.ArrayList
import java.util.HashMap
import java.util.Random

/**
 * 自定义APP排序:网格adapter
 */
class AppGridSortAdapter(private val activity: FragmentActivity, private val bundles: MutableList<AppBundles>) : RecyclerView.Adapter<DragViewHolder>(), ItemTouchHelperAdapter<DragViewHolder> {

    private var listener: AppBundleListener? = null

    private var textColor: Int = 0

    private var bgColor: Int = 0

    /**
     * Holds the random stable id for each bundleId, so the id follows the bundle and not the
     * position.
     */
    private val bundleIds = HashMap<String, Long>()

    /**
     * Set while a drag is in progress, so the placeholder cell after the last bundle is hidden
     * during the drag.
     */
    private var dragging = false

    /**
     * Bundles listed here are marked as excluded when their view is refreshed.
     */
    private var excludeIds = arrayListOf<String>()

    init {
        setHasStableIds(true)
    }

    fun setBgColor(color: Int) {
        bgColor = color
    }

    fun setTextColor(color: Int) {
        textColor = color
    }

    fun setOnAppItemClickEventListener(onAppItemClickEventListener: AppBundleListener) {
        listener = onAppItemClickEventListener
    }


    /**
     * Reorders the backing list by removing the item and reinserting it. Moving from 0 to 2 in
     * [A,B,C] gives [B,C,A].
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        LogUtil.log("AppGridCustomSortAdapter onMoveItem fromPosition : $fromPosition   toPosition : $toPosition ")
        if (fromPosition == toPosition) {
            return
        }
        val item = bundles.removeAt(fromPosition)
        bundles.add(toPosition, item)
    }


    /**
     * Every cell is rebound so the placeholder cell disappears for the length of the drag.
     */
    override fun onItemDragStarted(position: Int) {
        LogUtil.log("AppGridCustomSortAdapter onItemDragStarted position : $position")
        dragging = true
        notifyDataSetChanged()
    }

    override fun onItemDragFinished(fromPosition: Int, toPosition: Int, result: Boolean) {
        LogUtil.log("AppGridCustomSortAdapter onItemDragFinished fromPosition : $fromPosition  + toPosition : $toPosition + result : $result  ")
        dragging = false
        // After 300 ms all cells are rebound, so the placeholder reappears once dragging is false
        // again.
        Handler().postDelayed({
            notifyDataSetChanged()
        }, 300)
    }

    /**
     * The count is rounded up to whole rows of four, always with room to spare. Under 8 bundles it
     * is 8. With 10 bundles, 10/4=2, count=3, giving 12 cells. With 8 bundles it also gives 12
     * cells. The result is capped at AppGridConfig.maxCount.
     */
    override fun getItemCount(): Int {
        if (1 >= bundles.size / 4) {
            return 8
        }
        //空格+限制个数
        val _count = bundles.size / 4 + 1
        val count = if (_count == 1) {
            2
        } else _count
        val maxCountRange = count * 4
        return if (maxCountRange > AppGridConfig.maxCount) {
            AppGridConfig.maxCount
        } else {
            maxCountRange
        }
    }

    override fun getItemId(position: Int): Long {
        // Every empty cell reports the same id, -1.
        if (bundles.size <= position) {
            return -1
        }
        val bundle = bundles[position]
        var longId = bundleIds[bundle.bundleId]
        // A new random id is generated only when none is cached or when the cached value is -1.
        // Otherwise the earlier id is reused.
        if (null == longId || -1L == longId) {
            longId = Random().nextLong()
            bundleIds[bundle.bundleId] = longId
        }
        LogUtil.log("AppGridCustomSortAdapter longId -> $longId")
        return longId
    }

    override fun onBindViewHolder(holder: DragViewHolder, i: Int) {
        if (holder is AppGridViewHolder) {
            // This branch binds a real bundle and restores the visibility of the views that the
            // other branches hide.
            if (bundles.size > i) {
                holder.appItemView.appIconView.visibility = View.VISIBLE
                holder.appItemView.appNameView.visibility = View.VISIBLE
                holder.appItemView.ivAppHandleOnRightTop.visibility = View.VISIBLE

                val bundle = bundles[i]
                val isNotExclude = isNotExcluded(bundle)
                holder.appItemView.refreshView(null, bundle, isNotExclude)

                // Font size level 6 gets the larger label size of 21.12, and every other level
                // gets 17.6.
                val size = if (AppSettings.getFontSizeLevel(activity) == 6) 21.12f else 17.6f
                val displayInfo = DisplayInfo(
                    textColor = textColor,
                    textSize = size,
                    bg = bgColor
                )

                displayImage(holder.appItemView.ivAppHandleOnRightTop, displayInfo)
                holder.appItemView.appIconView.setBackgroundResource(R.drawable.shape_item_app_pure_white_bg)
            } else if (!dragging && bundles.size == i) {
                holder.appItemView.appIconView.visibility = View.VISIBLE
                holder.appItemView.appNameView.visibility = View.INVISIBLE
                holder.appItemView.ivAppHandleOnRightTop.visibility = View.GONE
                holder.appItemView.clearView()

                holder.appItemView.appIconView.setImageResource(R.mipmap.app_custom_sort_gridlines)
                holder.appItemView.appIconView.setBackgroundResource(0)
                holder.appItemView.ivBioAuthProtected.visibility = View.GONE
            } else {
                holder.appItemView.appIconView.visibility = View.INVISIBLE
                holder.appItemView.appNameView.visibility = View.INVISIBLE
                holder.appItemView.ivAppHandleOnRightTop.visibility = View.GONE
                holder.appItemView.ivBioAuthProtected.visibility = View.GONE
                holder.appItemView.clearView()
            }
        }

    }

    private fun isNotExcluded(bundle: AppBundles) = !excludeIds.contains(bundle.bundleId)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DragViewHolder {
        val appItemView = AppItemCommonView(activity).apply {
            setOnAppItemClickEventListener(listener)
        }
        return AppGridViewHolder(appItemView)
    }

    /**
     * Drags are confined to the positions of real bundles, so a bundle can never be dropped into a
     * spare cell.
     */
    override fun getDragRange(holder: DragViewHolder, position: Int): ItemRange {
        return ItemRange(0, bundles.size - 1)
    }

    /**
     * The given list is stored as it is, so later changes to it affect this adapter. The change is
     * only seen on the next bind.
     */
    fun setExcludeIds(customModeExcludeIds: ArrayList<String>) {
        this.excludeIds = customModeExcludeIds
    }


    override fun canSwap(fromPosition: Int, toPosition: Int): Boolean {
        return true
    }

    override fun canDrop(holder: DragViewHolder, fromPosition: Int, fromNewPosition: Int, to: Int): Boolean {
        return true
    }
}
