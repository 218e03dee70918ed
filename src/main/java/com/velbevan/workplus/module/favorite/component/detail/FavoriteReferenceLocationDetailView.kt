/*
 * Shows a favorited shared-location message as a reference detail. A ShareLocationPresenter fills
 * the layout's text views through LabelHolder and the base view's getters. bind passes the message
 * to the base class and then keeps it, so a tap on the content row can open the location screen.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.velbevan.workplus.module.chat.activity.ShowLocationActivity
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.modules.chat.component.chat.presenter.ShareLocationPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.LabelHolder
import kotlinx.android.synthetic.main.component_favorite_reference_location_detail.view.*

class FavoriteReferenceLocationDetailView @JvmOverloads constructor(
    context: Context
) : FavoriteReferenceDetailBasicView<ShareChatMessage>(context), LabelHolder {

    lateinit var shareChatMessage: ShareChatMessage

    // The content row's listener reads shareChatMessage, so a tap before bind throws, because that
    // lateinit field is still unset.
    init {
        presenter = ShareLocationPresenter(this)
        llChatLeftContent.setOnClickListener {
            openLocation(shareChatMessage)
        }
    }

    // Only a LocationBody stored under the share_message key opens the screen; a missing entry or
    // any other body type leaves the tap without effect.
    private fun openLocation(message: ShareChatMessage) {
        val shareMessage = message.chatBody.get("share_message")
        if (shareMessage is ShareChatMessage.LocationBody) {
            ShowLocationActivity.start(context, "", message, shareMessage)
        }
    }

    override fun getLabelView(): TextView =
        tvDesc

    override fun bind(message: ShareChatMessage) {
        super.bind(message)
        this.shareChatMessage = message
    }

    override fun getReferencingAuthorView(): TextView =
        tvTitle

    override fun initView(context: Context) {
        LayoutInflater.from(context).inflate(com.selnotro.atwork.oct.R.layout.component_favorite_reference_location_detail, this)
    }

    override fun getReplyView(): TextView =
        tvReply
}
