package com.selnotro.atwork.api.sdk.pin.model

import com.google.gson.annotations.SerializedName

/**
 * The body of a pin request: the chat the message is pinned in (source), who pins it (operator)
 * and the message itself (delivery id and time, body type, body, media ids).
 */
class PinDataModel {
    @SerializedName("source_id")
    var sourceId: String? = null

    /** USER or DISCUSSION */
    @SerializedName("source_type")
    var sourceType: String? = null

    @SerializedName("source_domain")
    var sourceDomain: String? = null

    @SerializedName("source_name")
    var sourceName: String? = null

    @SerializedName("operator_id")
    var operatorId: String? = null

    @SerializedName("operator_type")
    var operatorType: String? = null

    @SerializedName("operator_domain")
    var operatorDomain: String? = null

    @SerializedName("operator_avatar")
    var operatorAvatar: String? = null

    @SerializedName("delivery_id")
    var deliveryId: String? = null

    @SerializedName("delivery_time")
    var deliveryTime: Long = 0

    @SerializedName("body_type")
    var bodyType: String? = null

    @SerializedName("body")
    var body: MutableMap<String, Any> = HashMap()

    @SerializedName("medias")
    var medias: ArrayList<String> = ArrayList()
}
