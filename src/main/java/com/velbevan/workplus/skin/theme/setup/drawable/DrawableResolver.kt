/*
 * Builds skinned drawables from resource entry names whose prefix selects the kind. skin_shape_
 * recolors a shape, skin_selector_ builds a pressed/normal selector from skin colors, and
 * w6s_skin_img_ loads an image file from the current skin's image directory. Each method returns
 * null when the prefix, the skin data or a match is absent.
 */
package com.velbevan.workplus.skin.theme.setup.drawable

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import androidx.core.content.ContextCompat
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.density.toColorDrawable
import com.selnotro.atwork.infrastructure.utils.density.toColorIntCompat
import com.velbevan.workplus.skin.theme.SkinThemeManager

object DrawableResolver {

    fun createShapeDrawable(context: Context, resId: Int): GradientDrawable?  {
        val resourceEntryName = context.resources.getResourceEntryName(resId)

        if (!resourceEntryName.startsWith("skin_shape_")) {
            return null
        }

        // The first color key, in map iteration order, that the name starts with after skin_shape_
        // wins, e.g. skin_shape_primary_round with key primary.
        SkinThemeManager.getCurrentSkinColors()?.forEach {
            if (resourceEntryName.startsWith("skin_shape_" + it.key)) {
                // mutate keeps the color change from reaching other drawables that share this
                // resource's state; a resource that is not a GradientDrawable yields null.
                return (ContextCompat.getDrawable(context, resId)?.mutate() as? GradientDrawable)?.apply {
                    setColor(it.value.toColorIntCompat())
                }
            }
        }
        return null
    }

    fun getDrawableByResource(context: Context, resId: Int) : Drawable? {
        val resourceEntryName = context.resources.getResourceEntryName(resId)

        return getImageDrawable(resourceEntryName)
    }

    fun getImageDrawable(resourceName: String): Drawable? {
        if (!resourceName.startsWith("w6s_skin_img_")) {
            return null
        }

        SkinThemeManager.getCurrentSkinImgPath()?.let {
            // The directory path and the name are joined with no separator added.
            val targetPath = findImagePath(it + resourceName)
            return if (StringUtils.isEmpty(targetPath)) {
                null
            } else {
                Drawable.createFromPath(targetPath)
            }
        }

        return null
    }

    fun createSelectorDrawable(context: Context, resId: Int): StateListDrawable? {
        val resourceEntryName = context.resources.getResourceEntryName(resId)



        if (!resourceEntryName.startsWith("skin_selector_")) {
            return null
        }

        SkinThemeManager.getCurrentSkinColors()?.forEach { keyColor ->
            val key = keyColor.key.removeSuffix("_normal").removeSuffix("_pressed")
            if (resourceEntryName.contains("skin_selector_$key")) {
                val stateListDrawable = StateListDrawable()

                // Chat selectors ignore the key and use fixed surface colors.
                if (resourceEntryName.contains("_chat")) {
                    //设置 Pressd Color
                    SkinThemeManager.getCurrentSkinColors()?.get("surface_background1_pressed")?.apply {
                        stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), this.toColorDrawable())
                        stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), this.toColorDrawable())
                    }

                    //设置 Normal Color
                    SkinThemeManager.getCurrentSkinColors()?.get("surface_background2_normal")?.apply {
                        // The empty state set matches everything, so the default is added last or
                        // it would shadow pressed and selected.
                        stateListDrawable.addState(intArrayOf(), this.toColorDrawable())
                    }
                } else {
                    //设置 Pressd Color
                    SkinThemeManager.getCurrentSkinColors()?.get("${key}_pressed")?.apply {
                        stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), this.toColorDrawable())
                        stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), this.toColorDrawable())
                    }

                    //设置 Normal Color
                    SkinThemeManager.getCurrentSkinColors()?.get("${key}_normal")?.apply {
                        // A _normal_transparent name gets no default state, leaving the unpressed
                        // item undrawn.
                        if (!resourceEntryName.endsWith("_normal_transparent")) {
                            stateListDrawable.addState(intArrayOf(), this.toColorDrawable())
                        }
                    }
                }

                // Returned even if no state was added, which happens when the matching colors are
                // absent.
                return stateListDrawable

            }
        }

        return null
    }

    private fun findImagePath(path: String) : String? {
        val prefixList = listOf(
            path + "@3x.png",
            path + ".png",
            path + "@3x.jpg",
            path + ".jpg"
        )

        return prefixList.find {
            FileUtil.isFileExist(it)
        }
    }
}
