package com.selnotro.atwork.infrastructure.model.settingPage

/**
 * One entry of the settings page: the category it stands in and its name. Two items are the same
 * entry when both match.
 */
data class SettingPageItem(val category: String, val name: String)
