package com.selnotro.atwork.infrastructure.model.workbench

/**
 * One card of a workbench, as its definition and detail describe it.
 */
open class WorkbenchCard : Comparable<WorkbenchCard> {
    var id: Long = 0
    var key: String? = null
    var type: String? = null
    var entry: Int = 0
    var entryType: WorkbenchCardType? = null
    var label: String? = null
    var orgCode: String? = null
    var content: Any? = null

    var isAvailable: Boolean? = true
    var isGroupOnly: Boolean? = false

    /** A limited card may be hidden by the user; an unlimited one is always shown. */
    var isLimited: Boolean = false
    var isDefaultVisible: Boolean = true
    var removable: Boolean = false

    fun isRemovable(): Boolean = removable

    fun getCardContent(): Any? = content

    fun getCardType(): WorkbenchCardType? = entryType ?: WorkbenchCardType.from(type)

    override fun compareTo(other: WorkbenchCard): Int = entry.compareTo(other.entry)
}
