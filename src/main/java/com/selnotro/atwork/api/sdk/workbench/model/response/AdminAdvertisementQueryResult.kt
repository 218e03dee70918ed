/*
 * Maps a paged admin advertisement query response, parsed by Gson from total_count and records,
 * into domain advertisement configs by converting each record with the caller's organization code.
 */
package com.selnotro.atwork.api.sdk.workbench.model.response

import com.selnotro.atwork.infrastructure.model.advertisement.AdminAdvertisementConfig
import com.google.gson.annotations.SerializedName

class AdminAdvertisementQueryResult(
    @SerializedName("total_count")
    private val totalCount: Int,
    @SerializedName("records")
    private val records: List<AdminAdvertisementRecord>
) {
    /**
     * Keeps record order, and an empty records list yields an empty list.
     */
    fun toAdminAdvertisementConfigs(orgCode: String): List<AdminAdvertisementConfig> {
        return records.map {
            it.toAdminAdvertisementConfig(orgCode)
        }
    }

    /**
     * Alias that delegates straight to toAdminAdvertisementConfigs.
     */
    fun toAdminAdvertisementConfigList(orgCode: String): List<AdminAdvertisementConfig> = toAdminAdvertisementConfigs(orgCode)
}
