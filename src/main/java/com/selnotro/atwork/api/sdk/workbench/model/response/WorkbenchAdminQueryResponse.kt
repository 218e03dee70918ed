/*
 * Envelope for the admin workbench query, whose result field holds a nullable
 * WorkbenchAdminQueryResult on top of the shared base response.
 */
package com.selnotro.atwork.api.sdk.workbench.model.response

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

data class WorkbenchAdminQueryResponse(
    @SerializedName("result")
    val result: WorkbenchAdminQueryResult? = null
) : BasicResponseJSON()
