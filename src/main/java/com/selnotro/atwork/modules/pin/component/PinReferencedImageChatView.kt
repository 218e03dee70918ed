/*
 * Shows a pinned reply that quotes an image message: a title, the quoted picture and the reply
 * text. The single-argument constructor inflates the layout, caches the child views and builds an
 * ImageChatPresenter with this view as its ImageHolder. Through that holder, getImageView returns
 * the picture view. setData binds the quoted ImageChatMessage through that presenter and fills the
 * title and reply. Tapping the picture opens the image viewer for the most recently bound message.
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
import com.selnotro.atwork.modules.chat.component.chat.presenter.ImageChatPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.ImageHolder
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.oct.R

class PinReferencedImageChatView : RelativeLayout, ImageHolder {

    private var titleView: TextView? = null
    private var contentView: ImageView? = null
    private var replyView: TextView? = null
    private var context: Context

    private var referenceMessage: ReferenceMessage? = null

    private var presenter: ImageChatPresenter? = null

    constructor(context: Context) : super(context) {
        this.context = context
        // The order matters because bindListeners reaches contentView, which stays null until
        // initView has inflated the layout.
        initView()
        bindListeners()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.context = context
    }

    private fun initView(){
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_pin_referenced_image_chat, this).apply {
            titleView = findViewById(R.id.tv_title)
            contentView = findViewById(R.id.iv_content)
            replyView = findViewById(R.id.tv_reply)

            presenter =
                ImageChatPresenter(this@PinReferencedImageChatView)
        }
    }

    private fun bindListeners() {
        contentView?.setOnClickListener {
            // The safe call means a tap before setData passes null as the message rather than
            // throwing, unlike the GIF variant.
            ImageSwitchInChatActivity.showImage(context, referenceMessage?.referencingMessage, null)
        }
    }


    override fun getImageView(): ImageView {
        return contentView!!
    }

    fun setData(message: ReferenceMessage, ) {
        referenceMessage = message
        // The as cast throws when the referenced message is of any other type.
        presenter?.bindMessage(message.referencingMessage as ImageChatMessage)
        replyView?.text = message.reply
        PinMessageHelper.showReferenceName(titleView!!, message)
    }
}
