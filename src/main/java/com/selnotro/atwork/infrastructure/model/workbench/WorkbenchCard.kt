package com.selnotro.atwork.infrastructure.model.workbench

import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchCardDetailData
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchDefinitionData

/**
 * One card of a workbench, as its definition and detail describe it.
 */
open class WorkbenchCard : Comparable<WorkbenchCard> {
    var id: Long = 0
    var key: String? = null
    var type: String? = null
    var entry: Int = 0
    var entryType: WorkbenchCardType? = null
    /** The card's name; cards read it as [label] unless they keep a label of their own. */
    var name: String? = null
    var orgCode: String? = null
    var content: Any? = null

    var isAvailable: Boolean? = true
    var isGroupOnly: Boolean? = false

    /** A limited card may be hidden by the user; an unlimited one is always shown. */
    var isLimited: Boolean = false
    var isDefaultVisible: Boolean = true
    var removable: Boolean = false

    fun isRemovable(): Boolean = removable

    /** Whether the card is shown to an admin editing the workbench. */
    private var adminModeOn: Boolean = false

    /** Where the card fetches its content from, when it fetches any. */
    private var cardRequestUrl: String? = null

    fun setAdminMode(adminMode: Boolean) {
        adminModeOn = adminMode
    }

    fun isAdminMode(): Boolean = adminModeOn

    fun hasRequestUrl(): Boolean = !cardRequestUrl.isNullOrEmpty()

    fun getRequestUrl(): String? = cardRequestUrl

    fun setRequestUrl(requestUrl: String?) {
        cardRequestUrl = requestUrl
    }

    /** The id of the widget the card shows. */
    fun getWidgetId(): Long = id

    fun getCardContent(): Any? = content

    fun getCardType(): WorkbenchCardType? = entryType ?: WorkbenchCardType.from(type)

    /** Takes the card's identity and place from its definition and its detail. */
    open fun initData(workbenchDefinitionData: WorkbenchDefinitionData, workbenchCardDetailData: WorkbenchCardDetailData) {
        id = workbenchCardDetailData.cardId
        type = workbenchCardDetailData.type
        entryType = WorkbenchCardType.from(type)
        entry = workbenchDefinitionData.getSort()
        orgCode = workbenchCardDetailData.orgCode
        name = workbenchCardDetailData.name
        isAvailable = !workbenchCardDetailData.disabled && supportsAndroid(workbenchCardDetailData.platforms)
    }

    open fun applyDefinition(workbenchDefinitionData: WorkbenchDefinitionData, workbenchCardDetailData: WorkbenchCardDetailData) {
        initData(workbenchDefinitionData, workbenchCardDetailData)
    }

    open fun applyDetail(workbenchDefinitionData: WorkbenchDefinitionData, workbenchCardDetailData: WorkbenchCardDetailData) {
        applyDefinition(workbenchDefinitionData, workbenchCardDetailData)
    }

    /** Item key to tip URL, for cards that list content; null for the others. */
    open fun getTipUrlMap(): Map<String, String>? = null

    open fun hasContentList(): Boolean = false

    override fun compareTo(other: WorkbenchCard): Int = entry.compareTo(other.entry)
}

var WorkbenchCard.label: String?
    get() = name
    set(value) { name = value }
