package com.selnotro.atwork.infrastructure.model.workbench.data

import com.google.gson.annotations.SerializedName

/**
 * A card's place on a workbench: which card (widget), its type, its sort order and platforms.
 */
class WorkbenchDefinitionData(
    @SerializedName("widget_id") val cardId: Long,
    @SerializedName("type") val type: String?,
    @SerializedName("sort") private var sort: Int,
    @SerializedName("platforms") val platforms: List<String>?
) {
    fun getWidgetId(): Long = cardId

    fun getSort(): Int = sort

    fun setSort(sort: Int) {
        this.sort = sort
    }
}
