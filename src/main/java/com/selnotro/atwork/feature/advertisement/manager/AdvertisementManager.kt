package com.selnotro.atwork.feature.advertisement.manager

import android.content.Context

/**
 * Keeps whose and which organisation's advertisements are to be shown. The ad server is not part
 * of this build, so nothing is fetched.
 */
class AdvertisementManager private constructor() {

    @Volatile
    var preparedUserId: String? = null
        private set

    private val refreshedOrgs = LinkedHashSet<String>()

    /** Called at startup for a logged-in user. */
    fun prepare(context: Context, loginUserId: String) {
        preparedUserId = loginUserId
    }

    /** Called when an organisation's settings change. */
    fun refreshAdvertisements(context: Context, orgId: String) {
        synchronized(refreshedOrgs) { refreshedOrgs.add(orgId) }
    }

    companion object {
        private val instance = AdvertisementManager()

        @JvmStatic
        fun getInstance(): AdvertisementManager = instance
    }
}
