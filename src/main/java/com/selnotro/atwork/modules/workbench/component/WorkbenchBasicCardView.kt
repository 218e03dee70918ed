package com.selnotro.atwork.modules.workbench.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard
import com.selnotro.atwork.modules.workbench.component.skeleton.WorkbenchBasicSkeletonView

/**
 * Base of the workbench card views: the card's own content (inflateContent), with its skeleton
 * laid over it while the content loads, when it fails (a tap on refresh loads it again) or when
 * the card has no data.
 */
abstract class WorkbenchBasicCardView<T : WorkbenchCard> : FrameLayout, CardRefreshView<T> {

    constructor(context: Context) : super(context) {
        inflateContent(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateContent(context)
    }

    abstract fun getViewType(): Int

    abstract fun inflateContent(context: Context)

    abstract fun bindCard(workbenchCard: T)

    abstract fun updateCard(workbenchCard: T)

    abstract fun loadCard(isPullRefresh: Boolean)

    /** The view that lists the card's content, hidden while the skeleton shows. */
    open fun listRV(): View? = null

    open fun createSkeletonView(): View? = null

    override fun onWorkbenchCardChanged(workbenchCard: T) {
        bindCard(workbenchCard)
    }

    fun refresh() {
        loadCard(false)
    }

    private fun skeleton(): WorkbenchBasicSkeletonView? {
        val skeleton = createSkeletonView() as? WorkbenchBasicSkeletonView ?: return null
        if (skeleton.parent == null) {
            skeleton.workbenchCardRefreshView = this
            addView(skeleton, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        return skeleton
    }

    private fun showOverContent(show: WorkbenchBasicSkeletonView.() -> Unit) {
        val skeleton = skeleton() ?: return
        skeleton.show()
        skeleton.isVisible = true
        listRV()?.isVisible = false
    }

    /** The skeleton shows while the card has no content yet; content already there stays shown. */
    fun showSkeleton() {
        if (workbenchCard.content != null) {
            hideSkeleton()
            return
        }
        showOverContent { showSkeleton() }
    }

    fun hideSkeleton() {
        skeleton()?.isVisible = false
        listRV()?.isVisible = true
    }

    fun showNoData() = showOverContent { showNoData() }

    fun showRefreshState() = showOverContent { showRefreshState() }
}
