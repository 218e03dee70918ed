/*
 * Supplies skin colors, drawables, icon-font icons and a typeface by delegating to the skin
 * theme's resolvers and handlers. The d method hands this provider, with the app's resources and
 * package name, to d.e().t, and the resource-id lookups then ignore the skin name and resolve from
 * the resource id through ColorResolver and DrawableResolver. Icon drawables, the typeface and
 * by-name drawables for SkinIconProvider callers come from SkinThemeManager's handlers and
 * DrawableResolver.
 */
package com.velbevan.workplus.skin.theme.provider

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import com.velbevan.workplus.skin.theme.SkinThemeManager
import com.velbevan.workplus.skin.theme.setup.color.ColorResolver
import com.velbevan.workplus.skin.theme.setup.drawable.DrawableResolver
import ui.color.e_2
import skin.support.a.c
import skin.support.c.a.d

class SkinProvider : c, SkinIconProvider {

    override fun getType(): Int {
        return 2147483645
    }

    /**
     * Returns skinName unchanged after passing this provider, with the context's resources and
     * package name, to d.e().t.
     */
    override fun d(context: Context, skinName: String): String {
        SkinThemeManager.isSkinLoaded()
        d.e()
            .t(context.resources, context.getPackageName(), skinName, this)
        return skinName
    }

    override fun e(context: Context, skinName: String, resId: Int): String {
        return ""
    }

    /**
     * skinName plays no part: the color state list depends only on resId, the same as in h.
     */
    override fun f(context: Context, skinName: String, resId: Int): ColorStateList? {
        val resName = context.resources.getResourceEntryName(resId)
        return ColorResolver.getColorStateList(context, resId)
    }

    override fun h(context: Context, skinName: String, resId: Int): ColorStateList? {
        val resName = context.resources.getResourceEntryName(resId)
        return ColorResolver.getColorStateList(context, resId)
    }

    /**
     * Each fallback runs only when the step before it gave null, so the first non-null drawable
     * wins and later resolvers are never called.
     */
    override fun c(context: Context, skinName: String, resId: Int): Drawable? {
        val resName = context.resources.getResourceEntryName(resId)
        // 依次尝试普通图片、selector、shape，最后回退为颜色 drawable
        return getDrawableByResId(context, resId)
            ?: let { DrawableResolver.createSelectorDrawable(context, resId) }
            ?: let { DrawableResolver.createShapeDrawable(context, resId) }
            ?: ColorResolver.getColorDrawable(context, resId)
    }

    override fun loadResource(context: Context, icon: String): e_2 {
        return SkinThemeManager.getIconfontCoreHandler().loadSkinResource(context, icon)
    }

    override fun getTypeface(): Typeface? {
        return SkinThemeManager.getFontCoreHandler().getTypeface()
    }

    /**
     * Looks up by resource name rather than id; SkinResources.getResourceDrawable reaches it
     * through the installed provider.
     */
    override fun getDrawable(resourceName: String): Drawable? {
        return DrawableResolver.getImageDrawable(resourceName)
    }

    /**
     * Public helper that c tries first.
     */
    fun getDrawableByResId(context: Context, resId: Int) = DrawableResolver.getDrawableByResource(context, resId)

    companion object

}
