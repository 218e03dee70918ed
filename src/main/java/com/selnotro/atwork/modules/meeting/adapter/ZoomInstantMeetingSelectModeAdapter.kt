/*
 * Shows the two ZoomInstantMeetingSelectMode choices as rows of CommonItemView, each labelled from
 * a string resource. onCreateDefViewHolder builds every row view in code and wraps it in
 * ZoomInstantMeetingSelectModeItemViewHolder, and convert then passes each item to bindModeName,
 * which sets the row's label.
 */
package com.selnotro.atwork.modules.meeting.adapter

import android.view.ViewGroup

import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.modules.common.component.CommonItemView
import com.selnotro.atwork.modules.meeting.model.ZoomInstantMeetingSelectMode
import com.selnotro.atwork.oct.R

class ZoomInstantMeetingSelectModeAdapter(generalSettingList: List<ZoomInstantMeetingSelectMode>) : BaseQuickAdapter<ZoomInstantMeetingSelectMode, ZoomInstantMeetingSelectModeItemViewHolder>(generalSettingList) {

    override fun convert(helper: ZoomInstantMeetingSelectModeItemViewHolder, item: ZoomInstantMeetingSelectMode) {

        bindModeName(helper, item)
    }

    /**
     * DISCUSSION gets the discussion member-selection string and ORGANIZATION gets the
     * organization one; only the name is set on the row.
     */
    private fun bindModeName(helper: ZoomInstantMeetingSelectModeItemViewHolder, item: ZoomInstantMeetingSelectMode) {
        when (item) {
            ZoomInstantMeetingSelectMode.DISCUSSION -> {
                helper.itemView.setCommonName(mContext.getString(R.string.select_members_in_discussion))
            }
            ZoomInstantMeetingSelectMode.ORGANIZATION -> {

                helper.itemView.setCommonName(mContext.getString(R.string.select_members_in_organization))
            }
        }
    }

    /**
     * The row view is created directly instead of being inflated, which is what lets the view
     * holder cast it to CommonItemView.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): ZoomInstantMeetingSelectModeItemViewHolder {
        return ZoomInstantMeetingSelectModeItemViewHolder(CommonItemView(mContext))
    }
}
