/*
 * Feeds a RecyclerView from a list of CalendarSharesData, inflating item_new_calendar_share rows
 * that show the username, a localized role label and an avatar loaded through ImageLoader. The
 * list is replaced as a whole through updateItems, which redraws every row. An optional click
 * listener is registered through setOnItemClickListener and called from each row's layout with the
 * row view, the bound position and that position's data.
 */
package com.selnotro.atwork.calendar.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selnotro.atwork.infrastructure.model.calendar.CalendarSharesData
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.ImageLoader

class CalendarShareAdapter(items: kotlin.collections.List<CalendarSharesData>, private val context: Context) : RecyclerView.Adapter<CalendarShareAdapter.ShareViewHolder>() {
    var items: kotlin.collections.List<CalendarSharesData> = items
        private set

    var itemClickListener: ItemClickListener? = null
        private set

    interface ItemClickListener {
        fun onItemClick(view: View, position: Int, data: CalendarSharesData)
    }

    fun setOnItemClickListener(listener: ItemClickListener) {
        this.itemClickListener = listener
    }

    /**
     * Only the exact, case-sensitive strings "admin" and "viewer" get their own labels; any other
     * role value, such as "Admin", shows the anonymous label.
     */
    private fun setRoleText(role: String, view: TextView) {
        when (role) {
            "admin" -> view.text = context.getString(R.string.calendar_role_admin)
            "viewer" -> view.text = context.getString(R.string.calendar_role_viewer)
            else -> {
                view.text = context.getString(R.string.calendar_role_anonymous)
            }
        }
    }

    /**
     * Keeps the given list reference without copying it and refreshes all rows, since no per-item
     * change is computed.
     */
    fun updateItems(items: kotlin.collections.List<CalendarSharesData>) {
        this.items = items
        notifyDataSetChanged()
    }

    class ShareViewHolder : RecyclerView.ViewHolder {
        val avatar: ImageView
        val username: TextView
        val canShow: TextView
        val itemLayout: RelativeLayout

        constructor(view: View) : super(view) {
            this.avatar = view.findViewById(R.id.ivAvatar)
            this.username = view.findViewById(R.id.tvUsername)
            this.canShow = view.findViewById(R.id.tvCanShow)
            this.itemLayout = view.findViewById(R.id.rlItem)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ShareViewHolder, position: Int) {
        val data: CalendarSharesData = items[position]
        holder.username.text = data.username
        setRoleText(data.role, holder.canShow)
        ImageLoader.displayImage(data.avatar, holder.avatar, ImageLoader.defaultOptions())

        // The listener is read when the click happens, so one set after binding still gets clicks,
        // while position is the value captured at bind time.
        holder.itemLayout.setOnClickListener(View.OnClickListener {
            itemClickListener?.let {
                itemClickListener!!.onItemClick(holder.itemView, position, items[position])
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_new_calendar_share, parent, false)
        // The cast needs the layout's root view to be a RelativeLayout; any other root throws
        // ClassCastException here.
        return ShareViewHolder(view as RelativeLayout)
    }

}
