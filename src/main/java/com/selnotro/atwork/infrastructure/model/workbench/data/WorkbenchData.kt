/*
 * Keeps a workbench as read from json and hands it to the card repository through getter and
 * setter methods. The @JvmName annotations rename the generated Kotlin accessors, such as idValue
 * and nameValue, so that they don't clash on the JVM with the hand-written getId, setName and the
 * rest. The list getters turn a null list into an empty one, so callers can loop over it without a
 * null check. findCardDetail connects a definition's card id to that card's detail.
 */
package com.selnotro.atwork.infrastructure.model.workbench.data

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.advertisement.AdvertisementConfig
import java.io.Serializable

/**
 * A workbench as the server gives it: its names, its card definitions, the cards' details
 * (widgets) and the advertisements its banners show. The card repository reads and edits it
 * through get/set calls; the JVM names of the properties are moved aside for them.
 */
class WorkbenchData(
    @get:JvmName("idValue") @SerializedName("id") val id: Long = 0L,
    @SerializedName("domain_id") val domainId: String? = null,
    @get:JvmName("orgCode") @SerializedName("org_code") val orgCode: String? = null,
    @get:JvmName("nameValue") @set:JvmName("nameValue") @SerializedName("name") var name: String? = null,
    @get:JvmName("enNameValue") @set:JvmName("enNameValue") @SerializedName("en_name") var enName: String? = null,
    @get:JvmName("twNameValue") @set:JvmName("twNameValue") @SerializedName("tw_name") var twName: String? = null,
    @get:JvmName("remarksValue") @set:JvmName("remarksValue") @SerializedName("remarks") var remarks: String? = null,
    @get:JvmName("disabledValue") @set:JvmName("disabledValue") @SerializedName("disabled") var disabled: Boolean? = null,
    @SerializedName("platforms") val platforms: List<String>? = null,
    @SerializedName("definitions") var workbenchDefinitionDataList: List<WorkbenchDefinitionData>? = null,
    @SerializedName("create_time") val createTime: Long = 0L
) : Serializable {
    /**
     * Read from the "widgets" key and left null when it is missing; getCardDetailList and
     * findCardDetail both allow for null.
     */
    @SerializedName("widgets")
    var workbenchCardDetailDataList: List<WorkbenchCardDetailData>? = null

    @SerializedName("scope")
    var workbenchScopeRecord: WorkbenchScopeRecord? = null

    @SerializedName("advertisements")
    var advertisements: ArrayList<AdvertisementConfig>? = null

    @SerializedName("settings")
    var settings: Map<String, String>? = null

    /**
     * Gives an empty list for null, but a new one on each read that is never stored, unlike
     * getAdvertisementList, which keeps the list it makes.
     */
    val definitions: List<WorkbenchDefinitionData>
        get() = workbenchDefinitionDataList ?: emptyList()

    fun getId(): Long = id

    fun getOrgCode(): String? = orgCode

    fun setName(name: String?) { this.name = name }

    fun setEnName(enName: String?) { this.enName = enName }

    fun setTwName(twName: String?) { this.twName = twName }

    fun setRemarks(remarks: String?) { this.remarks = remarks }

    fun setDisabled(disabled: Boolean?) { this.disabled = disabled }

    fun getDefinitionList(): List<WorkbenchDefinitionData> = definitions

    /**
     * Passing null clears the definitions; getDefinitionList then returns an empty list.
     */
    fun setDefinitionList(definitionList: List<WorkbenchDefinitionData>?) {
        workbenchDefinitionDataList = definitionList
    }

    /**
     * Returns the stored list itself when there is one, not a copy.
     */
    fun getCardDetailList(): List<WorkbenchCardDetailData> = workbenchCardDetailDataList ?: emptyList()

    fun setCardDetailList(cardDetailList: List<WorkbenchCardDetailData>?) {
        workbenchCardDetailDataList = cardDetailList
    }

    fun getScopeRecord(): WorkbenchScopeRecord? = workbenchScopeRecord

    /** The advertisements, made an empty list on first call when the server gave none. */
    fun getAdvertisementList(): ArrayList<AdvertisementConfig> =
        advertisements ?: ArrayList<AdvertisementConfig>().also { advertisements = it }

    /**
     * Gives the first detail whose cardId matches. For example, a definition with widget_id 7 and
     * no widget 7 in the list gives null, and so does a null list.
     */
    fun findCardDetail(cardId: Long): WorkbenchCardDetailData? =
        workbenchCardDetailDataList?.firstOrNull { it.cardId == cardId }
}
