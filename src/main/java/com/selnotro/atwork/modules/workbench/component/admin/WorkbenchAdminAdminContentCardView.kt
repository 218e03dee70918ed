/*
 * Wraps a workbench card view in an admin frame. The frame layout is inflated into this
 * RelativeLayout, and its ivAdminAction image is exposed for callers to wire up. The card view
 * that WorkbenchCardAdapter's factory builds for the given viewType is then added to the layout's
 * flContent frame.
 */
package com.selnotro.atwork.modules.workbench.component.admin

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard
import com.selnotro.atwork.modules.workbench.adapter.WorkbenchCardAdapter
import com.selnotro.atwork.modules.workbench.component.CardRefreshView
import com.selnotro.atwork.oct.R

class WorkbenchAdminAdminContentCardView : RelativeLayout {
    lateinit var ivAdminAction: ImageView

    /**
     * Assigned only by the constructor that takes a viewType; the attribute-set constructor leaves
     * it unset.
     */
    lateinit var cardView: CardRefreshView<out WorkbenchCard>

    constructor(context: Context, viewType: Int) : super(context) {
        initView(context)

        cardView = WorkbenchCardAdapter.CardViewFactory.createCardView(context, viewType)
        findViewById<FrameLayout>(com.selnotro.atwork.R.id.flContent).addView(cardView as View)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.component_workbench_admin_admin_content_card, this)

        ivAdminAction = view.findViewById(R.id.ivAdminAction)
    }


}
