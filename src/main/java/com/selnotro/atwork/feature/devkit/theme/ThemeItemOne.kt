package com.selnotro.atwork.feature.devkit.theme

import android.content.Context
import com.velbevan.workplus.skin.theme.SkinThemeManager

/**
 * Debug-panel item (shown when the theme-switch developer setting is on): goes back to the default skin.
 */
class ThemeItemOne : g.h.a.b.a() {

    override fun getName(): String = "默认主题"

    override fun onClick(context: Context) {
        SkinThemeManager.resetToDefaultSkin()
    }
}
