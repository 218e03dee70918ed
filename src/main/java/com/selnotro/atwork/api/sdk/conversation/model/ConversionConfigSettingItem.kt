/*
 * Holds one conversation's settings for the conversation-settings calls. Gson maps each field by
 * its SerializedName key, and every field is nullable with a null default, so an item built with
 * no arguments sets nothing.
 */
package com.selnotro.atwork.api.sdk.conversation.model

import com.google.gson.annotations.SerializedName

open class ConversionConfigSettingItem(

        @SerializedName("participant")
        var participant: Participant? = null,

        @SerializedName("sticky_enabled")
        var stickyEnabled: Boolean? = null,

        @SerializedName("notify_enabled")
        var notifyEnabled: Boolean? = null,

        @SerializedName("weixin_sync_enabled")
        var weixinSyncEnabled: Boolean? = null,

        @SerializedName("language")
        var language: String? = null

) {

}
