/*
 * Shows a two-sided text row inflated from item_common_text. setTextLabel sends a
 * CommonTextLabel's left text and icon to the left TextView and its right text and icon to the
 * right one. Icons are attached as compound drawables by setDrawable.
 */
package com.velbevan.workplus.ui.component.item

import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevan.workplus.ui.component.R
import com.velbevan.workplus.vo.CommonTextLabel

/**
 * @desc
 * 通用的文本Label
 */

class CommonTextLabelItemView(context: Context) : RelativeLayout(context) {


    val leftLabel: TextView
    val rightLabel: TextView

    init {
        // With this as the root, the layout is attached to this view, so the returned view is this
        // and the lookups search the inflated children.
        val view = LayoutInflater.from(context).inflate(R.layout.item_common_text, this)
        leftLabel = view.findViewById(R.id.tv_left_label)
        rightLabel = view.findViewById(R.id.tv_right_label)

    }


    /**
     * 更新左侧文本
     */
    private fun updateLeftLabel(text: String?, res: Int, position: Int) {
        leftLabel.text = text
        setDrawable(leftLabel, res, position)
    }

    /**
     * 更新右侧文本
     */
    private fun updateRightLabel(text: String?, res: Int, position: Int) {
        rightLabel.text = text
        setDrawable(rightLabel, res, position)
    }

    /**
     * position: 1 左, 2 上, 3 右, 4 下; res 为 -1 时清除图标
     */
    private fun setDrawable(view: TextView, res: Int, position: Int) {
        // An icon value of -1 gives a text-only label with all four drawable slots emptied.
        if (res == -1) {
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            return
        }

        // Each call sets all four slots at once, so only one icon per label survives. Any position
        // outside 1 to 4 clears the icons.
        when (position) {
            1 -> view.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(
                res), null, null, null)
            2 -> view.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(res), null, null)
            4 -> view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, resources.getDrawable(
                res))
            3 -> view.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(res), null)
            else -> view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }



    /**
     * 更新文本
     */
    fun setTextLabel(commonTextLabel: CommonTextLabel) {
        // Left icons always sit before the text and right icons after it.
        updateLeftLabel(commonTextLabel.leftText, commonTextLabel.leftIconRes, 1)
        updateRightLabel(commonTextLabel.rightText, commonTextLabel.rightIconRes, 3)
    }
}
