/*
 * Base class for offline message pulls: subclasses call finishOfflinePull when a pull ends. It
 * stops the receiving state, notifies ChatMessageHelper and sends a local broadcast so that
 * listeners refresh their data.
 */
package com.selnotro.atwork.manager.offline

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.audio.voice.recorder.ChatMessageHelper
import com.selnotro.atwork.manager.ReceivingStateManager
import com.w6s.AppContextHolder

abstract class OfflinePullBase {

    protected fun finishOfflinePull(context: Context) {
        ReceivingStateManager.getInstance().stopReceiving(context, 2)
        ChatMessageHelper.onOfflinePullFinished()

        //离线消息刷新，推送刷新数据
        LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).sendBroadcast(Intent("ACTION_END_PULL_OFFLINE_MESSAGES"))
    }

    companion object

}
