/*
 * Shows one calendar day cell. The constructors inflate a layout into this RelativeLayout and
 * cache its day label, dot and click overlay. bind then colours the dot and shows or hides it from
 * a ScheduleReminder. The day text is not set here: callers reach the label through getTvDayText
 * and switch the overlay with setClickViewVisible.
 */
package com.selnotro.atwork.modules.calendar.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.selnotro.atwork.bing.items.ScheduleReminder
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil
import com.selnotro.atwork.oct.R

class CalendarDayItemView : RelativeLayout {

    private lateinit var mTvDay: TextView
    private lateinit var mIvDot: ImageView
    private lateinit var viewClick: View

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }

    private fun initViews() {
        // Inflating with this view as root attaches the layout to the cell, so the lookups below
        // find the cell's own children.
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.componet_calendar_day_item, this)

        mTvDay = view.findViewById(R.id.tvDay)
        mIvDot = view.findViewById(R.id.ivDotDay)
        viewClick = view.findViewById(R.id.viewClick)

    }

    fun bind(data: ScheduleReminder) {
        // Today becomes a number by formatting the current time as yyyyMMdd digits and parsing
        // them, so data.timestamp is compared with it as a plain Long.
        val todayStr = DateTimeUtil.formatDate(System.currentTimeMillis(), "yyyyMMdd")
        val today = todayStr.toLong()

        // Today and later days use the secondary skin colour, past days the primary one
        if (data.timestamp >= today) {
            mIvDot.setColorFilter(SkinResources.getColor(context, R.color.skin_secondary))
        } else {
            mIvDot.setColorFilter(SkinResources.getColor(context, R.color.skin_primary))
        }

        // The dot is shown only when the reminder's allDay flag is set; the colour chosen above is
        // applied either way.
        mIvDot.visibility = if(data.allDay) View.VISIBLE else View.GONE
    }

    fun setClickViewVisible(visible: Boolean) {
        if (visible) {
            viewClick.visibility = View.VISIBLE
        } else {
            viewClick.visibility = View.GONE
        }

    }

    fun getTvDayText(): TextView {
        return mTvDay
    }


}
