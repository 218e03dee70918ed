package com.selnotro.atwork.feature.advertisement.manager

import com.selnotro.atwork.infrastructure.model.advertisement.AdvertisementKind

/**
 * The advertisements held for showing, by where they show. An organisation switch drops them, so
 * the old organisation's banners don't show in the new one.
 */
class AdvertisementDataHelper {
    companion object {
        private val advertisements = HashMap<AdvertisementKind, List<Any>>()

        fun clearAdvertisements(kind: AdvertisementKind) {
            synchronized(advertisements) { advertisements.remove(kind) }
        }
    }
}
