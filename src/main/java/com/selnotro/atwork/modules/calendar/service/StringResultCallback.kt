package com.selnotro.atwork.modules.calendar.service

/**
 * Hands back one result computed on the way, such as a schedule's end time of day.
 */
interface StringResultCallback<T> {
    fun onResult(result: T)
}
