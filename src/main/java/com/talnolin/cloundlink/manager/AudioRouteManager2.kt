/*
 * Chooses and applies a call's audio route through the TsdkManager call manager, using one
 * instance that is created lazily under a lock. applyRoute is the entry point: it either reapplies
 * userSettingAudioRoute or lets selectRoute pick a route from the call state. Both paths end in
 * setAudioRoute, whose Boolean only tells whether a TsdkManager instance existed.
 * getRouteFromCallState turns CallSessionManager's integer route into the SDK enum.
 */
package com.talnolin.cloundlink.manager

import com.huawei.ecterminalsdk.base.TsdkMobileAuidoRoute
import com.huawei.ecterminalsdk.models.TsdkManager
import com.talnolin.cloundlink.modulev2.session.CallSessionManager as CallMgrV2
import com.talnolin.cloundlink.utils.AppLogger

open class AudioRouteManager2 {

    companion object {
        private val instance: Lazy<AudioRouteManager2> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AudioRouteManager2() }

        fun getInstance(): AudioRouteManager2 {
            return instance.value
        }
    }

    var bluetoothConnected: Boolean = false
    var wiredHeadsetConnected: Boolean = false
    var loudspeakerOn: Boolean = false
    lateinit var userSettingAudioRoute: TsdkMobileAuidoRoute

    var autoRouteEnabled = true
    /**
     * Evaluated once at construction, while both flags are still false, so it starts false and
     * does not follow later changes to them.
     */
    var routeUpdatePending = wiredHeadsetConnected or bluetoothConnected
    var forcedRoute = false
    var video = false
    private val initialRoute = TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_DEFAULT
    private val fallbackRoute = TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_LOUDSPEAKER

    /**
     * 根据当前通话状态获取音频路由
     */
    fun getRouteFromCallState(): TsdkMobileAuidoRoute {
        val sessionManager = CallMgrV2.getInstance()
        // Codes 0 to 4 map to default, loudspeaker, bluetooth, earpiece and headset. Any other
        // code, e.g. 7, falls back to default.
        return when (sessionManager.currentAudioRoute) {
            0 -> TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_DEFAULT
            1 -> TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_LOUDSPEAKER
            2 -> TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_BLUETOOTH
            3 -> TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_EARPIECE
            4 -> TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_HEADSET
            else -> TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_DEFAULT
        }
    }

    /**
     * 设置音频路由
     */
    fun setAudioRoute(audioSwitch: TsdkMobileAuidoRoute):Boolean {
        AppLogger.logWithLocation("SwitchAudioRouteManager setAudioRoute = $audioSwitch")
        // Returns false without touching the SDK when there is no TsdkManager instance. Otherwise
        // the route is passed on and true is returned without checking the SDK's own result.
        if (TsdkManager.getInstance() ==null) {
            AppLogger.logWithLocation("切换声音路由失败")
            return false
        }
        AppLogger.logWithLocation("切换声音路由成功+$audioSwitch")
        val tsdkManager = TsdkManager.getInstance()
        val callManager = tsdkManager.callManager
        callManager.setMobileAudioRoute(audioSwitch)
        return true
    }

    /**
     * 更新和设置音频路由状态
     */
    fun applyRoute(
        isCallActivity: Boolean, isOutgoingCall: Boolean, isCurrentMediaModeActive: Boolean
    ): Boolean {
        // userSettingAudioRoute is lateinit, so this branch throws
        // UninitializedPropertyAccessException if it was never assigned.
        return if (isCurrentMediaModeActive) {
            getInstance().setAudioRoute(getInstance().userSettingAudioRoute)
        } else {
            val currentRoute = selectRoute(isCallActivity, isOutgoingCall)
            currentRoute
        }
    }

    /**
     * 按优先级选择并设置音频路由
     */
    private fun selectRoute(isCallActivity: Boolean, isOutgoingCall: Boolean) : Boolean{
        // forcedRoute records whether the last selection was for an outgoing call. isCallActivity
        // takes priority over isOutgoingCall: (false, true) gives loudspeaker, while (true, true)
        // and (false, false) both give default.
        forcedRoute = isOutgoingCall
        return when {
            isCallActivity -> setAudioRoute(initialRoute)
            isOutgoingCall -> setAudioRoute(fallbackRoute)
            else -> setAudioRoute(initialRoute)
        }
    }

}
