/*
 * Picks a label for the theme mode flags: the night-mode flag gives the follow-system text, the
 * system-mode flag gives the opened text, and any other state gives the closed text.
 */
package com.selnotro.atwork.ui.label

import com.velbevan.workplus.skin.theme.mode.ThemeModeHelper
import com.selnotro.atwork.oct.R
import com.w6s.ctxApp

object SwitchStateLabel {
    @JvmStatic
    fun getSwitchStateLabel(): String {
        return if (ThemeModeHelper.isNightModeFlag()) {
            ctxApp.getString(R.string.follow_system)
        } else if (ThemeModeHelper.isSystemModeFlag()) {
            ctxApp.getString(R.string.notification_switch_opened)
        } else {
            ctxApp.getString(R.string.notification_switch_closed)
        }
    }
}
