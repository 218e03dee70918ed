package com.selnotro.atwork.modules.voip.support.call.contract

import com.selnotro.atwork.infrastructure.model.voip.CallState

/**
 * The call screen, as the running call tells it what changed.
 */
interface CallEventListener {

    /** The members' names or avatars changed. */
    fun refreshUserInfo()

    fun onCallStateChanged(callState: CallState)

    /** The call's time, in seconds, while talking. */
    fun onTimeUpdate(time: Long)

    /** Keys typed into the call (a dial pad); null clears them. */
    fun onInputChanged(data: String?)
}
