package com.selnotro.atwork.infrastructure.model.workbench

import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchCardDetailData
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchDefinitionData

class GridCard : WorkbenchCardContent() {


    var columnCount = 3
        private set


    override fun applyDetail(workbenchDefinitionData: WorkbenchDefinitionData, workbenchCardDetailData: WorkbenchCardDetailData) {
        super.applyDetail(workbenchDefinitionData, workbenchCardDetailData)

        // With no definitions or no listCount, columnCount keeps its default of 3 or its last set
        // value.
        val data = workbenchCardDetailData.definitions ?: return

        data.listCount?.let {
            columnCount = it.toInt()
        }
    }
}
