/*
 * Gson maps the card operation's result field to widgetId, which defaults to -1 when the field is
 * absent.
 */
package com.selnotro.atwork.api.sdk.workbench.model.response

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

data class WorkbenchCardHandleResponse(
    @SerializedName("result")
    val widgetId: Long = -1L
) : BasicResponseJSON()
