package com.selnotro.atwork.infrastructure.model.workbench.data

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.advertisement.AdvertisementConfig

/**
 * A workbench as the server gives it: its names, its card definitions, the cards' details
 * (widgets) and the advertisements its banners show.
 */
class WorkbenchData(
    @SerializedName("id") val id: Long = 0L,
    @SerializedName("domain_id") val domainId: String? = null,
    @get:JvmName("orgCode") @SerializedName("org_code") val orgCode: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("en_name") val enName: String? = null,
    @SerializedName("tw_name") val twName: String? = null,
    @SerializedName("remarks") val remarks: String? = null,
    @SerializedName("disabled") val disabled: Boolean? = null,
    @SerializedName("platforms") val platforms: List<String>? = null,
    @SerializedName("definitions") val workbenchDefinitionDataList: List<WorkbenchDefinitionData>? = null,
    @SerializedName("create_time") val createTime: Long = 0L
) {
    @SerializedName("widgets")
    var workbenchCardDetailDataList: List<WorkbenchCardDetailData>? = null

    @SerializedName("advertisements")
    var advertisements: ArrayList<AdvertisementConfig>? = null

    @SerializedName("scope")
    var workbenchScopeRecord: WorkbenchScopeRecord? = null

    @SerializedName("settings")
    var settings: Map<String, String>? = null

    val definitions: List<WorkbenchDefinitionData>
        get() = workbenchDefinitionDataList ?: emptyList()

    fun getDefinitionList(): List<WorkbenchDefinitionData> = definitions

    fun getScopeRecord(): WorkbenchScopeRecord? = workbenchScopeRecord

    fun getOrgCode(): String? = orgCode

    /** The advertisements, made an empty list on first call when the server gave none. */
    fun getAdvertisementList(): ArrayList<AdvertisementConfig> =
        advertisements ?: ArrayList<AdvertisementConfig>().also { advertisements = it }

    fun findCardDetail(cardId: Long): WorkbenchCardDetailData? =
        workbenchCardDetailDataList?.firstOrNull { it.cardId == cardId }
}
