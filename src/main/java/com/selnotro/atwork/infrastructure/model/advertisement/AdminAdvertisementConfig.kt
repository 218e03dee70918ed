package com.selnotro.atwork.infrastructure.model.advertisement

/**
 * An advertisement as a workbench admin manages it, disabled ones included.
 */
class AdminAdvertisementConfig(
    var id: String?,
    var domainId: String?,
    val orgCode: String?,
    val serialNo: String?,
    val name: String?,
    val mediaId: String?,
    val mediaType: String?,
    val linkUrl: String?,
    var disabled: Boolean,
    val sortOrder: Int,
    val loadOnWifiOnly: Boolean = false,
    val beginTime: Long = 0L,
    val endTime: Long = 0L
) {
    /** The advertisement as a banner card shows it. */
    fun toAdvertisementConfig(): AdvertisementConfig =
        AdvertisementConfig(id, orgCode, serialNo, name, mediaId, mediaType, linkUrl, sortOrder, beginTime, endTime)
}
