/*
 * Binds each label by casting the row's view to CommonTextLabelItemView, which holds because
 * onCreateDefViewHolder makes every row that view.
 */
package common.label.list.adapter

import android.view.ViewGroup
import com.velbevan.workplus.ui.component.item.CommonTextLabelItemView
import com.velbevan.workplus.ui.component.recyclerview.BaseRecyclerAdapter
import com.velbevan.workplus.ui.component.recyclerview.BaseRecyclerViewHolder
import com.velbevan.workplus.vo.CommonTextLabel

/** Rows of text labels (a title on the left, its value on the right), one CommonTextLabelItemView each. */
class CommonTextLabelAdapter(labels: List<CommonTextLabel>) :
    BaseRecyclerAdapter<CommonTextLabel, BaseRecyclerViewHolder>(labels) {

    /**
     * A holder built around any other view would throw ClassCastException here.
     */
    override fun convert(holder: BaseRecyclerViewHolder, item: CommonTextLabel) {
        (holder.itemView as CommonTextLabelItemView).setTextLabel(item)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder {
        val row = CommonTextLabelItemView(mContext)
        // A view made in code has no layout params of its own, so these make the row fill the
        // list's width and wrap its content's height.
        row.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return BaseRecyclerViewHolder(row)
    }
}
