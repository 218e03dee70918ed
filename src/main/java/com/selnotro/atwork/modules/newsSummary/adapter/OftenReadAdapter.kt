package com.selnotro.atwork.modules.newsSummary.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.db.service.dao.UnreadSubscriptionMessageDao
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.app.display.AppDisplayHelper
import com.selnotro.atwork.app.display.DisplayParams

/**
 * Adapter for the often-read app row. apps must be non-null whenever the list is counted or bound.
 */
class OftenReadAdapter(

    items: List<App>,

    var context: Context

) : RecyclerView.Adapter<OftenReadAdapter.OftenReadViewHolder>() {

    var apps: List<App>? = items

    private var itemClickListener : OftenReadItemClickListener? = null

    interface OftenReadItemClickListener {
        fun onItemClick(position: Int, app: App)

    }

    override fun getItemCount(): Int {

        return apps!!.size
    }

    override fun onBindViewHolder(holder: OftenReadViewHolder, position: Int) {

        val param: DisplayParams = DisplayParams(
            holder.excerptView, holder.imageView,
            apps!![position]
        )

        AppDisplayHelper.displayAppInfo(param)

        //订阅号未读消息
        apps!![position].appId?.let {
            // The dot shows when at least one unread subscription message is stored for the app.
            // Apps with a null appId leave the dot's visibility as it was. This database query
            // runs on every bind.
            if (UnreadSubscriptionMessageDao.getInstance().findByAppId(it).size > 0) {
                //有未读消息
                holder.unreadPointView.visibility = View.VISIBLE
            } else {
                holder.unreadPointView.visibility = View.GONE
            }
        }

        holder.jumpLayout.setOnClickListener {
            // The position is the one captured at bind time. A listener must be set before any
            // click, since it is dereferenced with !!.
            itemClickListener!!.onItemClick(position, apps!![position])
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OftenReadViewHolder {
        val linearLayout = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_news_summary_often_read, parent, false) as LinearLayout
        return OftenReadViewHolder(linearLayout)
    }


    class OftenReadViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {

        var imageView: ImageView = itemView.findViewById(R.id.imgBody)

        var unreadPointView: ImageView = itemView.findViewById(R.id.ivPointUnread)

        var excerptView: TextView = itemView.findViewById(R.id.excText)

        var jumpLayout : LinearLayout = itemView.findViewById(R.id.rlJump)

    }

    fun setItemClickListener(itemClick: OftenReadItemClickListener) {
        this.itemClickListener = itemClick
    }

}
