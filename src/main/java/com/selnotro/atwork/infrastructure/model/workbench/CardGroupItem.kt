/*
 * Builds a group card from detail data. The base card fields are applied first, then the
 * definitions' sub-module count and sub-module entries are read in. Each entry becomes a
 * WorkbenchSubModuleItem. When definitions is null, only the base fields are applied.
 */
package com.selnotro.atwork.infrastructure.model.workbench

import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchCardDetailData
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchDefinitionData

class CardGroupItem : WorkbenchCard() {

    private var displayCount = 0

    val subModules = ArrayList<WorkbenchSubModuleItem>()

    val cardItems = ArrayList<WorkbenchCard>()


    override fun applyDetail(workbenchDefinitionData: WorkbenchDefinitionData, workbenchCardDetailData: WorkbenchCardDetailData) {
        super.applyDetail(workbenchDefinitionData, workbenchCardDetailData)

        val data = workbenchCardDetailData.definitions ?: return

        data.subModuleCount?.let {
            displayCount = it.toInt()
        }
        // Entries are appended without clearing subModules first, so each call adds to what
        // earlier calls left.
        data.subModules?.let { subModules ->
            subModules.forEach { subModuleData ->
                this.subModules.add(WorkbenchSubModuleItem().apply {
                    applyData(subModuleData)
                })
            }
        }
    }
}
