/*
 * Builds icon drawables from icon names and picks each glyph's color and typeface. A primary and a
 * secondary icon font definition are held here, and the skin's own definition comes from
 * SkinThemeManager; resolveTypeface checks them in that order. setTypeface registers the primary
 * definition's glyph names with Iconfont, so the primary must be set first for that registration
 * to happen.
 */
package com.velbevan.workplus.skin.theme.icon

import android.content.Context
import android.graphics.Typeface
import com.velbevan.workplus.skin.theme.R
import com.velbevan.workplus.skin.theme.SkinThemeManager
import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.velbevan.workplus.skin.theme.iconfont.IconfontDefinition
import com.velbevan.workplus.ui.iconfont.lib.Iconfont
import com.selnotro.atwork.infrastructure.utils.density.toColorIntCompat
import com.mikepenz.iconics.utils.colorInt
import ui.color.IconDrawable

class IconFontManager: IconFontProvider {


    private var iconTypeface: Typeface? = null

    private var primaryConfig: IconfontDefinition? = null
    private var secondaryConfig: IconfontDefinition? = null

    private var fallbackTypeface: Typeface? = null

    /**
     * Color and typeface are overridden only when the lookups return non-null.
     */
    override fun loadSkinResource(context: Context, icon: String): IconDrawable {
        return IconDrawable(context, icon).apply {

            getColorId(context, icon)?.let {
                colorInt = it
            }

            getTypeface(icon)?.let {
                typeface = it
            }
        } as IconDrawable
    }


    override fun getTypeface(icon: String): Typeface? {
        val unicode = Iconfont.getIconChar(icon).code
        return resolveTypeface(unicode)
    }

    override fun setTypeface(typeface: Typeface?) {
        Iconfont.setTypeface(typeface)
        iconTypeface = typeface

        // Maps each glyph's fontClass to its unicodeDecimal as a char, dropping glyphs that lack
        // any of the three fields; with no primary config or no glyphs the method returns after
        // only storing the typeface.
        val glyphMap = getPrimaryConfig()?.let {
            it.glyphs?.let { glyphs ->
                glyphs.filter {
                    it.fontClass != null && it.unicode != null && it.unicodeDecimal != null
                }.associate {
                    it.fontClass!! to  it.unicodeDecimal!!.toChar()
                }
            }
        } ?: return

        val map = HashMap(glyphMap)
        Iconfont.registerChars(map)
    }


    override fun init(context: Context) {
    }

    fun getPrimaryConfig() = primaryConfig

    fun getSecondaryConfig() = secondaryConfig


    /**
     * Stores the secondary config, whose code points resolve to the fallback typeface.
     */
    override fun addSkinListener(definition: IconfontDefinition) {
        this.secondaryConfig = definition
    }

    /**
     * Stores the primary config used by setTypeface and resolveTypeface.
     */
    override fun removeSkinListener(definition: IconfontDefinition) {
        this.primaryConfig = definition
    }

    override fun getColorId(context: Context, icon: String): Int? {

        // The first skin color entry, in map iteration order, whose key follows the prefix
        // anywhere in the name supplies the color.
        if (icon.startsWith("w6s_skin_c_")) {
            SkinThemeManager.getCurrentSkinColors()?.entries?.forEach {
                if (icon.contains("w6s_skin_c_" + it.key)) {
                    return it.value.toColorIntCompat()
                }
            }
        }

        // A w6s_skin_c_ name that matched no key also lands here and gets the primary icon color.
        if (icon.startsWith("w6s_skin_")) {
            return SkinResources.getColor(context, R.color.skin_icf_primary)
        }

        return null
    }

    override fun isSkinAttr(codepoint: Int): Boolean {
        if (getPrimaryConfig()?.glyphIds?.contains(codepoint) == true) {
            return true
        }

        if (getSecondaryConfig()?.glyphIds?.contains(codepoint) == true) {
            return true
        }

        if (SkinThemeManager.getIconfontDefinition()?.glyphIds?.contains(codepoint) == true) {
            return true
        }

        return false
    }

    override fun setFallbackTypeface(typeface: Typeface?) {
        this.fallbackTypeface = typeface
    }

    fun getFallbackTypeface() = fallbackTypeface

    /**
     * Null means no override, so the drawable keeps its default typeface; a code point found in
     * several definitions takes the first matching branch.
     */
    fun resolveTypeface(unicode: Int): Typeface? {
        val isPrimary = getPrimaryConfig()?.glyphIds?.contains(unicode) == true

        if (isPrimary) {
            //custom iconfont(primary) -> default
            return null
        }

        if (getSecondaryConfig()?.glyphIds?.contains(unicode) == true) {
            //custom iconfont(secondary) -> skin fallback iconfont
            return getFallbackTypeface()
        }

        if (SkinThemeManager.getIconfontDefinition()?.glyphIds?.contains(unicode) == true) {
            //skin iconfont
            return SkinThemeManager.getIconfontTypeface()
        }

        return null
    }


}
