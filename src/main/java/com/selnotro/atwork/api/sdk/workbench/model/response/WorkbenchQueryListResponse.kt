/*
 * Workbench list query response, where the JSON result field parses into workbenchQueryResult.
 */
package com.selnotro.atwork.api.sdk.workbench.model.response

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

/**
 * 用于查询工作台列表接口返回 json 映射实体
 */
data class WorkbenchQueryListResponse(
    @SerializedName("result")
    val workbenchQueryResult: WorkbenchQueryListResult? = null
) : BasicResponseJSON() {
    /**
     * Read-only alias that exposes the same object under the name result.
     */
    val result: WorkbenchQueryListResult?
        get() = workbenchQueryResult
}
