package com.selnotro.atwork.manager.voip.meeting

import android.content.Context
import com.selnotro.atwork.infrastructure.support.AtworkConfig

/**
 * The state of voice meetings (VoIP) on this device.
 */
object VoipMeetingManager {

    /** Whether voice meetings are part of this build. */
    @JvmStatic
    fun isVoipEnabled(context: Context): Boolean = AtworkConfig.VOIP_ENABLED
}
