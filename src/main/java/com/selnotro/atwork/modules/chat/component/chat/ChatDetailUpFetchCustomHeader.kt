/*
 * Acts as a SmartRefreshLayout header that shows only a small centered spinner tinted with the
 * skin's secondary color. The tint is set at construction and again whenever the skin support
 * library calls applySkin, so a skin switch recolors it. The header translates with the content,
 * ignores primary colors and returns itself as its view. The other overrides either do nothing or
 * return fixed values, so drag progress and state changes never alter its look.
 */
package com.selnotro.atwork.modules.chat.component.chat

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar

import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.selnotro.atwork.oct.R
import com.scwang.smartrefresh.layout.a.g_2
import com.scwang.smartrefresh.layout.a.i_2
import com.scwang.smartrefresh.layout.a.j_2
import com.scwang.smartrefresh.layout.c.b
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import skin.support.widget.SkinCompatSupportable

class ChatDetailUpFetchCustomHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs, 0), g_2, SkinCompatSupportable {

    private val progressBar: ProgressBar = ProgressBar(context, null, android.R.attr.progressBarStyleSmall)

    init {
        gravity = Gravity.CENTER

        updateTint()

        addView(progressBar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        minimumHeight = b.b(40f)
    }

    /**
     * Looks the color up through SkinResources on each call, so the skin active at that moment
     * decides it.
     */
    private fun updateTint() {
        val color = SkinResources.getColorStateList(context, R.color.skin_secondary)
        progressBar.indeterminateTintList = color
    }

    override fun applySkin() {
        updateTint()
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    /**
     * Left empty, so colors pushed by the refresh layout never replace the skin tint.
     */
    override fun setPrimaryColors(vararg colors: Int) {
    }

    override fun f(percent: Float, offset: Int, height: Int) {
    }

    override fun a(layout: j_2, height: Int, maxDragHeight: Int) {
    }

    override fun h(refreshLayout: j_2, height: Int, maxDragHeight: Int) {
    }

    override fun d(kernel: i_2, height: Int, maxDragHeight: Int) {
    }

    override fun c(layout: j_2, success: Boolean): Int {
        return 250
    }

    override fun g(): Boolean {
        return false
    }

    override fun i(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
    }

    override fun getView(): View {
        return this
    }

    override fun e(refreshLayout: j_2, oldState: RefreshState, newState: RefreshState) {
    }
}
