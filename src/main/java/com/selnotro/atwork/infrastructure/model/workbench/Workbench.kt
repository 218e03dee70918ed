package com.selnotro.atwork.infrastructure.model.workbench

/**
 * A workbench of an organisation: its names and its cards.
 */
class Workbench {
    var id: Long = 0
    var domainId: String? = null
    var orgCode: String? = null
    var name: String? = null
    var twName: String? = null
    var enName: String? = null
    var settings: Map<String, String>? = null
    val cards = ArrayList<WorkbenchCard>()

    fun getCardList(): List<WorkbenchCard> = cards
}
