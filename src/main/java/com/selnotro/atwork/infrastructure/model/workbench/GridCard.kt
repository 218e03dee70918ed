package com.selnotro.atwork.infrastructure.model.workbench

import com.selnotro.atwork.infrastructure.model.workbench.content.CardContent
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchCardDetailData
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchDefinitionData

class GridCard : WorkbenchCardContent() {


    var columnCount = 3
        private set

    /** The most items the card lists: its definition's list count. */
    val maxCount: Int
        get() = columnCount

    /** True once the card's content came and holds nothing. */
    fun isNoData(): Boolean = (content as? CardContent)?.hasRecords() == false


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
