/*
 * Content for a column card. applyDefinition runs the base step, then takes the column count from
 * listCount (default 3) and collects each app container's bundle. Finally it marks the data ready.
 * A definition field that is absent leaves the earlier value in place.
 */
package com.selnotro.atwork.infrastructure.model.workbench

import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchCardDetailData
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchDefinitionData

class ColumnCardContent : WorkbenchCardContent() {
    /**
     * 表格个数
     */
    var columnCount = 3
        private set

    private var appBundles: List<AppBundles> = emptyList()

    override fun applyDefinition(
        workbenchDefinitionData: WorkbenchDefinitionData,
        workbenchCardDetailData: WorkbenchCardDetailData
    ) {
        super.applyDefinition(workbenchDefinitionData, workbenchCardDetailData)

        workbenchCardDetailData.definitions?.listCount?.let {
            columnCount = it.toInt()
        }
        workbenchCardDetailData.definitions?.appContainer?.let {
            val list = mutableListOf<AppBundles>()
            it.forEach { item ->
                list.add(item.appBundle)
            }
            appBundles = list
        }
        // Set unconditionally, so the card counts as ready even when definitions is null and
        // nothing was read.
        setDataReady(true)
    }

    fun getAppBundles(): List<AppBundles> {
        return appBundles
    }
}
