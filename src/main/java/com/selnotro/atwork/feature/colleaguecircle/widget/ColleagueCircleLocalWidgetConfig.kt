package com.selnotro.atwork.feature.colleaguecircle.widget

/**
 * The widget config used when a custom entry is set: its main url is that entry.
 */
class ColleagueCircleLocalWidgetConfig : ColleagueCircleWidgetConfig() {

    override fun getKey(): String {
        return ColleagueCircleSettings.customEntry() ?: super.getKey()
    }
}
