/*
 * Content for a grid card. After the base definition is applied, entrySize picks the grid type via
 * WorkbenchGridType.fromName, and TYPE_1_4 is kept when entrySize is absent. The app containers
 * are then mapped to their bundles before the data is flagged ready.
 */
package com.selnotro.atwork.infrastructure.model.workbench

import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchCardDetailData
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchDefinitionData

class GridCardContent : WorkbenchCardContent() {

    /**
     * 格式类型
     */
    var gridType = WorkbenchGridType.TYPE_1_4
        private set

    private var appBundles: List<AppBundles> = emptyList()


    override fun applyDefinition(
        workbenchDefinitionData: WorkbenchDefinitionData,
        workbenchCardDetailData: WorkbenchCardDetailData
    ) {
        super.applyDefinition(workbenchDefinitionData, workbenchCardDetailData)

        workbenchCardDetailData.definitions?.entrySize?.let {
            gridType = WorkbenchGridType.fromName(it)
        }

        workbenchCardDetailData.definitions?.appContainer?.let {
            // The inner it shadows the outer list. A null appContainer keeps the previous bundles,
            // which start empty.
            appBundles = it.map { it.appBundle }
        }
        setDataReady(true)

    }

    fun getAppBundles(): List<AppBundles> {
        return appBundles
    }
}
