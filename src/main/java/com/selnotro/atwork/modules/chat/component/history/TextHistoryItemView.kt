/*
 * Shows one text message in the history list. The base class sets the delivery time, then the
 * message text goes into tvContent. A message of any other type leaves tvContent unchanged.
 */
package com.selnotro.atwork.modules.chat.component.history

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.oct.R

class TextHistoryItemView : BasicHistoryItemView {

    /**
     * This is called from the base constructors, before this class's own initializers run, and it
     * attaches the layout to this view as its parent.
     */
    override fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.item_message_hsitory_text_view, this)
    }

    override fun bindMessage(message: ChatPostMessage) {
        super.bindMessage(message)
        if (message is TextChatMessage) {
            findViewById<TextView>(com.selnotro.atwork.R.id.tvContent).text = message.text
        }
    }

    override fun getTimeView(): TextView {
        return findViewById<TextView>(com.selnotro.atwork.R.id.tvTime)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
