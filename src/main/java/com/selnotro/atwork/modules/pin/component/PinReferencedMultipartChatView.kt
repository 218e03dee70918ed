/*
 * Shows a pinned reply that quotes a merged multipart message: a title, the multipart header and
 * summary lines, and the reply text. The single-argument constructor inflates the layout and
 * creates a MultipartChatPresenter2 with this view as its TitleSubtitleHolder. That holder exposes
 * multipartTitleView as the header and multipartContentView as the footer. setData stores the
 * reference and the session, binds the quoted MultipartChatMessage through the presenter and fills
 * the remaining text. Tapping the content block builds a MultiPartDetailActivity intent from the
 * stored message and session, then starts it.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.chat.pin.PinMessageHelper
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity
import com.selnotro.atwork.modules.chat.component.chat.presenter.MultipartChatPresenter2
import com.selnotro.atwork.modules.chat.component.chat.viewholder.TitleSubtitleHolder
import com.selnotro.atwork.oct.R

class PinReferencedMultipartChatView : RelativeLayout, TitleSubtitleHolder {

    private var titleView: TextView? = null
    private var multipartTitleView: TextView? = null
    private var multipartContentView: TextView? = null
    private var replyView: TextView? = null
    private var contentLayout: LinearLayout? = null
    private var context: Context

    private var referenceMessage: ReferenceMessage? = null
    /**
     * This field is kept only so the click handler can pass it to the detail screen, and it is
     * null until setData runs.
     */
    private var session: Session? = null

    private var presenter: MultipartChatPresenter2? = null

    constructor(context: Context) : super(context) {
        this.context = context
        initView()
        bindListeners()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.context = context
    }

    private fun initView(){
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_pin_referenced_multipart_chat, this).apply {
            titleView = findViewById(R.id.tv_title)
            multipartTitleView = findViewById(R.id.tv_multipart_title)
            multipartContentView = findViewById(R.id.tv_multipart_content)
            replyView = findViewById(R.id.tv_reply)
            contentLayout = findViewById(R.id.ll_chat_content)
            presenter = MultipartChatPresenter2(this@PinReferencedMultipartChatView)
        }
    }
    private fun bindListeners() {
        contentLayout?.setOnClickListener {
            // This throws if tapped before setData, because of the !!, or if the stored reference
            // does not hold a MultipartChatMessage.
            val intent = MultiPartDetailActivity.buildIntent(context, referenceMessage!!.referencingMessage as MultipartChatMessage, "", session)
            context.startActivity(intent)
        }
    }

    override fun getHeaderView(): TextView {
        return multipartTitleView!!
    }

    override fun getFooterView(): TextView {
        return multipartContentView!!
    }

    fun setData(message: ReferenceMessage, session:Session) {
        referenceMessage = message
        this.session = session
        // The cast fails for any referenced message that is not a MultipartChatMessage, so callers
        // must send only multipart references here.
        presenter?.bindMessage(message.referencingMessage as MultipartChatMessage)
        replyView?.text = message.reply
        PinMessageHelper.showReferenceName(titleView!!, message)
    }
}
