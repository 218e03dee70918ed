package com.selnotro.atwork.infrastructure.model.workbench.content

import com.google.gson.annotations.SerializedName

/**
 * The content the server gives for a content card: a title and its items.
 */
class WorkbenchContent : CardContent {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("items")
    var items: List<WorkbenchContentItem>? = null

    private var timestamp: Long = 0

    override fun getTimestamp(): Long = timestamp

    override fun setTimestamp(timestamp: Long) {
        this.timestamp = timestamp
    }

    override fun hasRecords(): Boolean = !items.isNullOrEmpty()
}
