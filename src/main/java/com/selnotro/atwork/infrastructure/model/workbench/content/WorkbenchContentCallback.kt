package com.selnotro.atwork.infrastructure.model.workbench.content

import com.google.gson.annotations.SerializedName

/**
 * The content the server gives for a list (news) card: its items.
 */
class WorkbenchContentCallback(
    @SerializedName("items")
    var items: List<WorkbenchListContent>? = null
) : CardContent {
    private var timestamp: Long = 0

    override fun getTimestamp(): Long = timestamp

    override fun setTimestamp(timestamp: Long) {
        this.timestamp = timestamp
    }

    override fun hasRecords(): Boolean = !items.isNullOrEmpty()
}
