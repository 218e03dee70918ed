/*
 * Each class has only read-only, nullable or defaulted properties. Because every parameter has a
 * default, Kotlin also gives each class a no-argument constructor, so any of them can be built
 * empty.
 */
package com.selnotro.atwork.api.sdk.workbench.model.response

import com.google.gson.annotations.SerializedName

// The nested objects of an AdminAdvertisementRecord as the server gives them.

class AdvertisementId(
    @SerializedName("id") val id: String? = null,
    @SerializedName("domain_id") val domainId: String? = null
)

class AdvertisementOwner(
    @SerializedName("serial_no") val serialNo: String? = null
)

class AdvertisementMedia(
    @SerializedName("media_type") val mediaType: String? = null,
    @SerializedName("media_id") val mediaId: String? = null,
    @SerializedName("link_url") val linkUrl: String? = null
)

class AdvertisementSettings(
    @SerializedName("load_on_wifi_only") val loadOnWifiOnly: Boolean = false
)

/**
 * Both times are non-null Long values that default to 0, so an absent time reads as 0 rather than
 * null.
 */
class AdvertisementDuration(
    @SerializedName("begin_time") val beginTime: Long = 0L,
    @SerializedName("end_time") val endTime: Long = 0L
)
