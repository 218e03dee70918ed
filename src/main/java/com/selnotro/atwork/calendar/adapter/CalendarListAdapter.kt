/*
 * Binds a list of calendars into rows that show the title, a coloured selection swatch, a line
 * saying who the calendar is shared with and, for calendars owned by someone else, the login
 * user's role in it. The hosting screen swaps in items and the expanded row index through
 * refreshItems, which redraws every row. Listeners are attached through the two setter methods
 * because their properties have private setters. When readOnly is false, a tap on the swatch
 * toggles selection and reports to the choice listener; when it is true, that tap and a tap on the
 * row both go to the item listener.
 */
package com.selnotro.atwork.calendar.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.oct.R
import com.w6s.AppContextHolder

/**
 * Rows are rebuilt from items on every bind. Clicks hand back the element itself, so a toggle of selected
 * is seen by whoever holds the list.
 */
class CalendarListAdapter(items: List<CalendarDetailData>, private val context: Context, val readOnly: Boolean) : RecyclerView.Adapter<CalendarListAdapter.CalendarListViewHolder>() {

    var items: List<CalendarDetailData> = items
        private set

    /**
     * Row index whose share tip is shown; -1 matches no position, so every tip stays hidden.
     */
    private var selectedPosition = -1   //用于判断隐藏展开项

    var calendarChoiceClickListener: CalendarChoiceClickListener? = null
        private set
    var itemClickListener: CalendarItemClickListener? = null
        private set

    fun setCalendarChoiceClick(calendarChoiceClick: CalendarChoiceClickListener) {
        this.calendarChoiceClickListener = calendarChoiceClick
    }

