package com.selnotro.atwork.main.fab

import com.selnotro.atwork.oct.R
import com.w6s.base.BasicApplication

/**
 * The shown names of the main screen's sections (tabs), by their ids: im, contact, workbench, app
 * and me. An unknown id is shown as it is.
 */
object CommonNameProvider {

    @JvmStatic
    fun getName(key: String): String = when (key.lowercase()) {
        "im" -> BasicApplication.getResString(R.string.item_chat)
        "contact" -> BasicApplication.getResString(R.string.item_contact)
        "workbench" -> BasicApplication.getResString(R.string.item_workbench)
        "app" -> BasicApplication.getResString(R.string.item_app)
        "me" -> BasicApplication.getResString(R.string.item_about_me)
        else -> key
    }
}
