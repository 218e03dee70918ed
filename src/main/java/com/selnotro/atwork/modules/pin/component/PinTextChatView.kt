/*
 * Shows the text of a pinned text message in a single TextView, which only the one-argument
 * constructor inflates.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.oct.R

class PinTextChatView : RelativeLayout {

    private lateinit var context: Context

    private var contentView : TextView? = null

    constructor(context: Context) : super(context) {
        this.context = context

        initView()
        initListener()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.context = context
    }

    private fun initView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_pin_text_chat, this)
        contentView = view.findViewById(R.id.chat_text_content)
    }

    /**
     * The null-safe access makes this a no-op when the layout was never inflated (the attrs
     * constructor); otherwise the message text replaces any earlier text.
     */
    fun setData(message: TextChatMessage) {
        contentView?.let {
            it.text = message.text
        }
    }

    private fun initListener() {}

}
