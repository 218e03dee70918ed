/*
 * Tracks hidden setting page items. loadSettings appends groups built from the BeeWorks setting
 * page, and containsSetting checks one item against all groups.
 */
package com.selnotro.atwork.infrastructure.support.invisible

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.model.settingPage.SettingPageItem
import com.selnotro.atwork.infrastructure.support.PropertiesConfig

class InvisibleSettings constructor(
        enabled: Boolean = true,
        invisibleSettings: ArrayList<InvisibleSettingItem> = arrayListOf()) : PropertiesConfig() {

    var enabled: Boolean = true
        private set

    private var invisibleSettings = arrayListOf<InvisibleSettingItem>()

    /**
     * The list is assigned by reference, so later appends also change the caller's list.
     */
    init {
        this.enabled = enabled
        this.invisibleSettings = invisibleSettings
    }

    fun containsSetting(setting: SettingPageItem): Boolean {
        // Every call flattens all groups again, then relies on SettingPageItem equality in
        // contains.
        val flatSettings = arrayListOf<SettingPageItem>()

        invisibleSettings.forEach {
            flatSettings.addAll(it.settings)
        }

        return flatSettings.contains(setting)
    }

    /**
     * New groups are appended to the existing list, which is never cleared first.
     */
    fun loadSettings() {
        BeeWorks.getInstance().settingPage?.invisibleSettings?.forEach {
            val invisibleSettingItem = InvisibleSettingItem()
            invisibleSettingItem.bindSetting(it)

            invisibleSettings.add(invisibleSettingItem)
        }
    }

}
