/*
 * Sets a title card's title from the definitions' link URL after the base fields are applied. When
 * definitions or the link URL is null, the title keeps its earlier value.
 */
package com.selnotro.atwork.infrastructure.model.workbench

import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchCardDetailData
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchDefinitionData

class TitleCard : WorkbenchCard() {

    var title: String? = null
        private set


    override fun applyDetail(workbenchDefinitionData: WorkbenchDefinitionData, workbenchCardDetailData: WorkbenchCardDetailData) {
        super.applyDetail(workbenchDefinitionData, workbenchCardDetailData)

        workbenchCardDetailData.definitions?.let { definitions ->
            definitions.linkUrl?.let {
                title = it
            }
        }
    }
}
