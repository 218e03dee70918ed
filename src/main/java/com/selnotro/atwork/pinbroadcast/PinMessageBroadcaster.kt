/*
 * Sends a pinned-message payload through the in-process LocalBroadcastManager. It uses the action
 * PIN_MESSAGE_RECEIVED and puts the data under ChatDetailFragment's EXTRA_NEW_PIN_MESSAGE key, so
 * only receivers registered for that action in this app get it.
 */
package com.selnotro.atwork.pinbroadcast

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.w6s.AppContextHolder

/**
 * 置顶消息广播分发工具。
 */
object PinMessageBroadcaster {

    @JvmStatic
    fun broadcastPinMessage(pinMessageData: PinMessageData) {
        val intent = Intent("PIN_MESSAGE_RECEIVED")
        intent.putExtra(ChatDetailFragment.EXTRA_NEW_PIN_MESSAGE, pinMessageData)
        val broadcastManager = LocalBroadcastManager.getInstance(AppContextHolder.getContext())
        broadcastManager.sendBroadcast(intent)
    }
}
