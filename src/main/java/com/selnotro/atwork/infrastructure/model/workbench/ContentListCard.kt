/*
 * Card model that reads the inherited content as a WorkbenchContent and exposes its title and a
 * shortened item list. initData runs the base setup first, then takes count from the detail
 * definitions' entryCount, keeping 5 when it is absent. getLimitedItems trims to that count, and
 * getTipUrlMap builds its map only from the trimmed items.
 */
package com.selnotro.atwork.infrastructure.model.workbench

import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchContent
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchContentItem
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchCardDetailData
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchDefinitionData
import com.selnotro.atwork.infrastructure.utils.StringUtils

open class ContentListCard : WorkbenchCard() {

    var count = 5


    open fun getContentTitle(): String? {
        val workbenchContent = content as WorkbenchContent?

        return workbenchContent?.title
    }

    // keeps the first (count - 1) items plus the last one
    open fun getLimitedItems(): List<WorkbenchContentItem>? {
        val workbenchContent = content as WorkbenchContent?

        return workbenchContent?.items?.let {
            if (it.size <= count) {
                return it
            }

            // With 8 items and count 5, header holds indices 0 to 3 and the result is those four
            // plus index 7, five in all.
            val header = it.subList(0, count -1)

            val last = it.last()


            return (header + last)

        }
    }

    override fun getTipUrlMap(): Map<String, String>? {
        // Items with an empty key or tipUrl are skipped, and where keys repeat, associateBy keeps
        // the later item's tipUrl.
        return getLimitedItems()?.filter { !StringUtils.isEmpty(it.key) && !StringUtils.isEmpty(it.tipUrl) }
                ?.associateBy({it.key}, {it.tipUrl!!})
    }


    override fun initData(workbenchDefinitionData: WorkbenchDefinitionData, workbenchCardDetailData: WorkbenchCardDetailData) {
        super.initData(workbenchDefinitionData, workbenchCardDetailData)

        this.count =  workbenchCardDetailData.definitions?.entryCount?.toInt() ?: count

    }

    override fun hasContentList(): Boolean {
        return true
    }
}
