/*
 * Looks up skin colors by resource entry name: a name like skin_title_background becomes the key
 * title_background in the current skin's color map.
 */
package com.velbevan.workplus.skin.theme.setup.color

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import com.selnotro.atwork.infrastructure.utils.density.toColorStateListCompat
import com.velbevan.workplus.skin.theme.SkinThemeManager

object ColorResolver {

    fun getColorStateList(context: Context, resId: Int): ColorStateList? {
        val resourceEntryName = context.resources.getResourceEntryName(resId)


        if (resourceEntryName.startsWith("skin_")) {
            SkinThemeManager.getCurrentSkinColors()?.get(resourceEntryName.substringAfter("skin_"))?.apply {

                return  this.toColorStateListCompat()
            }
        }

        // Null covers a non-skin name, no active skin colors or a missing key.
        return null
    }


    fun getColorDrawable(context: Context, resId: Int): ColorDrawable? {
        // Keeps only the default color of the state list.
        return getColorStateList(context, resId)?.let {
            ColorDrawable(it.defaultColor)
        }
    }


}
