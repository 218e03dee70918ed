package com.selnotro.atwork.feature.colleaguecircle.widget

/**
 * The colleague circle's custom entry url; when one is set, the widget opens it in place of the
 * built-in pages.
 */
object ColleagueCircleSettings {

    @Volatile
    var customEntryUrl: String? = null

    fun customEntry(): String? = customEntryUrl
}
