/*
 * Gson fills result from the reply's result array of ConversionConfigSettingItem. The list is
 * nullable and stays null when the key is missing, so Kotlin callers have to handle null.
 */
package com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.response

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.conversation.model.ConversionConfigSettingItem
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/**
 * The user's settings of each conversation.
 */
class ConversionConfigSettingsResponse : BasicResponseJSON() {

    @SerializedName("result")
    var result: List<ConversionConfigSettingItem>? = null
}
