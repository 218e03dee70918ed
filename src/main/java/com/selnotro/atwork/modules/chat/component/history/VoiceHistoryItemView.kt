/*
 * Shows one voice message in the history list. The base class sets the delivery time, then tvVoice
 * shows the duration followed by a double-quote mark. A play or stop icon is chosen from the
 * message's playing flag. Any other message type only gets its time updated.
 */
package com.selnotro.atwork.modules.chat.component.history

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.oct.R

class VoiceHistoryItemView : BasicHistoryItemView {

    override fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.item_message_hsitory_voice_view, this)
    }

    override fun bindMessage(message: ChatPostMessage) {
        super.bindMessage(message)
        if (message is VoiceChatMessage) {
            // The duration is printed unchanged with a trailing quote, so a duration of 12 appears
            // as 12".
            findViewById<TextView>(com.selnotro.atwork.R.id.tvVoice).text = message.duration.toString() + "\""
            // Both branches set the drawable, so rebinding with playing false swaps a stop icon
            // back to play. The icon goes in the left slot, with the top, right and bottom slots
            // cleared.
            if (message.playing) {
                findViewById<TextView>(com.selnotro.atwork.R.id.tvVoice).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_history_item_voice_stop), null, null, null)
            } else {
                findViewById<TextView>(com.selnotro.atwork.R.id.tvVoice).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_history_item_voice_play), null, null, null)

            }
        }
    }

    override fun getTimeView(): TextView {
        return findViewById<TextView>(com.selnotro.atwork.R.id.tvTime)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
