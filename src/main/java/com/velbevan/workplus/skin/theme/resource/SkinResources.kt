/*
 * Gives the app static, Java-callable entry points for skinned colors, drawables, typefaces and
 * icon-font icons. Color and drawable lookups by resource id go straight to d's static methods.
 * Typeface, icon and by-name drawable lookups first fetch the provider from d.e()?.l() and go on
 * only if it is a SkinIconProvider, such as SkinProvider, giving null otherwise. Codepoints, icon
 * typefaces and codepoint checks skip the provider and use SkinThemeManager's icon-font handler
 * directly.
 */
package com.velbevan.workplus.skin.theme.resource

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.velbevan.workplus.skin.theme.SkinThemeManager
import com.velbevan.workplus.skin.theme.provider.SkinIconProvider
import com.selnotro.atwork.infrastructure.utils.graphics.toColorDrawable
import com.mikepenz.iconics.utils.sizeDp
import com.mikepenz.iconics.utils.sizePx
import ui.color.e_2
import skin.support.c.a.d

class SkinResources {

    companion object SkinResourceResolver {

        /**
         * Null when no provider is set or it is not a SkinIconProvider, in which case
         * setAppTypeFace leaves the view's typeface as it was.
         */
        @JvmStatic
        fun getTypeface() = (d.e()?.l() as? SkinIconProvider)?.getTypeface()

        @JvmStatic
        fun getColor(context: Context, @ColorRes colorRes: Int) = d.b(context, colorRes)

        /**
         * Null when no skin colors are loaded or the key is missing; otherwise Color.parseColor
         * turns the stored string into an int, e.g. "#FF0000" gives 0xFFFF0000, and throws
         * IllegalArgumentException for a string it cannot parse. context is not used.
         */
        @JvmStatic
        fun getSkinColor(context: Context, skinColorStr: String) = SkinThemeManager.getCurrentSkinColors()?.get(skinColorStr)?.let {
            return@let Color.parseColor(it)
        }

        @JvmStatic
        fun getColorDrawable(context: Context, @ColorRes colorRes: Int) = getColor(context, colorRes).toColorDrawable()

        @JvmStatic
        fun getColorStateList(context: Context, @ColorRes colorRes: Int) = d.c(context, colorRes)

        @JvmStatic
        fun getDrawable(context: Context, @DrawableRes drawableRes: Int) = d.d(context, drawableRes)

        /**
         * Null when the drawable can't be resolved, so no tint is applied; otherwise the tint is
         * set on the instance d.d returned.
         */
        fun getTintedDrawable(context: Context, @DrawableRes drawableRes: Int, @ColorRes colorRes: Int) = getDrawable(context, drawableRes)?.also {
            it.setTint(SkinResources.getColor(context, colorRes))
        }

        fun getIconCodepoint(context: Context, icon: String) = SkinThemeManager.getIconfontCoreHandler().getColorId(context, icon)

        /**
         * Null both when no provider is installed and when the provider is not a SkinIconProvider.
         */
        fun getIconDrawable(context: Context, icon: String) = d.e()?.l()?.let { iProvider ->
            if (iProvider is SkinIconProvider) {
                iProvider.loadResource(context, icon)
            } else {
                null
            }
        }

        @JvmStatic
        fun getIconDrawableDp(context: Context, icon: String, sizeDp: Int): e_2? {
            val iconicsDrawable = getIconDrawable(context, icon)
            return iconicsDrawable?.a {
                this.sizeDp = sizeDp
            }
        }

        fun getIconDrawablePx(context: Context, icon: String, sizePx: Int): e_2? {
            val iconicsDrawable = getIconDrawable(context, icon)
            return iconicsDrawable?.a {
                this.sizePx = sizePx
            }
        }

        fun getIconTypeface(icon: String) = SkinThemeManager.getIconfontCoreHandler().getTypeface(icon)

        @JvmStatic
        fun getResourceDrawable(resourceName: String) = d.e()?.l()?.let { iProvider ->
            if (iProvider is SkinIconProvider) {
                iProvider.getDrawable(resourceName)
            } else {
                null
            }
        }

        /**
         * skinIconfontLegal in SkinViewUtils calls this with the icon character's code.
         */
        fun isIconCodepointValid(codepoint: Int) = SkinThemeManager.getIconfontCoreHandler().isSkinAttr(codepoint)

    }

}
