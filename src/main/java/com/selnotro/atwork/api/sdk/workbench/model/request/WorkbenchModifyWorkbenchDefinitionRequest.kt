package com.selnotro.atwork.api.sdk.workbench.model.request

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchDefinitionData

/** A workbench's whole list of card definitions (which cards, in which order). */
class WorkbenchModifyWorkbenchDefinitionRequest(
    @SerializedName("definitions") val definitions: List<WorkbenchDefinitionData>
)
