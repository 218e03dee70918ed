/*
 * Shows one file-transfer message in the history list. After the base class sets the delivery
 * time, the icon is chosen from the message and the file name is shown as the title. Any other
 * message type only gets its time updated.
 */
package com.selnotro.atwork.modules.chat.component.history

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.oct.R
import fileicons.DocFileIcons

class FileHistoryItemView : BasicHistoryItemView {

    override fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.item_message_hsitory_file_view, this)
    }

    override fun bindMessage(message: ChatPostMessage) {
        super.bindMessage(message)
        if (message is FileTransferChatMessage) {
            // DocFileIcons maps the message to a drawable resource id, which is set at once with
            // no asynchronous loading.
            findViewById<ImageView>(com.selnotro.atwork.R.id.ivCover).setImageResource(DocFileIcons.getIconRes(message))
            findViewById<TextView>(com.selnotro.atwork.R.id.tvTitle).text = message.name
        }
    }

    override fun getTimeView(): TextView {
        return findViewById<TextView>(com.selnotro.atwork.R.id.tvTime)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
