package com.selnotro.atwork.api.sdk.conversation.model

import com.google.gson.annotations.SerializedName

/**
 * The other side of a conversation whose settings are read or written: its id, domain and kind
 * (user, discussion, app, ...).
 */
class Participant(
        @SerializedName("client_id")
        var clientId: String? = null,
        @SerializedName("domain_id")
        var domainId: String? = null,
        @SerializedName("type")
        var type: String? = null
)
