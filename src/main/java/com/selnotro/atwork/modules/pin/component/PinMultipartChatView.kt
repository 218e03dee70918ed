/*
 * Shows a pinned multipart chat message as a small card, with a title built from the message by
 * MultipartMessageHelper and text taken from its mContent. The constructor inflates the layout and
 * attaches the click listener once. setData then stores the message and session, which a later tap
 * on the content area passes to MultiPartDetailActivity.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.audio.voice.recorder.MultipartMessageHelper
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity
import com.selnotro.atwork.oct.R

class PinMultipartChatView: RelativeLayout {

    /**
     * Both stay null until setData runs, so a tap before then does nothing because of the
     * null-safe call in the listener.
     */
    private var message: MultipartChatMessage? = null
    private var session: Session? = null
    private lateinit var tvTitle: TextView
    private lateinit var tvContent: TextView
    private lateinit var llMultipartContent: LinearLayout

    constructor(context: Context): super(context) {
        initViews()
        initListener()
    }

    private fun initViews() {
        val inflater = this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with this view as the root attaches the layout to it, so rootView is this view
        // and the lookups below search its new children.
        val rootView = inflater.inflate(R.layout.view_pin_multipart_chat, this)

        llMultipartContent = rootView.findViewById(R.id.ll_chat_left_content)
        tvTitle = rootView.findViewById(R.id.tv_multipart_title)
        tvContent = rootView.findViewById(R.id.tv_multipart_content)
    }

    private fun initListener() {
        llMultipartContent.setOnClickListener {
            message?.run {  context.startActivity(MultiPartDetailActivity.getIntent(context, this, "", session)) }
        }
    }

    fun setData(message: MultipartChatMessage, session: Session) {
        this.message = message
        this.session = session
        tvTitle.text = MultipartMessageHelper.buildTitle(message)
        tvContent.text = message.mContent
    }
}
