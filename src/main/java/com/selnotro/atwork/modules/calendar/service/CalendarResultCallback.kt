package com.selnotro.atwork.modules.calendar.service

/**
 * The answer of a calendar or schedule lookup made by CalendarManager: the rows found, or why
 * none could be had.
 */
interface CalendarResultCallback<T> {
    fun onResult(result: T)

    fun onError(msg: String)
}
