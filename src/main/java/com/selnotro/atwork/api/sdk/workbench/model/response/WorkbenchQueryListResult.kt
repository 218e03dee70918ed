/*
 * Page of workbench list entries, where records parse straight into WorkbenchData and total_count
 * stays private.
 */
package com.selnotro.atwork.api.sdk.workbench.model.response

import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchData
import com.google.gson.annotations.SerializedName

data class WorkbenchQueryListResult(

    @SerializedName("total_count")
    private val count: Int = 0,
    @SerializedName("records")
    val records: List<WorkbenchData>? = null,
)
