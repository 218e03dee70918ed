package com.selnotro.atwork.api.sdk.workbench.model.request

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.orgization.Organization

/** A workbench to create or modify: its names, remarks, platforms and who sees it. */
class WorkbenchHandleRequest(
    @SerializedName("name") val name: String?,
    @SerializedName("en_name") val enName: String? = null,
    @SerializedName("tw_name") val twName: String? = null,
    @SerializedName("remarks") val remarks: String? = null,
    @SerializedName("disabled") val disabled: Boolean = false,
    @SerializedName("platforms") val platforms: List<String> = listOf("ANDROID", "IOS"),
    @SerializedName("scopes") val scopesData: List<ScopeData>? = null
) {
    /** One scope the workbench is shown to: an organization or an employee. */
    class ScopeData(
        @SerializedName("organization") val organization: Organization? = null,
        @SerializedName("employee") val employee: Employee? = null
    )
}
