/*
 * Saves and reads a pin refresh time per session as a long, in the preferences file named by
 * getSpName for the context. Each session gets its own key, so sessions never overwrite each
 * other.
 */
package com.selnotro.atwork.infrastructure.shared

import android.content.Context
import com.selnotro.atwork.infrastructure.utils.SharedPrefUtils

object PinRefreshStore : PersonalShareInfo() {

    /**
     * Returns -1 when no time has been saved for this session.
     */
    @JvmStatic
    fun getPinRefreshTime(context: Context, sessionId: String) = SharedPrefUtils.getLong(
        context,
        getSpName(context),
        buildPinRefreshKey(sessionId),
        -1L
    )


    private fun buildPinRefreshKey(sessionId: String) = "SP_KEY_PIN_REFRESH_TIME_$sessionId"

    @JvmStatic
    fun setPinRefreshTime(context: Context, sessionId: String, time: Long) {
        SharedPrefUtils.putLong(context, getSpName(context), buildPinRefreshKey(sessionId), time)
    }
}
