/*
 * Shows a workbench card's name as plain text, and bindCard replaces it each time a card is bound.
 */
package com.selnotro.atwork.modules.workbench.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard

/** A workbench card's title bar: the card's name. */
class WorkbenchCommonTitleView : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun bindCard(workbenchCard: WorkbenchCard) {
        text = workbenchCard.name
    }
}
