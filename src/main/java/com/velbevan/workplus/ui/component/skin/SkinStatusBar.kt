/*
 * Sets the status bar mode from a skin color. applyT resolves the color through SkinResources and
 * passes the inverse of ColorUtil.isLightColor, so a light color gives false and a dark one gives
 * true. applyStatusBarTheme applies it with the title background color and, being @JvmStatic, can
 * be called statically from Java.
 */
package com.velbevan.workplus.ui.component.skin

import android.app.Activity
import androidx.annotation.ColorRes
import com.selnotro.atwork.infrastructure.utils.ColorUtil
import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.velbevan.workplus.ui.component.R
import com.velbevan.workplus.ui.component.window.DialogWindowHelper

class SkinStatusBar {
    companion object: DialogWindowHelper() {
        fun applyT(activity: Activity, @ColorRes colorRes: Int) {
            DialogWindowHelper.setStatusBarMode(activity, !ColorUtil.isLightColor(SkinResources.getColor(activity, colorRes)))
        }

        @JvmStatic
        fun applyStatusBarTheme(activity: Activity) {
            applyT(activity, R.color.skin_title_background)
        }
    }
}
