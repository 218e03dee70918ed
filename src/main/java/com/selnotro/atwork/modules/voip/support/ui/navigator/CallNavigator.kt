package com.selnotro.atwork.modules.voip.support.ui.navigator

/**
 * Takes the device along with the call screen's steps: ringing while a call waits for an answer.
 */
interface CallNavigator {

    /** The call screen opened a new call. */
    fun onCallInit()
}
