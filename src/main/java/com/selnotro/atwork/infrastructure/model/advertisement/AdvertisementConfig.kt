package com.selnotro.atwork.infrastructure.model.advertisement

import android.content.Context
import com.google.gson.annotations.SerializedName
import java.io.File

/**
 * An advertisement a banner card shows: its media, link and display period. serialNo names the
 * banner card it belongs to.
 */
class AdvertisementConfig(
    @SerializedName("id") val advertisementId: String? = null,
    @SerializedName("org_code") val orgCode: String? = null,
    @SerializedName("serial_no") val serialNo: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("media_id") val mediaId: String? = null,
    @SerializedName("media_type") val mediaType: String? = null,
    @SerializedName("link_url") val linkUrl: String? = null,
    @SerializedName("sort_order") val sortOrder: Int = 0,
    @SerializedName("begin_time") val beginTime: Long = 0L,
    @SerializedName("end_time") val endTime: Long = 0L
) {
    /** True while now lies in [beginTime, endTime]; a 0 end time means no end. */
    fun isInDisplayPeriod(): Boolean {
        val now = System.currentTimeMillis()
        return now >= beginTime && (endTime <= 0L || now <= endTime)
    }

    /** The local file the media is downloaded to, per org. */
    fun buildMediaUrl(context: Context, orgCode: String?): String =
        File(File(File(context.filesDir, "advertisement"), orgCode ?: ""), mediaId ?: "").path
}
