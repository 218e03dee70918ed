/*
 * Shows a favorited shared-link message as a reference detail. ShareLinkPresenter fills the link
 * title, cover image and summary views, which ContentHolder exposes as its name, avatar and detail
 * slots. A tap anywhere on the link root passes the stored message to ChatMessageActions.openLink,
 * so bind, which records the message before the base bind, must come before any tap.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.audio.voice.recorder.ChatMessageActions
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.modules.chat.component.chat.presenter.ShareLinkPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.ContentHolder
import kotlinx.android.synthetic.main.component_favorite_reference_share_link_detail.view.*

class FavoriteReferenceShareLinkDetailView @JvmOverloads constructor(
    context: Context
) : FavoriteReferenceDetailBasicView<ShareChatMessage>(context), ContentHolder {

    lateinit var message: ShareChatMessage

    init {
        presenter = ShareLinkPresenter(this)
        // The link is opened with the view's context, and a tap before bind throws because message
        // is lateinit.
        llLinkContentRoot.setOnClickListener {
            ChatMessageActions.openLink(context, message)
        }
    }

    override fun getNameView(): TextView =
        tvLinkTitle

    override fun getAvatarImage(): ImageView =
        ivCover

    override fun bind(message: ShareChatMessage) {
        this.message = message
        super.bind(message)
    }

    override fun getReferencingAuthorView(): TextView =
        tvTitle

    override fun getDetailView(): TextView =
        tvLinkSummary

    override fun initView(context: Context) {
        LayoutInflater.from(context).inflate(com.selnotro.atwork.oct.R.layout.component_favorite_reference_share_link_detail, this)
    }

    override fun getReplyView(): TextView =
        tvReply

}
