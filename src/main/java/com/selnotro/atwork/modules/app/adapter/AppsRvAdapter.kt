/*
 * Shows apps grouped under collapsible titles in one flat list. Items of type 0 are titles and
 * items of type 1 are app grids. expandMap records the open state per title. setAppItems seeds it,
 * and a click on a title toggles it and rebinds everything. Until any title has been clicked, the
 * item at position 0 is shown as expanded whatever the map says.
 */
package com.selnotro.atwork.modules.app.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.app.listview.AppListView
import com.selnotro.atwork.infrastructure.model.app.AppItem
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.ScreenUtil
import com.selnotro.atwork.modules.app.component.AppGroupItemView
import com.selnotro.atwork.modules.app.component.AppGroupTitleView
import com.selnotro.atwork.support.BaseFragment
import java.util.ArrayList
import java.util.HashMap

class AppsRvAdapter(private val activity: Activity, private val appItems: ArrayList<AppItem>): BaseQuickAdapter<AppItem, BaseViewHolder>(-1, appItems) {

    private var removeListener: AppListView? = null
    private var mailClickListener: BaseFragment.MailClickListener? = null
    /**
     * 编辑态
     */
    private var editable = false

    /**
     * 判断title是否已经点击过
     */
    private var titleClicked = false

    /**
     * 管理是否需要展开
     */
    private val expandMap = HashMap<String, Boolean>()

    /**
     * Throws if the title is null or was never seeded by initExpandMap.
     */
    private fun toggleExpanded(title: String?) {
        //取反
        expandMap[title!!] = expandMap[title]!!.not()
    }

    /**
     * New titles, meaning items of type 0, start expanded. A title that is already present keeps
     * its current state, so a reload does not reset what the user toggled.
     */
    private fun initExpandMap(list: List<AppItem>) {
        if (list.isEmpty()) return
        val count = list.size
        for (i in 0 until count) {
            if (list[i].itemType == 0) {
                if (!expandMap.containsKey(list[i].title)) {
                    expandMap[list[i].title] = true
                }
            }
        }
    }

    private fun getItemWidth(): Int {
        // Subtracts four 82dp widths from the screen width and splits the remainder into five. For
        // example, 1080px with 82dp at 246px gives (1080-984)/5=19.
        return (ScreenUtil.getScreenWidth(context) - DensityUtil.dipToPx(82.0f) * 4) / 5
    }

    fun setAppItems(groupAppItems: ArrayList<AppItem>) {
        appItems.clear()
        appItems.addAll(groupAppItems)
        initExpandMap(appItems)
        notifyDataSetChanged()
    }

    fun setRemoveListener(listener: AppListView?) {
        this.removeListener = listener
    }

    fun setMailClickListener(listener: BaseFragment.MailClickListener?) {
        this.mailClickListener = listener

    }

    fun setEditable(value: Boolean) {
        editable = value
    }

    override fun getDefItemViewType(i: Int): Int {
        // Positions include header views, so the header count is subtracted to reach the data
        // index.
        return getItem(i - headerLayoutCount).itemType
    }

    override fun getItemId(i: Int): Long {
        // The id is the title's hash. When there is no item or no title, it falls back to the raw
        // position.
        return getItemOrNull(i - headerLayoutCount)?.title?.hashCode()?.toLong() ?: i.toLong()
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, i: Int): BaseViewHolder {
        // View type 1 gets an app grid, and every other type gets a title row.
        val view = if (i == 1) AppGroupItemView(activity) else AppGroupTitleView(activity)
        return BaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: AppItem) {
        val itemView = holder.itemView
        if (itemView is AppGroupTitleView) {
            var _expanded = expandMap[item.title] ?: false
            //title未点击过时,判断item的位置
            if (!titleClicked) {
                //如果item所在的位置为0,展开
                _expanded = when (getItemPosition(item)) {
                    0 -> true
                    else -> expandMap[item.title] ?: false
                }
            }
            itemView.setTitleAndArrow(item.title, _expanded)
            itemView.setEditVisibility(View.GONE)
            // Setting titleClicked turns off the position-0 default, so from then on the map alone
            // decides expansion.
            itemView.setOnClickListener {
                removeListener?.setRefreshState(false, false)
                toggleExpanded(itemView.title)
                notifyDataSetChanged()
                titleClicked = true
            }

            if (null != expandMap[itemView.title]) {
                //如果点击过title,展开的状态从expandMap中拿
                if (!titleClicked) {
                    //如果item所在的位置为0,展开
                    _expanded = when (getItemPosition(item)) {
                        0 -> true
                        else -> expandMap[item.title] ?: false
                    }
                }
                itemView.setAppArrowImg(_expanded)
            }
        }
        if (itemView is AppGroupItemView) {
            itemView.setAppRemoveListener(removeListener)
            itemView.setMailClickListener(mailClickListener)
            itemView.bind(item, editable, true, getItemWidth())
            // Grid visibility reads expandMap directly and does not use the position-0 rule that
            // the title arrow follows. A title that has no map entry hides its grid.
            itemView.setGridVisible(expandMap[item.title] ?: false)
        }

    }
}
