/*
 * Gson maps the add call's result field to id, and the default of -1 stays when that field is
 * absent.
 */
package com.selnotro.atwork.api.sdk.workbench.model.response

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

data class WorkbenchAdminAddResponse(
    @SerializedName("result")
    val id: Long = -1L
) : BasicResponseJSON()
