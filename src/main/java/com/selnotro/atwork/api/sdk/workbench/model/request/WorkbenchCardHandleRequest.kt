package com.selnotro.atwork.api.sdk.workbench.model.request

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchCardDisplayDefinitionData

/** A card (widget) to create in an organization. */
class WorkbenchCardHandleRequest(
    @SerializedName("domain_id") val domainId: String,
    @SerializedName("type") val type: String,
    @SerializedName("name") val name: String?,
    @SerializedName("en_name") val enName: String? = null,
    @SerializedName("tw_name") val twName: String? = null,
    @SerializedName("platforms") val platforms: List<String> = listOf("ANDROID", "IOS"),
    @SerializedName("definitions") val definition: WorkbenchCardDisplayDefinitionData? = null
)
