/*
 * Pairs an optional name and workbench card with a selection flag that starts true. The id is the
 * card's id, or a random long when there is no card.
 */
package com.selnotro.atwork.workbench.state

import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard
import com.selnotro.atwork.infrastructure.utils.StringUtils
import java.util.Random

class WorkbenchEntry(val name:String? = null, val workbenchItem: WorkbenchCard? = null, var selected:Boolean = true) {
    val id = workbenchItem?.id ?: Random().nextLong()

    fun hasName() =  !StringUtils.isEmpty(name)
}