    fun setItemClick(itemClick: CalendarItemClickListener) {
        this.itemClickListener = itemClick
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Replaces the list and the expanded index together, then redraws all rows, because the tip's
     * visibility depends on both.
     */
    fun refreshItems(items: List<CalendarDetailData>, selectedPosition: Int) {
        this.items = items
        this.selectedPosition = selectedPosition
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CalendarListViewHolder, position: Int) {
        holder.titleView.text = items[position].summary

        // Only the row equal to selectedPosition shows its tip, so at most one tip is visible at a
        // time.
        holder.shareTipLayout.visibility = if(selectedPosition == position) View.VISIBLE else View.GONE
        // The jump arrow only appears when rows can be edited.
        holder.jumpIcon.visibility = if(!readOnly) View.VISIBLE else View.GONE

        //拼接已分享至的成员，最多显示两个
        var attendeesTitle = ""
        // Counts every enabled share, not just the two names put into the title.
        var attendeesCount = 0
        items[position].shares?.let {
            for (i in it.indices) {
                if(!it[i].disabled) {
                    // Example: enabled shares A, B and C plus a disabled D give the title "A,B"
                    // and a count of 3.
                    if(attendeesCount < 2) {
                        if(!TextUtils.isEmpty(attendeesTitle)) {
                            attendeesTitle += ","
                        }
                        attendeesTitle += items[position].shares[i].name
                    }
                    attendeesCount++
                }
            }
        }

        // color must be a string Color.parseColor accepts, such as "#RRGGBB", or binding this row
        // throws.
        val colorStr = items[position].color

        // Both branches tint with the same colour. Only the drawable tells a selected row from an
        // unselected one.
        if(items[position].selected) {
            holder.selectBgView.setImageResource(R.drawable.rect_bg_calendar_list_color)
            holder.selectBgView.setColorFilter(Color.parseColor(colorStr))
        }
        else {
            holder.selectBgView.setImageResource(R.drawable.rect_bg_calendar_list_color_unselect)
            holder.selectBgView.setColorFilter(Color.parseColor(colorStr))
        }

        if(!TextUtils.isEmpty(attendeesTitle)) {
            holder.summaryView.visibility = View.VISIBLE

            var attendeesSummary = ""
            // More than two enabled shares use the format that also takes the total, so A, B, C
            // yields ("A,B", 3). One or two shares use the format that takes only the names.
            if(attendeesCount > 2) {
                val summary = context.getString(R.string.calendar_shares_to)
                attendeesSummary = String.format(summary, attendeesTitle, attendeesCount)
            }
            else {
                val summary = context.getString(R.string.calendar_share_to)
                attendeesSummary = String.format(summary, attendeesTitle)
            }

            holder.summaryView.text = attendeesSummary
        }
        else {
            holder.summaryView.visibility = View.GONE
        }

        //非自己创建，则添加备注
        if(items[position].owner.userId != LoginUserInfo.getInstance().getLoginUserId(context)) {
            // For a calendar owned by someone else, this text replaces the share summary set
            // above.
            val summary = context.getString(R.string.calendar_share_form)
            var summaryStr = String.format(summary, items[position].owner.name)

            items[position].shares?.let {
                for (i in it.indices) {
                    // Looks for the login user's own enabled share entry, to add a tip for its
                    // role.
                    if(!it[i].disabled && it[i].userId == LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.appContext)) {
                        holder.summaryView.visibility = View.VISIBLE
                        // A role other than these three adds no tip, and the text stays the
                        // "shared from" line alone.
                        when (it[i].role) {
                            "anonymous" -> {
                                summaryStr += context.getString(R.string.calendar_role_anonymous_tips)
                            }
                            "viewer" -> {
                                summaryStr += context.getString(R.string.calendar_role_viewer_tips)
                            }
                            "admin" -> {
                                summaryStr += context.getString(R.string.calendar_role_admin_tips)
                            }
                        }
                    }
                }
            }
            // The text is set even when no matching share made the view visible, so visibility
            // here is whatever the share summary step left.
            holder.summaryView.text = summaryStr
        }

        holder.itemLayout.setOnClickListener {
            items[position].owner.userId = items[position].owner.userId
            items[position].owner.name = items[position].owner.name
            // Passes the row view, its position and the item itself, so the listener can change
            // the shared element.
            itemClickListener?.onItemClick(holder.itemView, position, items[position])
        }

        // selected is flipped on the shared item before the listener runs, so the listener sees the new
        // state. A full redraw then swaps the background drawable.
        holder.selectLayout.setOnClickListener {
            //点击切换选中状态
            if(!readOnly) {
                items[position].selected = !items[position].selected
                calendarChoiceClickListener?.onCalendarChoiceClick(items[position])
                // Every row is redrawn, not just the tapped one.
                notifyDataSetChanged()
            }
            //只读时按条目点击处理
            else {
                items[position].owner.userId = items[position].owner.userId
                items[position].owner.name = items[position].owner.name
                // In read-only mode the swatch acts as part of the row and gives the same callback
                // as a tap on the row.
                itemClickListener?.onItemClick(holder.itemView, position, items[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_calendar_list, parent, false)
        // The layout's root must be a LinearLayout, or this cast throws.
        return CalendarListViewHolder(view as LinearLayout)
    }

    class CalendarListViewHolder : RecyclerView.ViewHolder {

        val summaryView: TextView

        val titleView: TextView

        val selectLayout: RelativeLayout

        val selectBgView: ImageView

        val itemLayout: RelativeLayout

        val shareTipLayout: RelativeLayout

        val jumpIcon: ImageView

        /**
         * Looks up each child view once so that binding only sets text, visibility and listeners.
         */
        constructor(itemView: View) : super(itemView) {
            summaryView = itemView.findViewById(R.id.tvCalendarSummary)
            titleView = itemView.findViewById(R.id.tvCalendarTitle)
            selectLayout = itemView.findViewById(R.id.rlSelect)
            selectBgView = itemView.findViewById(R.id.rlSelectBg)
            itemLayout = itemView.findViewById(R.id.rlItem)
            shareTipLayout = itemView.findViewById(R.id.rlShareTip)
            jumpIcon = itemView.findViewById(R.id.ivJump)
        }
    }

    /**
     * Gets the tapped item after its selected flag has been flipped.
     */
    interface CalendarChoiceClickListener {

        fun onCalendarChoiceClick(calendarDetailData: CalendarDetailData)
    }

    /**
     * Gets the row view, the position and the item for a row tap, or for a swatch tap when
     * readOnly is true.
     */
    interface CalendarItemClickListener {

        fun onItemClick(view: View, position: Int, calendarDetailData: CalendarDetailData)
    }
}
