/*
 * Holds one admin advertisement record as Gson parses it from nested id, owner, media, settings
 * and duration objects plus flat flags and sort order. It then flattens that record into a single
 * AdminAdvertisementConfig, taking the organization code from the caller.
 */
package com.selnotro.atwork.api.sdk.workbench.model.response

import com.selnotro.atwork.infrastructure.model.advertisement.AdminAdvertisementConfig
import com.google.gson.annotations.SerializedName

class AdminAdvertisementRecord(
    @SerializedName("id")
    private val id: AdvertisementId,
    @SerializedName("owner")
    private val owner: AdvertisementOwner,
    @SerializedName("name")
    private val name: String,
    @SerializedName("media")
    private val media: AdvertisementMedia,
    @SerializedName("settings")
    private val settings: AdvertisementSettings,
    @SerializedName("duration")
    private val duration: AdvertisementDuration,
    @SerializedName("disabled")
    private val disabled: Boolean,
    @SerializedName("deleted")
    private val deleted: Boolean,
    @SerializedName("sort_order")
    private val sortOrder: Int,
    @SerializedName("catalog")
    private val catalog: String
) {
    /**
     * Pulls each nested value into a local first, then builds the config, so orgCode comes from
     * the argument rather than from the record itself.
     */
    fun toAdminAdvertisementConfig(orgCode: String): AdminAdvertisementConfig {
        val configId = id.id
        val domainId = id.domainId
        val serialNo = owner.serialNo
        val mediaType = media.mediaType
        val mediaId = media.mediaId
        val linkUrl = media.linkUrl
        val loadOnWifiOnly = settings.loadOnWifiOnly
        val beginTime = duration.beginTime
        val endTime = duration.endTime
        // Positional arguments must follow the config constructor's parameter order, so mediaId
        // precedes mediaType here, while the Wi-Fi flag and time range are passed by name.
        return AdminAdvertisementConfig(configId, domainId, orgCode, serialNo, name, mediaId, mediaType, linkUrl, disabled, sortOrder, loadOnWifiOnly = loadOnWifiOnly, beginTime = beginTime, endTime = endTime)
    }
}
