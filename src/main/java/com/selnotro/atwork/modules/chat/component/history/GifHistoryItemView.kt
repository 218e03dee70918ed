/*
 * Shows one image message in the history list using the GIF layout. The base class sets the
 * delivery time, then the message is handed to ChatImageHelper along with the main image view and
 * a separate tag image view. Any other message type only gets its time updated.
 */
package com.selnotro.atwork.modules.chat.component.history

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.ChatImageHelper

class GifHistoryItemView : BasicHistoryItemView {

    override fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.item_message_hsitory_gif_view, this)
    }

    override fun bindMessage(message: ChatPostMessage) {
        super.bindMessage(message)
        if (message is ImageChatMessage) {
            // Both image views are looked up on every bind, and all the loading, including any
            // progress display, is left to loadImageWithProgress.
            ChatImageHelper.loadImageWithProgress(context, findViewById<ImageView>(com.selnotro.atwork.R.id.ivGif), findViewById<ImageView>(com.selnotro.atwork.R.id.ivTagGif), message)
        }
    }

    override fun getTimeView(): TextView {
        return findViewById<TextView>(com.selnotro.atwork.R.id.tvTime)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
