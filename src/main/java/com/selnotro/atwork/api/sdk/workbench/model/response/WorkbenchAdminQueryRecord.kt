/*
 * Pairs a workbench view with its widget card details as one admin query record, and either field
 * stays null when missing from the JSON.
 */
package com.selnotro.atwork.api.sdk.workbench.model.response

import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchCardDetailData
import com.google.gson.annotations.SerializedName

data class WorkbenchAdminQueryRecord(
    @SerializedName("view")
    val view: WorkbenchAdminQueryResultView? = null,
    @SerializedName("widgets")
    val widgets: List<WorkbenchCardDetailData>? = null
)
