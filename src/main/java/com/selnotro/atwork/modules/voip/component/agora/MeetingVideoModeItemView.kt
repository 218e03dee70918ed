package com.selnotro.atwork.modules.voip.component.agora

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingMember

/**
 * One member's video in the call screen's row of small videos: the member's name over the
 * picture, or over a dark ground while the member shows no video.
 */
open class MeetingVideoModeItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val nameView = TextView(context)

    /** The member shown, null before bindMember. */
    var member: VoipMeetingMember? = null
        private set

    init {
        nameView.setTextColor(Color.WHITE)
        addView(nameView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START))
        if (null == attrs) {
            layoutParams = LayoutParams(dp(90), dp(120))
        }
    }

    fun bindMember(member: VoipMeetingMember?) {
        this.member = member
    }

    /** Shows the bound member's name, and whether the member's video is on. */
    fun refreshVideo() {
        nameView.text = member?.name ?: member?.nickname ?: ""
        setBackgroundColor(if (true == member?.videoShown) VIDEO_ON else VIDEO_OFF)
    }

    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

    companion object {
        private val VIDEO_ON = Color.parseColor("#37474F")
        private val VIDEO_OFF = Color.parseColor("#111111")
    }
}
