/*
 * Runs as an Android service that is both started and bound. It keeps a foreground notification up
 * and listens for headset, Bluetooth and SCO audio changes through one AudioDeviceAndroid
 * receiver. The receiver is registered on the first start command and removed in onDestroy, with
 * registeredAudioReceiver guarding both so each happens once. When the app's task is swiped away,
 * the current meeting call is ended and the stored meeting-id keys for the active version are
 * cleared.
 */
package com.talnolin.cloundlink.service

import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.IBinder
import com.huawei.AudioDeviceAndroid
import com.talnolin.cloundlink.manager.CloudLinkNotifier
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState as MeetingController
import com.talnolin.cloundlink.utils.AppLogger
import com.talnolin.cloundlink.utils.CommonUtils2
import com.talnolin.cloundlink.utils.EncryptedSPTool

class CloudLinkService : Service() {

    companion object {
        private val callController by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CloudLinkService()
        }
    }

    /**
     * Guards against registering twice and against unregistering a receiver that was never
     * registered; unregisterReceiver throws IllegalArgumentException in that case.
     */
    private var registeredAudioReceiver = false
    /**
     * One lazy instance is shared because unregisterReceiver must get the same object that
     * registerReceiver got.
     */
    private val audioDeviceAndroid: AudioDeviceAndroid by lazy { AudioDeviceAndroid() }
    private val cloudLinkNotifier by lazy { CloudLinkNotifier(this) }

    //注册监听
    private fun registerAudioDeviceAndroid() {
        AppLogger.logTagged("HWCloudLink",
            "registerAudioDeviceAndroid: " + packageName
        )
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.media.SCO_AUDIO_STATE_CHANGED")
        intentFilter.addAction("android.bluetooth.headset.action.STATE_CHANGED")
        intentFilter.addAction("android.media.AUDIO_BECOMING_NOISY")
        intentFilter.addAction("android.intent.action.HEADSET_PLUG")
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED")
        intentFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")
        intentFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED")
        intentFilter.addAction("android.media.SCO_AUDIO_STATE_CHANGED")
        intentFilter.addAction("android.media.ACTION_SCO_AUDIO_STATE_UPDATED")
        registerReceiver(audioDeviceAndroid, intentFilter)
        registeredAudioReceiver = true
    }

    //解除注册监听
    private fun unRegisterAudioDeviceAndroid() {
        AppLogger.logTagged("HWCloudLink",
            "unRegisterAudioDeviceAndroid: "
        )
        unregisterReceiver(audioDeviceAndroid)
        registeredAudioReceiver = false
    }

    override fun onBind(intent: Intent?): IBinder? {
        AppLogger.logTagged("HWCloudLink",
            "CloudLinkService onBind: "
        )
        // Each bind gets a fresh LocalBinder, which exposes no methods, so clients learn only that
        // the service is bound.
        return LocalBinder()
    }

    override fun onCreate() {
        AppLogger.logTagged("HWCloudLink",
            "CloudLinkService onCreate: "
        )
        // Reset here because a recreated service object starts with no receiver registered.
        registeredAudioReceiver = false
        super.onCreate()
        cloudLinkNotifier.showForegroundNotification()
    }

    override fun onDestroy() {
        AppLogger.logTagged("HWCloudLink",
            "CloudLinkService onDestroy: "
        )
        cloudLinkNotifier.cancelForegroundNotification()
        if (registeredAudioReceiver) {
            unRegisterAudioDeviceAndroid()
        }
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AppLogger.logTagged("HWCloudLink",
            "CloudLinkService onStartCommand: "
        )
        if (!registeredAudioReceiver) {
            // 注册连接服务检测
            registerAudioDeviceAndroid()
        }
        // A nonzero flags value means START_FLAG_REDELIVERY or START_FLAG_RETRY is set, which
        // happens when the system restarts the service after its process died.
        if (flags > 0) {
            AppLogger.logTagged("HWCloudLink",
                "onStartCommand: 应用异常退出 Service重启"
            )
        }
        // Called on every start command as well as in onCreate, so the notification is shown again
        // whenever the service is started.
        cloudLinkNotifier.showForegroundNotification()
        // If the process is killed, the system recreates the service and redelivers the last
        // intent, which is what produces the nonzero flags checked above.
        return START_REDELIVER_INTENT
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        // endCall is only reached when a call exists; otherwise endCall stays null and is logged
        // as such.
        val tsdkCall = MeetingController.getInstance().call
        val endCall = tsdkCall?.endCall()
        // Only the keys for the active version are cleared; version 2 also drops the initiate_vmr
        // flag.
        if (CommonUtils2.isVersion3()) {
            EncryptedSPTool.remove("is_vmr_3.0_id")
        } else {
            EncryptedSPTool.remove("is_vmr_2.0_id")
            EncryptedSPTool.remove("initiate_vmr")
        }
        AppLogger.logTagged("TAG", "onTaskRemoved: $endCall")
        super.onTaskRemoved(rootIntent)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        AppLogger.logTagged("HWCloudLink",
            "CloudLinkService onUnbind: "
        )

        return super.onUnbind(intent)
    }

    open class LocalBinder : Binder()

}
