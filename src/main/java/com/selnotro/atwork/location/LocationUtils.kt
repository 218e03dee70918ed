/*
 * Fetches one device position through the AMAP client and stores it as the app's last known
 * location, recording when the answer arrived. requestAndSaveLocation returns silently if either
 * the fine or the coarse location permission is missing. Otherwise it asks for an AMAP-sourced fix
 * and hands a receiver to the client. That receiver stamps the reply time through
 * setLastLocationTime first, then copies the coordinates and address fields into AppSettings only
 * when the reply reports success.
 */
package com.selnotro.atwork.location

import android.content.Context
import com.velbevan.workplus.amap.AmapLocationClient
import com.selnotro.atwork.infrastructure.model.location.GetLocationInfo
import com.selnotro.atwork.infrastructure.model.location.GetLocationRequest
import com.selnotro.atwork.infrastructure.model.location.LocationData
import com.selnotro.atwork.infrastructure.permission.PermissionManager
import com.selnotro.atwork.infrastructure.plugin.map.location.LocationInfoReceiver
import com.selnotro.atwork.infrastructure.shared.AppSettings

object LocationUtils {

    /**
     * 最后定位的时间
     */
    private var lastLocationTime: Long = -1L

    /**
     * 记录最后定位的时间
     */
    @JvmStatic
    fun setLastLocationTime(time: Long) {
        lastLocationTime = time
    }

    /**
     * 获取当前位置信息,并将位置信息记录在AppSettings中
     */
    @JvmStatic
    fun requestAndSaveLocation(context: Context) {
        // Both permissions must be held; a missing one ends the call before any request, so no
        // callback runs and nothing is saved.
        if (!PermissionManager.getInstance().hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
            return
        }
        if (!PermissionManager.getInstance().hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")) {
            return
        }
        AmapLocationClient.getInstance().requestLocation(context, GetLocationRequest.newInstance().setSource(GetLocationRequest.Source.AMAP.toString()), null, object : LocationInfoReceiver {
            override fun onLocationReceived(getLocationResponse: GetLocationInfo) {
                // The time is stamped on every reply, successful or not, so it marks the last
                // answer received rather than the last good fix.
                setLastLocationTime(System.currentTimeMillis())
                if(getLocationResponse.isSuccess){
                    val locationData = LocationData(
                        getLocationResponse.latitude,
                        getLocationResponse.longitude,
                        getLocationResponse.address,
                        getLocationResponse.streetAddress,
                        getLocationResponse.city
                    )
                    // Only a successful reply overwrites the stored location; a failed one leaves
                    // the previous value in AppSettings.
                    AppSettings.setLastLocation(context, locationData)
                }
            }

        })
    }
}
