/*
 * Sends local broadcasts that ask app views to refresh, using three action strings for heavy,
 * medium and light refreshes. Light refreshes carry the app id under "DATA_REFRESH_APP".
 * updateDownloadProgress writes progress into AppDownloadManager's downloading entries and sends a
 * light refresh for each matching entry.
 */
package com.selnotro.atwork.app.refresh

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.app.manager.AppDownloadManager
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.utils.ClickUtils
import com.w6s.AppContext

object AppRefreshBroadcaster {

    @JvmStatic
    fun sendHeavyRefresh() {
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(Intent("ACTION_REFRESH_APP_HEAVILY"))
    }

    @JvmStatic
    fun sendMediumRefresh() {
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(Intent("ACTION_REFRESH_APP_MEDIALLY"))
    }

    @JvmStatic
    fun sendLightRefresh(appId: String?) {
        val updateDownloadIntent = Intent("ACTION_REFRESH_APP_LIGHTLY")
        updateDownloadIntent.putExtra("DATA_REFRESH_APP", appId)
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(updateDownloadIntent)
    }

    @JvmStatic
    fun updateDownloadProgress(progress: Double, appBundle: AppBundles) {
        // A throttled update still goes through once the progress reaches the default progress
        if ((ClickUtils.isFastClick("refreshLightAppProgressUI", 500L) && AppDownloadManager.defaultProgress > progress) || AppDownloadManager.downloadingEntries.size <= 0) {
            // Also returns whenever nothing is downloading. Otherwise a call within 500 ms of the
            // last one is dropped only while progress is below defaultProgress.
            return
        }

        // Iterates a snapshot of the entries. Entries match when their appId equals the bundle's
        // bundleId, and each match sends its own broadcast.
        for (entry in AppDownloadManager.downloadingEntries.toList()) {
            if (entry.appId == appBundle.bundleId) {
                entry.progress = progress
                sendLightRefresh(appBundle.bundleId)
            }
        }
    }
}
