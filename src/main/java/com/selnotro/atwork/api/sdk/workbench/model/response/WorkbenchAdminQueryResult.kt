/*
 * Builds one WorkbenchData from the admin query's record, scope records and advertisements. The
 * view supplies the base fields, and then widgets, the first scope and advertisements are attached
 * in turn. Blank org codes on the view and on the widgets are filled from the caller's org code.
 */
package com.selnotro.atwork.api.sdk.workbench.model.response

import com.selnotro.atwork.infrastructure.model.advertisement.AdvertisementConfig
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchData
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchScopeRecord
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.google.gson.annotations.SerializedName

data class WorkbenchAdminQueryResult(
    @SerializedName("record")
    private val record: WorkbenchAdminQueryRecord? = null,
    @SerializedName("scope_records")
    private val scopes: List<WorkbenchScopeRecord>? = null,
    @SerializedName("advertisements")
    private val advertisements: List<AdvertisementConfig>? = null
) {
    fun toWorkbenchData(orgCode: String): WorkbenchData? {
        // With no view there is nothing to build, so the method returns null even when widgets,
        // scopes or advertisements are present.
        val view = record?.view ?: return null

        // Mutates the parsed view in place so the constructor below reads the filled org code.
        if (StringUtils.isEmpty(view.orgCode)) {
            view.orgCode = orgCode
        }

        return WorkbenchData(
            id = view.id,
            domainId = view.domainId,
            orgCode = view.orgCode,
            name = view.name,
            enName = view.enName,
            twName = view.twName,
            remarks = view.remarks,
            disabled = view.disabled,
            platforms = view.platforms,
            workbenchDefinitionDataList = view.workbenchCards,
            createTime = view.createTime
        ).apply {
            // Patches each widget in place before the same list object is assigned.
            record.widgets?.apply {
                forEach {
                    if (StringUtils.isEmpty(it.orgCode)) {
                        it.orgCode = orgCode
                    }
                }
                workbenchCardDetailDataList = this
            }

            // Only the first scope record is used, and an empty or null list leaves the field
            // unset.
            this@WorkbenchAdminQueryResult.scopes?.getOrNull(0)?.also {
                workbenchScopeRecord = it
            }

            this@WorkbenchAdminQueryResult.advertisements?.also {
                // 复制为可变的 ArrayList
                advertisements = ArrayList(it)
            }

        }

    }
}
