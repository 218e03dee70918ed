package com.selnotro.atwork.infrastructure.model.workbench.processor

import com.selnotro.atwork.infrastructure.model.workbench.Workbench
import com.selnotro.atwork.infrastructure.model.workbench.builder.WorkbenchBuilder
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchData

/** Turns a workbench's data into its cards (WorkbenchBuilder). */
object WorkbenchCardProcessor {

    /** addToGroup keeps the cards that show only inside a group. */
    @JvmStatic
    fun toWorkbench(workbenchData: WorkbenchData, addToGroup: Boolean): Workbench =
        WorkbenchBuilder.buildWorkbench(workbenchData, addToGroup)
}
