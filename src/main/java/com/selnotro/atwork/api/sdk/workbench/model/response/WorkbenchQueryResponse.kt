/*
 * Single-workbench query response whose result field parses directly into WorkbenchData.
 */
package com.selnotro.atwork.api.sdk.workbench.model.response

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchData
import com.google.gson.annotations.SerializedName

/**
 * 用于查询工作台接口返回 json
 */
data class WorkbenchQueryResponse(
    @SerializedName("result")
    val workbenchQueryResult: WorkbenchData? = null
) : BasicResponseJSON() {
    /**
     * Returns true only when the server sent a non-null result, so callers can check this before
     * reading workbenchQueryResult.
     */
    fun hasResult(): Boolean {
        return workbenchQueryResult != null
    }
}
