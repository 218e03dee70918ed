/*
 * Routes a location request to the Google or AMAP client according to the request's source string.
 * locate compares that string with each enum constant's toString form, and any other value drops
 * the request without calling the listener. Both paths use the application context from
 * AppContextHolder rather than a caller's, and pass null as the third argument. The Google path
 * also converts the request's interval from seconds to milliseconds first.
 */
package com.selnotro.atwork.location.request

import android.content.Context
import com.velbevan.workplus.amap.AmapLocationClient
import com.selnotro.atwork.infrastructure.model.location.GetLocationRequest
import com.selnotro.atwork.infrastructure.plugin.map.location.LocationInfoReceiver
import com.selnotro.atwork.map.location.GoogleMapLocationManager
import com.w6s.AppContextHolder
import common.thread.pool.AppExecutors

/**
 * 高德地图获取当前位置
 * @param finalGetLocationRequest 定位的相关参数
 */
fun requestAmapLocation(
    finalGetLocationRequest: GetLocationRequest,
    getLocationListener: LocationInfoReceiver
) {
    // The whole request object is passed through, so AMAP reads its own options from it, unlike
    // the Google path.
    AmapLocationClient.getInstance().requestLocation(AppContextHolder.getContext(), finalGetLocationRequest, null, getLocationListener)
}

/**
 * 谷歌地图获取当前位置, 间隔以秒为单位
 */
private fun requestGoogleLocation(finalGetLocationRequest: GetLocationRequest, getLocationListener: LocationInfoReceiver) {
    AppExecutors.getInstance()
    val googleLocationManager = GoogleMapLocationManager.getInstance()
    val context: Context = AppContextHolder.getContext()
    // The request holds seconds and the Google manager is given milliseconds, e.g. an interval of
    // 5 becomes 5000; 0 stays 0.
    val interval = finalGetLocationRequest.interval * 1000

    googleLocationManager.requestLocation(context, interval, null, getLocationListener)
}

/**
 * A source other than the two constants returns here, so the listener is never called for that
 * request.
 */
fun locate(getLocationRequest: GetLocationRequest, getLocationListener: LocationInfoReceiver) {
    val source = getLocationRequest.source

    when {
        source == GetLocationRequest.Source.GOOGLE.toString() -> {
            requestGoogleLocation(getLocationRequest, getLocationListener)
        }
        source == GetLocationRequest.Source.AMAP.toString() -> {
            requestAmapLocation(getLocationRequest, getLocationListener)
        }
        else -> return
    }
}
