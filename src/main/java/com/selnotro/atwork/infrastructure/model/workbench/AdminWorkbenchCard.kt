/*
 * Presets the id, entry, type and label in init, so every instance is the same admin card.
 */
package com.selnotro.atwork.infrastructure.model.workbench

/**
 * 工作台管理员卡片definition
 */
class AdminWorkbenchCard: WorkbenchCard() {

    init {
        id = ADMIN_CARD_ID
        entry = -1
        entryType = WorkbenchCardType.ADMIN
        label = "管理控制（仅超级管理员可见）"
    }

    companion object {
        private const val ADMIN_CARD_ID = 160664754L
    }


}
