package com.selnotro.atwork.feature.devkit.theme

import android.content.Context
import com.velbevan.workplus.skin.theme.SkinThemeManager

/**
 * Debug-panel item (shown when the theme-switch developer setting is on): applies the dark-mode skin.
 */
class ThemeItemThree : g.h.a.b.a() {

    override fun getName(): String = "深色主题"

    override fun onClick(context: Context) {
        SkinThemeManager.refreshDarkSkinTheme()
    }
}
