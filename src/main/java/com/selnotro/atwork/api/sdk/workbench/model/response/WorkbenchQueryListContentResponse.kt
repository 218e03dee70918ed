/*
 * Response for a list card's content query, which wraps the content items inside a nested result
 * object on top of the shared base response.
 */
package com.selnotro.atwork.api.sdk.workbench.model.response

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchListContent
import com.google.gson.annotations.SerializedName

data class WorkbenchQueryListContentResponse(
    @SerializedName("result")
    val result: WorkbenchQueryListContentResponseResult? = null
) : BasicResponseJSON() {
    /**
     * Only the items array is read here, and both this level and its list may be null.
     */
    data class WorkbenchQueryListContentResponseResult(
        @SerializedName("items")
        val items: List<WorkbenchListContent>? = null
    )
}
