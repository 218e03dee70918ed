/*
 * Gson fills the fields from a pin record in the server's reply, and toPinMessageData copies them
 * into the local PinMessageData. Several target fields get the same value: the delivery id goes to
 * three fields, the create time to three and the delivery time to two.
 */
package com.selnotro.atwork.api.sdk.pin.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData

/**
 * A pin as the server holds it: the request's fields plus its id, when it was made and whether
 * it was since taken back (disabled).
 */
class PinDataRecord {
    @SerializedName("id")
    var pinId: String? = null

    @SerializedName("source_id")
    var sourceId: String? = null

    @SerializedName("source_type")
    var sourceType: String? = null

    @SerializedName("source_name")
    var sourceName: String? = null

    @SerializedName("operator_id")
    var operatorId: String? = null

    @SerializedName("operator_type")
    var operatorType: String? = null

    @SerializedName("operator_domain")
    var operatorDomain: String? = null

    @SerializedName("operator_name")
    var operatorName: String? = null

    @SerializedName("operator_avatar")
    var operatorAvatar: String? = null

    @SerializedName("delivery_id")
    var deliveryId: String? = null

    @SerializedName("delivery_time")
    var deliveryTime: Long = 0

    @SerializedName("body_type")
    var bodyType: String? = null

    /**
     * Null when the reply has no body; toPinMessageData then serialises an empty map, which gives
     * "{}".
     */
    @SerializedName("body")
    var body: Map<String, Any>? = null

    @SerializedName("create_time")
    var createTime: Long = 0

    @SerializedName("disabled")
    var isDisabled: Boolean = false

    /** The pin as the chat with ownerId keeps it. */
    fun toPinMessageData(ownerId: String): PinMessageData = PinMessageData().also {
        // chatId is the caller's ownerId, while the record's own sourceId is copied separately
        // into sourceId.
        it.chatId = ownerId
        it.msgId = deliveryId
        it.messageId = deliveryId
        it.pinnedMsgId = deliveryId
        it.pinId = pinId
        it.pinTime = createTime
        it.time = createTime
        it.createTime = createTime
        it.operatorId = operatorId
        it.operatorName = operatorName
        it.operatorType = operatorType
        it.operatorDomain = operatorDomain
        it.deliveryTime = deliveryTime
        it.messageDeliveryTime = deliveryTime
        it.source = sourceName
        // sourceAvatar is filled from operatorAvatar, because the record has no avatar field for
        // the source.
        it.sourceAvatar = operatorAvatar
        it.sourceId = sourceId
        it.bodyType = bodyType
        // A new Gson instance turns the body map back into JSON text, and chatBodyJson is set to
        // that same string.
        it.msgData = Gson().toJson(body ?: emptyMap<String, Any>())
        it.chatBodyJson = it.msgData
        it.deleted = isDisabled
    }
}
