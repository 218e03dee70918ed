/*
 * Card model that adds nothing to WorkbenchCard; its initData only passes both data objects on to
 * the base implementation.
 */
package com.selnotro.atwork.infrastructure.model.workbench

import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchCardDetailData
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchDefinitionData

class DefaultCard : WorkbenchCard() {
    override fun initData(workbenchDefinitionData: WorkbenchDefinitionData, workbenchCardDetailData: WorkbenchCardDetailData) {
        super.initData(workbenchDefinitionData, workbenchCardDetailData)
    }
}
