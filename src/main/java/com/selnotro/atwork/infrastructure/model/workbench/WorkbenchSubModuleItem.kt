package com.selnotro.atwork.infrastructure.model.workbench

import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchCardSubModuleData

/**
 * One entry of a category card: the card it shows and its names.
 */
class WorkbenchSubModuleItem {
    var cardId: Long? = null
    var name: String? = null
    var enName: String? = null
    var twName: String? = null

    fun applyData(data: WorkbenchCardSubModuleData) {
        cardId = data.cardId
        name = data.name
        enName = data.enName
        twName = data.twName
    }
}
