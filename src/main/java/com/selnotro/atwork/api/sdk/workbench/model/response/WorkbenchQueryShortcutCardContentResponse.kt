/*
 * Response for a shortcut card's content query, holding a nested result with the content items and
 * an emphasize_holder string, both nullable.
 */
package com.selnotro.atwork.api.sdk.workbench.model.response

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchContentItem
import com.google.gson.annotations.SerializedName

data class WorkbenchQueryShortcutCardContentResponse(
    @SerializedName("result")
    val result: WorkbenchQueryShortcutCardContentResponseResult? = null
) : BasicResponseJSON() {
    /**
     * Missing items or emphasize_holder keys leave the matching field null, and a missing result
     * leaves the whole object null.
     */
    data class WorkbenchQueryShortcutCardContentResponseResult(
        @SerializedName("emphasize_holder")
        val emphasizeHolder: String? = null,
        @SerializedName("items")
        val items: List<WorkbenchContentItem>? = null
    )
}
