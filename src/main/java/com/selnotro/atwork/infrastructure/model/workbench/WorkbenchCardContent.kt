package com.selnotro.atwork.infrastructure.model.workbench

/**
 * A card whose content is loaded apart from its definition.
 */
open class WorkbenchCardContent : WorkbenchCard() {
    var isLoaded = false

    /** Set on a card nested inside a category card. */
    var flag = false

    private var dataReady = false

    fun setDataReady(dataReady: Boolean) {
        this.dataReady = dataReady
    }

    fun isDataReady(): Boolean = dataReady
}
