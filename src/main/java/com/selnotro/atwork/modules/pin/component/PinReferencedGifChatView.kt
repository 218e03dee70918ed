/*
 * Shows a pinned reply that quotes a GIF message: a title naming the quoted message, the GIF with
 * a tag icon, and the reply text. The single-argument constructor inflates the layout, caches the
 * child views and creates a GifChatPresenter that receives this view as its IconPairHolder.
 * Through that holder, getLeftIcon returns the GIF view and getRightIcon returns the tag icon.
 * setData stores the reference, hands the quoted ImageChatMessage to the presenter and fills the
 * text views. Tapping the GIF opens the image viewer for the message from the last setData call.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.chat.pin.PinMessageHelper
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.chat.presenter.GifChatPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.IconPairHolder
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.oct.R

class PinReferencedGifChatView : RelativeLayout, IconPairHolder {

    private var titleView: TextView? = null
    private var contentView: ImageView? = null
    private var tagView: ImageView? = null
    private var replyView: TextView? = null
    private var context: Context

    private var referenceMessage: ReferenceMessage? = null

    private var presenter: GifChatPresenter? = null

    constructor(context: Context) : super(context) {
        this.context = context
        // initView has to run before bindListeners, because the listener is attached to
        // contentView, which only initView assigns.
        initView()
        bindListeners()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.context = context
    }

    private fun initView(){
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_pin_referenced_gif_chat, this).apply {
            titleView = findViewById(R.id.tv_title)
            contentView = findViewById(R.id.giv_content)
            tagView = findViewById(R.id.iv_tag_gif)
            replyView = findViewById(R.id.tv_reply)

            presenter = GifChatPresenter(this@PinReferencedGifChatView)
        }
    }

    private fun bindListeners() {
        // The handler reads referenceMessage with !!, so a tap before setData throws instead of
        // opening the viewer.
        contentView!!.setOnClickListener {
            ImageSwitchInChatActivity.showImage(context, referenceMessage!!.referencingMessage, null)
        }
    }

    override fun getLeftIcon(): ImageView {
        return contentView!!
    }

    override fun getRightIcon(): ImageView {
        return tagView!!
    }

    fun setData(message: ReferenceMessage) {
        referenceMessage = message
        // The as cast throws when the quoted message is not an ImageChatMessage, including when it
        // is null.
        presenter?.bindMessage(message.referencingMessage as ImageChatMessage)
        replyView?.text = message.reply
        PinMessageHelper.showReferenceName(titleView!!, message)
    }
}
