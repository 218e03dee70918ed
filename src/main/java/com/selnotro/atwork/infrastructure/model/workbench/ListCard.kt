/*
 * Holds a list card's row count. It starts at 3, and the definitions' list count replaces it only
 * when the detail data carries both definitions and a list count.
 */
package com.selnotro.atwork.infrastructure.model.workbench

import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchCardDetailData
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchDefinitionData

class ListCard : WorkbenchCardContent() {


    var rowCount = 3
        private set


    override fun applyDetail(workbenchDefinitionData: WorkbenchDefinitionData, workbenchCardDetailData: WorkbenchCardDetailData) {
        super.applyDetail(workbenchDefinitionData, workbenchCardDetailData)

        val data = workbenchCardDetailData.definitions ?: return

        data.listCount?.let {
            rowCount = it.toInt()
        }
    }
}
