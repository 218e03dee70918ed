/*
 * Turns a list of weeks into rows of day cells. Assigning data redraws the grid, and getView
 * builds or reuses a row and binds each day in it. A tap on a cell first moves selectedPosition
 * and then reports to the listener, so the listener learns both the old and the new row.
 */
package com.selnotro.atwork.calendar.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import com.selnotro.atwork.bing.items.BingItemList
import com.selnotro.atwork.bing.items.ScheduleReminder
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.modules.calendar.component.CalendarDayItemView

/**
 * The month calendar: one row a week, seven CalendarDayItemView days in it. A tapped day is told
 * to the listener with its weekday (1 to 7), its row and the row tapped before (-1 for none).
 */
class CalendarAdapter(private val context: Context) : BaseAdapter() {

    var data: ArrayList<BingItemList> = ArrayList()
        /**
         * Renamed for the JVM because the property setter and setData(ArrayList) would otherwise
         * have the same JVM signature.
         */
        @JvmName("replaceData")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /** The row of the day tapped last, -1 before any. */
    var selectedPosition = -1

    private var listener: ItemClickListener? = null

    interface ItemClickListener {
        fun onItemClick(dayOfWeek: Int, currentRow: Int, previousRow: Int, calendarDataOfDay: ScheduleReminder)
    }

    fun setData(weeks: ArrayList<BingItemList>) {
        data = weeks
    }

    fun setOnItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }

    override fun getCount(): Int = data.size

    override fun getItem(position: Int): Any = data[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row already holds its seven cells, so only a new row creates them, each with
        // equal weight and a fixed 35dp height.
        val row = convertView as? LinearLayout ?: LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            for (i in 0 until 7) {
                addView(CalendarDayItemView(context), LinearLayout.LayoutParams(0, DensityUtil.dpToPx(35F), 1F))
            }
        }
        val days = data[position].items
        for (i in 0 until 7) {
            val dayView = row.getChildAt(i) as CalendarDayItemView
            val day = days.getOrNull(i)
            // When a week has fewer than seven days, the leftover cells are made INVISIBLE, which
            // keeps their space so the columns stay aligned.
            dayView.visibility = if (day == null) View.INVISIBLE else View.VISIBLE
            if (day == null) {
                continue
            }
            dayView.getTvDayText().text = day.name
            dayView.bind(day)
            dayView.setClickViewVisible(day.enabled)
            dayView.setOnClickListener {
                // The old row is read before it is overwritten. For example, tapping the third
                // cell of row 2 after a tap in row 0 reports (3, 2, 0, day).
                val previousRow = selectedPosition
                selectedPosition = position
                listener?.onItemClick(i + 1, position, previousRow, day)
            }
        }
        return row
    }
}
