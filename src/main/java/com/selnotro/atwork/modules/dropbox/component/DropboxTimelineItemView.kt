/*
 * Shows one day's header on the share list as a single text view.
 */
package com.selnotro.atwork.modules.dropbox.component

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The header of one day on the share list. */
class DropboxTimelineItemView(context: Context) : LinearLayout(context) {

    val dayView = TextView(context)

    init {
        addView(dayView)
    }

    fun setTimeLine(day: Long) {
        // day is in epoch milliseconds and is shown as year, month and day, joined by dashes, in
        // the device's time zone.
        dayView.text = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(day))
    }
}
