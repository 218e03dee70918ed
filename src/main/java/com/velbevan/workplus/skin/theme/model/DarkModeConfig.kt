/*
 * Gson model for the theme's "dark" object; enabled is false unless the "enable" key sets it.
 */
package com.velbevan.workplus.skin.theme.model

import com.google.gson.annotations.SerializedName

data class DarkModeConfig(
    @SerializedName("enable")
    val enabled: Boolean = false
) {
    override fun toString(): String {
        return "SkinDark(enable=$enabled)"
    }
}
