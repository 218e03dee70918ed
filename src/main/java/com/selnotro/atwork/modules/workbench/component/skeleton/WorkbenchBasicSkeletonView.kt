/*
 * Base FrameLayout for workbench card placeholders that switches between three children, each
 * supplied by a subclass hook and null unless overridden: a skeleton, a refresh trigger and a
 * no-data message. Both constructors inflate the layout before binding the click. Both calls run
 * inside the base constructor, before any subclass property initializers.
 */
package com.selnotro.atwork.modules.workbench.component.skeleton

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.modules.workbench.component.CardRefreshView

abstract class WorkbenchBasicSkeletonView : FrameLayout {

    /**
     * Target of the refresh click. It is read only when the click happens, so it may be assigned
     * after construction, and while it is null a click does nothing.
     */
    var workbenchCardRefreshView: CardRefreshView<out WorkbenchCard>? = null

    constructor(context: Context) : super(context) {
        inflateLayout()

        bindRefreshClick()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        inflateLayout()

        bindRefreshClick()
    }

    open fun getRefreshView(): View? {
        return null
    }

    open fun getNoDataView(): View? {
        return null
    }

    open fun getSkeletonView(): View? {
        return null
    }

    /**
     * Attaches no listener when getRefreshView returns null, so it must run after inflateLayout
     * has added the views.
     */
    fun bindRefreshClick() {
        getRefreshView()?.setOnClickListener {
            workbenchCardRefreshView?.refresh(true)
        }
    }

    open fun showSkeleton() {
        getSkeletonView()?.isVisible = true
        getRefreshView()?.isVisible = false
        getNoDataView()?.isVisible = false
    }

    /**
     * When a default height is configured, resets the skeleton to wrap its content so the fixed
     * height set by showNoData does not stay.
     */
    open fun showRefreshState() {
        // -1 marks an unset default card height
        if (-1f != AtworkConfig.WORKBENCH_CARD_CONFIG.defaultHeight) {
            getSkeletonView()?.let {
                it.layoutParams = it.layoutParams.apply {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
        }

        getSkeletonView()?.isVisible = true
        getRefreshView()?.isVisible = true
        getNoDataView()?.isVisible = false
    }

    open fun showNoData() {
        // -1 marks an unset default card height
        if (-1f != AtworkConfig.WORKBENCH_CARD_CONFIG.defaultHeight) {
            getSkeletonView()?.let {
                it.layoutParams = it.layoutParams.apply {
                    height = DensityUtil.dp2px(AtworkConfig.WORKBENCH_CARD_CONFIG.defaultHeight)
                }
            }
        }

        // INVISIBLE rather than GONE keeps the skeleton's space, so with a configured default
        // height of 120 the card stays dp2px(120) tall behind the no-data text.
        getSkeletonView()?.isInvisible = true
        getRefreshView()?.isVisible = false
        getNoDataView()?.isVisible = true
    }

    open fun inflateLayout() {}

}
