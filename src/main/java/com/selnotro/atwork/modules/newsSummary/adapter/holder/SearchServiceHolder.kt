/*
 * Binds one search result for a service app into a list row: per item, it shows or hides the
 * service header, fills the title and icon through AppDisplayHelper from the item's app id and the
 * message's org id and name, and reports taps back through the given callback.
 */
package com.selnotro.atwork.modules.newsSummary.adapter.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.selnotro.atwork.app.display.AppDisplayHelper
import com.selnotro.atwork.app.display.DisplayParams
import com.selnotro.atwork.component.summary.data.ChatRvData
import com.selnotro.atwork.component.summary.data.DataCallback
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.ViewUtils

class SearchServiceHolder(itemView: View) : SummaryViewHolder(itemView) {
    private val itemLayout = itemView.findViewById<RelativeLayout>(R.id.rlItem)
    private val avatarView= itemView.findViewById<ImageView>(R.id.chat_item_avatar)
    private val titleView = itemView.findViewById<TextView>(R.id.tvTitleName)
    private val serviceTitleView = itemView.findViewById<TextView>(R.id.tvServiceTitle)

    init {
        // Done once at construction rather than in bindData, so each holder is scaled a single
        // time however many items it binds.
        ViewUtils.scaleView(avatarView, 1.1f)
    }

    override fun bindData(rvData: ChatRvData, context: Context, dataCallBack: DataCallback<ChatRvData>) {
        // Both branches are set because a reused holder keeps the previous item's visibility; GONE
        // means rows without the header take no space.
        if(rvData.isShowServiceTitle){
            serviceTitleView.visibility = View.VISIBLE
        } else {
            serviceTitleView.visibility = View.GONE
        }

        val appId = rvData.appId
        // Needs a non-null message; otherwise this throws after the header visibility is already
        // set.
        val orgId = rvData.message!!.mOrgId
        val defaultName = rvData.message!!.mDisplayName

        val displayParams = DisplayParams(
                titleView = titleView,
                iconView = avatarView,
                appId = appId,
                orgCode = orgId,
                defaultTitle = defaultName)
        AppDisplayHelper.displayAppInfo(displayParams)

        // Reassigned on every bind so the captured rvData is the item currently shown.
        itemLayout.setOnClickListener {
            dataCallBack.onData(rvData)
        }
    }
}
