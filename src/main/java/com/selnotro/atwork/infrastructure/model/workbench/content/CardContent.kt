package com.selnotro.atwork.infrastructure.model.workbench.content

/**
 * Content a card holds, stamped with the time it was loaded.
 */
interface CardContent {
    fun getTimestamp(): Long

    fun setTimestamp(timestamp: Long)

    fun hasRecords(): Boolean
}
