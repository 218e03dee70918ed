/*
 * Card model holding a count and a label, both set in initData after the base setup runs: count
 * comes from listCount, staying 3 when it is absent, and label comes from singleIcon.
 */
package com.selnotro.atwork.infrastructure.model.workbench

import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchCardDetailData
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchDefinitionData

class CountLabelCard : WorkbenchCard() {

    var count = 3

    var label: String? = null


    override fun initData(workbenchDefinitionData: WorkbenchDefinitionData, workbenchCardDetailData: WorkbenchCardDetailData) {
        super.initData(workbenchDefinitionData, workbenchCardDetailData)

        this.count =  workbenchCardDetailData.definitions?.listCount?.toInt() ?: count

        this.label = workbenchCardDetailData.definitions?.singleIcon


    }

}
