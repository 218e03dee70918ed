/*
 * Shows one image message in the history list. The base class sets the delivery time, then
 * ChatImageHelper loads the picture for the message into ivImage. A message of any other type
 * leaves ivImage showing whatever it showed before.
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

class ImageHistoryItemView : BasicHistoryItemView {

    override fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.item_message_hsitory_image_view, this)
    }

    override fun bindMessage(message: ChatPostMessage) {
        super.bindMessage(message)
        if (message is ImageChatMessage) {
            // The helper gets the whole message rather than a URL, so it picks the image source.
            ChatImageHelper.loadImage(message, findViewById<ImageView>(com.selnotro.atwork.R.id.ivImage))
        }
    }

    override fun getTimeView(): TextView {
        return findViewById<TextView>(com.selnotro.atwork.R.id.tvTime)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
