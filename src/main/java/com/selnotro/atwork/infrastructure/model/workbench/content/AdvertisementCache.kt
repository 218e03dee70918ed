package com.selnotro.atwork.infrastructure.model.workbench.content

import com.selnotro.atwork.infrastructure.model.advertisement.AdvertisementConfig
import com.selnotro.atwork.infrastructure.utils.ListUtils

/**
 * records is the backing list itself, so changes made by callers also change what hasRecords
 * reports.
 */
class AdvertisementCache(private var timestamp: Long, val records: ArrayList<AdvertisementConfig> = arrayListOf()) : CardContent {
    override fun getTimestamp(): Long {
        return timestamp
    }

    override fun hasRecords(): Boolean {
        return ListUtils.isNotEmpty(records)
    }

    override fun setTimestamp(timestamp: Long) {
        this.timestamp = timestamp
    }




}
