package com.selnotro.atwork.infrastructure.model.settingPage

/** One entry of a settings page, named by its category and its own name as the BeeWorks config names them. */
data class SettingPageItem(val category: String, val name: String)
