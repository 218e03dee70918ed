package com.selnotro.atwork.modules.voip.component.agora

import android.content.Context
import android.util.AttributeSet

/** The call screen's big video: the member in focus, this device's user at first. */
class MeetingVideoModeMainBigView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MeetingVideoModeItemView(context, attrs)
