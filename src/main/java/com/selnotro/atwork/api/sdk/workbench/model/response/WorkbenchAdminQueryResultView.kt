/*
 * Gson target for the view part of an admin workbench query, carrying names, platforms, creation
 * time and card definitions. Every field is nullable or defaulted, so missing keys parse without
 * error.
 */
package com.selnotro.atwork.api.sdk.workbench.model.response

import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchDefinitionData
import com.google.gson.annotations.SerializedName

data class WorkbenchAdminQueryResultView(
    @SerializedName("id")
    val id: Long = 0L,
    @SerializedName("domain_id")
    val domainId: String? = null,
    @SerializedName("org_code")
    var orgCode: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("en_name")
    val enName: String? = null,
    @SerializedName("tw_name")
    val twName: String? = null,
    @SerializedName("remarks")
    val remarks: String? = null,
    @SerializedName("disabled")
    val disabled: Boolean? = null,
    @SerializedName("platforms")
    val platforms: List<String>? = null,
    @SerializedName("create_time")
    val createTime: Long = 0L,
    @SerializedName("definitions")
    val workbenchCards: List<WorkbenchDefinitionData>? = null
)
