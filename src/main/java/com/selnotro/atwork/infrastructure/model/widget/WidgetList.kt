package com.selnotro.atwork.infrastructure.model.widget

import com.google.gson.annotations.SerializedName

/** The widgets of the user's org. */
data class WidgetList(
    @SerializedName("widgets")
    val widgets: ArrayList<Widget> = ArrayList()
)
