/*
 * Shows a pinned reference whose quoted message is a shared location, with the reply text and a
 * title line. The view acts as a LabelHolder, handing its description view to
 * ShareLocationPresenter, which receives the referenced ShareChatMessage in setData. The reply and
 * title are set directly by this view. Unlike the link and card views, it installs no click
 * listener. The views and presenter come only from the single-argument constructor.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.chat.pin.PinMessageHelper
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.chat.presenter.ShareLocationPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.LabelHolder
import com.selnotro.atwork.oct.R

class PinReferencedShareLocChatView : RelativeLayout, LabelHolder {
    private lateinit var viewContext: Context

    private var titleView: TextView? = null
    private var descView: TextView? = null
    private var coverView: ImageView? = null
    private var replyView: TextView?=null

    private var presenter: ShareLocationPresenter?= null
    private var referenceMessage: ReferenceMessage?= null

    constructor(context: Context) : super(context) {
        viewContext = context

        initViews()
        initEmpty()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        viewContext = context
    }

    /**
     * This is the only view the holder exposes to the presenter; the cover image is looked up but
     * not exposed through this interface.
     */
    override fun getLabelView(): TextView {
        return descView!!
    }

    /**
     * Saves the reference and lets the presenter bind the location message, then writes the reply
     * and the reference name. The cast fails with ClassCastException for any other message type.
     */
    fun setData(message: ReferenceMessage) {
        referenceMessage = message

        presenter?.bindData(message.referencingMessage as ShareChatMessage)

        replyView?.text = message.reply

        PinMessageHelper.showReferenceName(titleView!!, message)
    }

    private fun initViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_pin_referenced_share_loc_chat, this)

        titleView = view.findViewById(R.id.tv_title)
        descView = view.findViewById(R.id.tv_desc)
        coverView = view.findViewById(R.id.iv_cover)
        replyView = view.findViewById(R.id.tv_reply)

        presenter = ShareLocationPresenter(this)
    }

    private fun initEmpty() {
    }
}
