package com.selnotro.atwork.component.summary.data

/**
 * Hands a row's data back from a holder to its list.
 */
interface DataCallback<T> {
    fun onData(data: T?)
}
