package com.selnotro.atwork.modules.voip.support.call.contract

/**
 * What the call screen asks of the running call.
 */
interface CallControl {

    /** The one called takes the call. */
    fun onAccept()

    /** Talking begins: the call's time counts from here. */
    fun onStart()

    /** The one calling gives up before an answer. */
    fun cancel()

    /** The one called turns the call down. */
    fun reject()

    /** Either side ends a connected call; reason is the engine's code (-1: the user). */
    fun hangUp(reason: Int)
}
