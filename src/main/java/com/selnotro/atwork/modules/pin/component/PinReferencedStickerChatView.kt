/*
 * Shows a pinned reference whose quoted message is a sticker, with the reply text and a title
 * line. As an AnchorImageHolder, the view gives StickerChatPresenter its sticker image view.
 * setData binds the referenced StickerChatMessage before setting the reply and title. Tapping the
 * sticker opens StickerViewActivity for that message. The single-argument constructor is the one
 * that inflates the layout, creates the presenter and installs the listener.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevan.workplus.module.sticker.activity.StickerViewActivity
import com.selnotro.atwork.chat.pin.PinMessageHelper
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.chat.presenter.StickerChatPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.AnchorImageHolder
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.AtworkBaseActivity

class PinReferencedStickerChatView: RelativeLayout, AnchorImageHolder {
    private lateinit var viewContext: Context

    private var referenceMessage: ReferenceMessage?= null
    private var titleView: TextView? = null
    private var stickerView: ImageView? = null
    private var replyContainer: FrameLayout? = null
    private var replyView: TextView? = null

    private var presenter: StickerChatPresenter?= null

    constructor(context: Context): super(context) {
        viewContext = context

        initViews()
        setupClickListener()
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        viewContext = context
    }

    override fun getThumbnailView(): ImageView {
        return stickerView!!
    }

    /**
     * The cast requires a StickerChatMessage; any other referenced type throws ClassCastException
     * before the reply and title are set.
     */
    fun setData(message: ReferenceMessage) {
        referenceMessage = message

        presenter?.bindMessage(message.referencingMessage as StickerChatMessage)

        replyView?.text = message.reply

        PinMessageHelper.showReferenceName(titleView!!, message)
    }

    private fun initViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_pin_referenced_sticker_chat, this)

        titleView = view.findViewById(R.id.tv_title)
        stickerView = view.findViewById(R.id.iv_content)
        replyContainer = view.findViewById(R.id.fl_reply)
        replyView = view.findViewById(R.id.tv_reply)

        presenter = StickerChatPresenter(this)
    }

    private fun setupClickListener() {
        stickerView!!.setOnClickListener {
            // Ignores taps that arrive before the first setData, which keeps the !! on the next
            // line from throwing.
            referenceMessage ?: return@setOnClickListener

            val intent = StickerViewActivity.createIntent(context, referenceMessage!!.referencingMessage as StickerChatMessage)
            // Inside an AtworkBaseActivity, the activity's own startActivity overload with a false
            // flag is used; any other context falls back to the plain Context.startActivity.
            if (context is AtworkBaseActivity) {
                (context as AtworkBaseActivity).startActivity(intent, false)
            } else {
                context.startActivity(intent)
            }
        }
    }
}
