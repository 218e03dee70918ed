/*
 * Grid-layout card model built on WorkbenchCardContent. initData runs the base setup, then keeps
 * TYPE_2_4 unless the detail definitions carry an entrySize, which WorkbenchGridType.parse turns
 * into the grid type. getTipUrlMap maps each item's key to its tipUrl over every content item with
 * no count limit, skipping items where either is empty; where keys repeat, the later item wins.
 */
package com.selnotro.atwork.infrastructure.model.workbench

import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchContent
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchCardDetailData
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchDefinitionData
import com.selnotro.atwork.infrastructure.utils.StringUtils

class GridCard2 : WorkbenchCardContent() {

    private var gridType = WorkbenchGridType.TYPE_2_4


    fun getGridType(): WorkbenchGridType {
        return gridType
    }



    override fun getTipUrlMap(): Map<String, String>? {
        val workbenchContent = content as WorkbenchContent?

        return workbenchContent?.items?.filter { !StringUtils.isEmpty(it.key) && !StringUtils.isEmpty(it.tipUrl) }
                ?.associateBy({it.key}, {it.tipUrl!!})
    }

    override fun initData(workbenchDefinitionData: WorkbenchDefinitionData, workbenchCardDetailData: WorkbenchCardDetailData) {
        super.initData(workbenchDefinitionData, workbenchCardDetailData)


        workbenchCardDetailData.definitions?.entrySize?.let {
            gridType = WorkbenchGridType.parse(it)
        }


    }

    override fun hasContentList(): Boolean {
        return true
    }
}
