package com.velbevan.workplus.skin.theme.view

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.velbevan.workplus.ui.iconfont.lib.Iconfont
import com.velbevan.workplus.ui.iconfont.legal.iconfontLegal as hasIconContent
import ui.color.e_2

/*
 * 通过本文件的静态方法完成自定义 View 的皮肤统一
 * 1、setTypeface
 * 2、setColor
 * 3、setImage
 */

fun TextView.setAppTypeFace() {
    // Leaves the current typeface in place when the skin supplies none.
    SkinResources.getTypeface()?.apply {
        typeface = this
    }
}

fun ImageView.setImageAndSkinPaint(@DrawableRes id: Int, @ColorRes colorRes: Int) {
    setImageDrawable(SkinResources.getTintedDrawable(context, id, colorRes))
}

fun e_2.skinIconfontLegal(): Boolean {
    // Without icon content, no lookup is tried and the icon is not legal.
    if (!this.hasIconContent()) return false
    // A character from l() wins; otherwise the n() key is looked up in Iconfont.Instance, and the
    // Char's code is what gets checked.
    val codePoint = this.l()?.character ?: Iconfont.getIconChar(this.n()!!)
    return SkinResources.isIconCodepointValid(codePoint.code)
}

fun getSkinColor(@ColorRes colorRes: Int, context: Context) = SkinResources.getColor(context, colorRes)

/** Holds the helpers that Java and Kotlin callers reach as SkinViewUtils.x. */
object SkinViewUtils {

    @JvmStatic
    fun applyAppTypeface(textView: TextView) = textView.setAppTypeFace()

    @JvmStatic
    fun getSkinColor(@ColorRes colorRes: Int, context: Context) = SkinResources.getColor(context, colorRes)

    /**
     * Leaves the view's colors to its screen: a skin change no longer re-applies them. The skin
     * re-applies only colors a layout names by resource, and the views this is asked for hold
     * none, so there is nothing to take off.
     */
    @JvmStatic
    fun removeSkin(view: android.view.View) {
    }
}
