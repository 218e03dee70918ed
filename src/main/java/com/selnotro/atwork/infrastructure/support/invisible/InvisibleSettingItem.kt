/*
 * Holds one category of settings that a BeeWorks setting hides. bindSetting copies its category
 * and adds a SettingPageItem for each of its names.
 */
package com.selnotro.atwork.infrastructure.support.invisible

import com.selnotro.atwork.infrastructure.beeworks.settingPage.BeeWorksInvisibleSetting
import com.selnotro.atwork.infrastructure.model.settingPage.SettingPageItem

/** The settings of one category that the BeeWorks config hides. */
class InvisibleSettingItem {

    var category: String = ""
        private set

    val settings = arrayListOf<SettingPageItem>()

    fun bindSetting(setting: BeeWorksInvisibleSetting) {
        category = setting.category
        // Items are appended without clearing the list, so binding twice keeps the earlier items
        // too.
        setting.names.forEach { settings.add(SettingPageItem(setting.category, it)) }
    }
}
