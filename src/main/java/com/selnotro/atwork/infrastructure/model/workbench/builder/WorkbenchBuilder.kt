/*
 * Turns raw workbench data into a sorted Workbench of typed cards. buildWorkbench copies the
 * header fields, then for each definition looks up its card detail and passes both to
 * createCardByType, which picks a card class from the detail's type. Category cards go through
 * createCategoryCard and createCardForItem, which call createCardByType again for every
 * sub-module. The availability and group-only filters apply only to top-level cards.
 */
package com.selnotro.atwork.infrastructure.model.workbench.builder

import com.selnotro.atwork.infrastructure.model.workbench.BannerWorkbenchCard
import com.selnotro.atwork.infrastructure.model.workbench.CardGroupItem
import com.selnotro.atwork.infrastructure.model.workbench.ColumnCardContent
import com.selnotro.atwork.infrastructure.model.workbench.ContentListCard
import com.selnotro.atwork.infrastructure.model.workbench.CountLabelCard
import com.selnotro.atwork.infrastructure.model.workbench.DefaultCard
import com.selnotro.atwork.infrastructure.model.workbench.GridCard
import com.selnotro.atwork.infrastructure.model.workbench.GridCard2
import com.selnotro.atwork.infrastructure.model.workbench.GridCardContent
import com.selnotro.atwork.infrastructure.model.workbench.ListCard
import com.selnotro.atwork.infrastructure.model.workbench.PinnedAppsCard
import com.selnotro.atwork.infrastructure.model.workbench.TitleCard
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCardContent
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCardType
import com.selnotro.atwork.infrastructure.model.workbench.Workbench
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchSubModuleItem
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchCardDetailData
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchData
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchDefinitionData

object WorkbenchBuilder {
    /**
     * addToGroup decides whether cards marked group-only are kept; with the default false they are
     * dropped.
     */
    fun buildWorkbench(workbenchData: WorkbenchData, addToGroup: Boolean = false): Workbench {
        return Workbench().apply {
            id = workbenchData.id
            domainId = workbenchData.domainId
            orgCode = workbenchData.orgCode
            // Names are assigned only when present, so a null in the data keeps the Workbench's
            // starting value.
            workbenchData.name?.let { name = it }
            workbenchData.twName?.let { twName = it }
            workbenchData.enName?.let { enName = it }
            settings = workbenchData.settings

            workbenchData.definitions.forEach {
                // Definitions whose cardId has no matching detail, and details whose type gives no
                // card, are skipped without error.
                workbenchData.findCardDetail(it.cardId)?.let { detail ->
                    createCardByType(workbenchData, it, detail)?.let { card ->
                        if (card.isAvailable != true) {
                            // A card is kept only when isAvailable is exactly true; null counts as
                            // unavailable.
                            return@let
                        }

                        if (addToGroup.not() && card.isGroupOnly == true) {
                            return@let
                        }

                        cards.add(card)
                    }
                }
            }

            // Cards are added in definition order, so this sort by the cards' own ordering sets
            // the final order.
            cards.sort()
        }
    }

    /**
     * An unrecognised type or ADMIN gives null, which callers treat as skip. Banners bind the
     * workbench's advertisements instead of using applyDetail, and categories build their children
     * through this same method.
     */
    private fun createCardByType(workbenchData: WorkbenchData, definition: WorkbenchDefinitionData, detail: WorkbenchCardDetailData): WorkbenchCard? {
        return when(WorkbenchCardType.from(detail.type)) {
            null, WorkbenchCardType.ADMIN -> null
            WorkbenchCardType.LIST_0,
            WorkbenchCardType.LIST_1,
            WorkbenchCardType.NEWS_0,
            WorkbenchCardType.NEWS_1,
            WorkbenchCardType.NEWS_2-> GridCard().apply { applyDetail(definition, detail) }
            WorkbenchCardType.NEWS_3-> ListCard().apply { applyDetail(definition, detail) }
            WorkbenchCardType.SHORTCUT_0-> ContentListCard().apply { applyDetail(definition, detail) }
            WorkbenchCardType.SHORTCUT_1-> GridCard2().apply { applyDetail(definition, detail) }
            WorkbenchCardType.COMMON_APP-> PinnedAppsCard().apply { applyDetail(definition, detail) }
            WorkbenchCardType.CATEGORY-> createCategoryCard(workbenchData, definition, detail)
            WorkbenchCardType.BANNER-> BannerWorkbenchCard().apply { bindAdvertisements(workbenchData.advertisements, definition, detail) }
            WorkbenchCardType.SEARCH->  DefaultCard().apply { applyDetail(definition, detail) }
            WorkbenchCardType.APP_MESSAGES-> CountLabelCard().apply { applyDetail(definition, detail) }
            WorkbenchCardType.CUSTOM-> TitleCard().apply { applyDetail(definition, detail) }
            WorkbenchCardType.APP_CONTAINER_0-> GridCardContent().apply { applyDetail(definition, detail) }
            WorkbenchCardType.APP_CONTAINER_1-> ColumnCardContent().apply { applyDetail(definition, detail) }
        }
    }

    private fun createCategoryCard(workbenchData: WorkbenchData, definition: WorkbenchDefinitionData, detail: WorkbenchCardDetailData): CardGroupItem {
        return CardGroupItem().apply {
            applyDetail(definition, detail)
            // subModules is read after applyDetail has run. Sub-items that give no card are left
            // out, so cardItems can be shorter than subModules.
            subModules.forEachIndexed { index, item ->
                createCardForItem(index, item, workbenchData)?.let { cardItems.add(it) }
            }
        }
    }

    private fun createCardForItem(position: Int, item: WorkbenchSubModuleItem, workbenchData: WorkbenchData): WorkbenchCard? {
        // A sub-module without a cardId, or whose id has no detail, gives no card.
        val id = item.cardId ?: return null
        return (workbenchData.findCardDetail(id))?.let { detail ->
            createCardByType(workbenchData, WorkbenchDefinitionData(detail.id, detail.type, position, detail.platforms), detail)?.apply {
                // Nested cards have no definition of their own, so one is built from the detail
                // with the item's index as third argument. The key joins id and type with an
                // underscore, e.g. id 5 and type 2 give "5_2".
                key = "${this.id}_${this.type}"
                // mark content cards that are nested inside a category
                if (this is WorkbenchCardContent) {
                    flag = true
                }
            }
        }
    }

}
