/*
 * Calendar arithmetic helpers: the weekday of a yyyy-MM-dd date or of today, the day count of a
 * month, the weekday of a month's first day, and the Gregorian leap-year rule. The two fields only
 * hold the last computed result.
 */
package com.selnotro.atwork.calendar.schedule

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CalendarDateHelper {
    private var firstWeekday = 0
    private var daysInMonth = 0

    fun getDayOfWeek(dateTime: String): Int {
        val calendar = Calendar.getInstance()
        // An empty string means today; a string that fails to parse is logged and also falls back
        // to today, because the calendar keeps its current time.
        if (dateTime == "") {
            calendar.setTime(Date(System.currentTimeMillis()))
        } else {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            var date: Date? = null
            try {
                date = simpleDateFormat.parse(dateTime)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            date?.let {
                calendar.setTime(Date(it.time))
            }
        }
        return calendar[Calendar.DAY_OF_WEEK]
    }

    fun getDaysInMonth(isLeapYear: Boolean, month: Int): Int {
        // A month outside 1..12 matches no branch, so the previous call's result is returned, or 0
        // on a new instance.
        when (month) {
            1, 3, 5, 7, 8, 10, 12 -> daysInMonth = 31
            2 -> daysInMonth = if (isLeapYear) 29 else 28
            4, 6, 9, 11 -> daysInMonth = 30
        }
        return daysInMonth
    }

    fun getFirstWeekday(year: Int, month: Int): Int {
        val calendar = Calendar.getInstance()
        // Calendar months are zero-based, so month 1 becomes January; subtracting 1 from
        // DAY_OF_WEEK gives 0 for Sunday through 6 for Saturday.
        calendar[year, month - 1] = 1
        firstWeekday = calendar[Calendar.DAY_OF_WEEK] - 1
        return firstWeekday
    }

    fun isLeapYear(year: Int): Boolean {
        // Example: 1900 is divisible by 100 but not by 400, so it is not leap; 2000 passes the
        // first clause; 2024 passes the second.
        return (year % 100 == 0 && year % 400 == 0) || (year % 100 != 0
                && year % 4 == 0)
    }
}
