/*
 * Holds a banner card's advertisements. bindAdvertisements applies the card definition, stores the
 * card id and banner height key, and fills a new AdvertisementCache with the advertisements
 * addressed to this card. The getters read that cache back, filtering by display period.
 * visibleAdvertisements also requires the media file for orgCode to exist locally.
 */
package com.selnotro.atwork.infrastructure.model.workbench

import com.selnotro.atwork.infrastructure.model.advertisement.AdvertisementConfig
import com.selnotro.atwork.infrastructure.model.workbench.content.AdvertisementCache
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchCardDetailData
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchDefinitionData
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.w6s.AppContextHolder

class BannerWorkbenchCard : WorkbenchCard() {
    var cardId : Long? = null
        private set

    var bannerKey : String? = null
        private set

    /**
     * 根据显示时间过滤数据
     */
    val enabledAdvertisements get() = run {
        // With no cache this yields an empty list, whereas visibleAdvertisements returns null in
        // the same case.
        val cache: AdvertisementCache? = getCardContent() as AdvertisementCache?
        cache?.records?.filter { it.isInDisplayPeriod() }?.toList() ?: mutableListOf()
    }

    /**
     * 同时判断时间和是否存在本地图片的过滤函数
     */
    val visibleAdvertisements: List<AdvertisementConfig>? get() {
        val cache: AdvertisementCache = getCardContent() as AdvertisementCache? ?: return null
        return cache.records.filter {
            FileUtil.isFileExist(it.buildMediaUrl(AppContextHolder.getAppContext(), orgCode)) && it.isInDisplayPeriod()
        }
    }

    val hasVisibleAdvertisements get() = !ListUtils.isEmpty(visibleAdvertisements)

    fun bindAdvertisements(
        advertisements: List<AdvertisementConfig>?,
        workbenchDefinitionData: WorkbenchDefinitionData,
        workbenchCardDetailData: WorkbenchCardDetailData
    ) {
        super.applyDefinition(workbenchDefinitionData, workbenchCardDetailData)
        cardId = workbenchCardDetailData.id

        bannerKey = workbenchCardDetailData.definitions?.bannerHeight

        // A fresh cache is assigned on each call, so records from an earlier bind are not carried
        // over.
        content = AdvertisementCache(workbenchCardDetailData.id)

        (content as AdvertisementCache).let { cache ->
            advertisements?.forEach {
                // Only advertisements whose serialNo equals the card id as decimal text are kept;
                // for example, id 42 matches "42" but not "042".
                if (workbenchCardDetailData.id.toString() == it.serialNo){
                    cache.records.add(it)
                }
            }
        }
    }
}
