package com.selnotro.atwork.feature.devkit.theme

import android.content.Context
import com.velbevan.workplus.skin.theme.SkinThemeManager

/**
 * Debug-panel item (shown when the theme-switch developer setting is on): loads the current skin again.
 */
class ThemeItemTwo : g.h.a.b.a() {

    override fun getName(): String = "重新加载主题"

    override fun onClick(context: Context) {
        SkinThemeManager.reloadSkin()
    }
}
