package com.selnotro.atwork.modules.chat.component.multipart

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.utils.DateTimeFormatUtil
import com.selnotro.atwork.oct.R

/**
 * One message of a merged chat history (multipart message) in its detail list: who sent it, when,
 * and below them the content, which the subclass puts into [contentLayout].
 */
abstract class MultipartMessageDetailBasicView<T : ChatPostMessage>(context: Context) : LinearLayout(context) {

    protected val nameView: TextView
    protected val timeView: TextView
    protected val contentLayout: FrameLayout

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.component_multipart_message_detail_item, this)
        nameView = findViewById(R.id.tv_name)
        timeView = findViewById(R.id.tv_time)
        contentLayout = findViewById(R.id.fl_content)
    }

    /** The name is the one the multipart was built with (in the discussion first). */
    open fun bind(message: T) {
        nameView.text = message.mMyNameInDiscussion.takeUnless { it.isNullOrEmpty() } ?: message.mMyName ?: ""
        timeView.text = DateTimeFormatUtil.formatDateOrTime(context, message.deliveryTime)
    }
}
