package com.selnotro.atwork.modules.calendar.service

import com.selnotro.atwork.bing.items.BingItemList

/**
 * Told when the schedule marks of the shown weeks have been worked out.
 */
interface CalendarDataListener {
    fun onCalendarDataLoaded(updatedWeeks: ArrayList<BingItemList>)
}
