/*
 * Gson model of Microsoft speech credentials; missing keys leave empty strings.
 */
package com.selnotro.atwork.infrastructure.beeworks.speechconfig

import com.google.gson.annotations.SerializedName

class MicrosoftCredentials(
    @SerializedName("keyId")
    val keyId: String = "",
    @SerializedName("region")
    val region: String = ""
)
