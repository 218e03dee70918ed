package com.selnotro.atwork.modules.workbench.adapter

import android.content.Context
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCardType
import com.selnotro.atwork.modules.workbench.component.CardRefreshView
import com.selnotro.atwork.modules.workbench.component.WorkbenchListCard0View
import com.selnotro.atwork.modules.workbench.component.admin.WorkbenchAdminCardView

/** The workbench's cards, each shown by the card view of its type. */
class WorkbenchCardAdapter {

    /** Makes the card view for a view type (a card type's hashCode, as the card views give it). */
    object CardViewFactory {
        fun createCardView(context: Context, viewType: Int): CardRefreshView<out WorkbenchCard> {
            return when (viewType) {
                WorkbenchCardType.LIST_0.hashCode() -> WorkbenchListCard0View(context)
                WorkbenchCardType.ADMIN.hashCode() -> WorkbenchAdminCardView(context)
                else -> throw IllegalArgumentException("no card view for view type $viewType")
            }
        }
    }
}
