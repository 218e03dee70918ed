package com.selnotro.atwork.infrastructure.model.skintheme

import com.google.gson.annotations.SerializedName

/** The skin themes kept for one org. */
class SkinThemeResponse(
    @SerializedName("skin_themes")
    val skinThemes: ArrayList<SkinThemeInfo>?
)
