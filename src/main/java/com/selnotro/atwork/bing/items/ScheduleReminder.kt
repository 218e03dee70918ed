/*
 * Mutable settings holder with name, day, hour and minute counts, a timestamp, two flags and a
 * ReminderItem list.
 */
package com.selnotro.atwork.bing.items

class ScheduleReminder {
    var name: String = ""
    var advanceDays: Int = 0
    var hour: Int = 0
    var minute: Int = 0
    var timestamp: Long = 0
    var enabled: Boolean = false
    var allDay: Boolean = false
    val items: ArrayList<ReminderItem> = ArrayList()
}
