/*
 * Translates the eight fixed hex color strings used for calendars into either a localized display
 * name or a short key string. Both lookups are exact, case-sensitive matches on the same eight
 * values, so any other input, including lowercase hex, yields an empty string. Display names are
 * read as string resources through AppContextHolder's application context on each call.
 */
package com.selnotro.atwork.calendar.schedule

import com.selnotro.atwork.oct.R
import com.w6s.AppContextHolder

class CalendarColorMapper {
    companion object {
        fun getColorName(color: String): String =
            when (color) {
                "#1A98FF" -> AppContextHolder.getAppContext().getString(R.string.calendar_color_blue)
                "#1BADF8" -> AppContextHolder.getAppContext().getString(R.string.calendar_color_cyan)
                "#56D72B" -> AppContextHolder.getAppContext().getString(R.string.calendar_color_green)
                "#BF57DA" -> AppContextHolder.getAppContext().getString(R.string.calendar_color_purple)
                "#D49D55" -> AppContextHolder.getAppContext().getString(R.string.calendar_color_brown)
                "#FB0055" -> AppContextHolder.getAppContext().getString(R.string.calendar_color_red)
                "#FD8207" -> AppContextHolder.getAppContext().getString(R.string.calendar_color_org)
                "#FEC30A" -> AppContextHolder.getAppContext().getString(R.string.calendar_color_yellow)
                else -> ""
            }

        /**
         * Keys are literal strings, so unlike getColorName the result does not depend on locale or
         * resources.
         */
        fun getColorKey(color: String): String =
            when (color) {
                "#1A98FF" -> "deep_blue"
                "#1BADF8" -> "blue"
                "#56D72B" -> "green"
                "#BF57DA" -> "purple"
                "#D49D55" -> "brown"
                "#FB0055" -> "red"
                "#FD8207" -> "org"
                "#FEC30A" -> "yel"
                else -> ""
            }
    }
}
