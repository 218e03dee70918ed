/*
 * Holds CDN media settings whose Gson names come from SerializedName. The values are set from
 * constructor arguments or copied later from the BeeWorks media config.
 */
package com.selnotro.atwork.infrastructure.support.cdn

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.support.PropertiesConfig
import com.selnotro.atwork.infrastructure.utils.EnumUtils
import com.google.gson.annotations.SerializedName

class CdnConfig constructor(
        enabled: Boolean = false,
        producer: CdnProducer? = null,
        type: String = "",
        key: String = "",
        mediaUrl: String = "",
        expireDuration: Long = 0L) : PropertiesConfig() {

    @SerializedName("enable")
    var enabled: Boolean = false
        private set

    @SerializedName("producer")
    var producer: CdnProducer? = null
        private set

    @SerializedName("type")
    var type: String = ""
        private set

    @SerializedName("key")
    var key: String = ""
        private set

    @SerializedName("mediaUrl")
    var mediaUrl: String = ""
        private set

    @SerializedName("expireDuration")
    var expireDuration = 0L
        private set

    /**
     * The constructor arguments are plain parameters rather than properties, so init copies them
     * over the declared defaults. The private setters mean only this class changes them
     * afterwards.
     */
    init {
        this.enabled = enabled
        this.producer = producer
        this.type = type
        this.key = key
        this.mediaUrl = mediaUrl
        this.expireDuration = expireDuration
    }

    /**
     * Nothing changes when BeeWorks has no media config; otherwise every field is overwritten. The
     * producer string is uppercased before EnumUtils.parseEnum looks it up, so "abc" is looked up
     * as "ABC".
     */
    fun loadFromBeeWorksSettings() {
        BeeWorks.getInstance().config.mediaConfig?.let {
            enabled = it.enabled
            producer = EnumUtils.parseEnum(CdnProducer::class.java, it.producer.uppercase())
            type = it.type
            key = it.key
            mediaUrl = it.mediaUrl
            expireDuration = it.expireDuration
        }
    }
}
