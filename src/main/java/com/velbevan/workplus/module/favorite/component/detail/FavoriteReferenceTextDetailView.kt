/*
 * Shows a favorited plain-text message as a reference detail: TextChatPresenter writes into the
 * content view that TextOnlyHolder exposes. It keeps no message field, overrides no bind and sets
 * no click listener, so binding is left entirely to the base class.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.component.chat.presenter.TextChatPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.TextOnlyHolder
import kotlinx.android.synthetic.main.component_favorite_reference_text_detail.view.*

class FavoriteReferenceTextDetailView @JvmOverloads constructor(
    context: Context
) : FavoriteReferenceDetailBasicView<ChatPostMessage>(context), TextOnlyHolder {

    init {
        presenter = TextChatPresenter(this)
    }

    override fun getTextLabel(): TextView =
        tvContent

    override fun getReferencingAuthorView(): TextView =
        tvTitle

    override fun initView(context: Context) {
        LayoutInflater.from(context).inflate(com.selnotro.atwork.oct.R.layout.component_favorite_reference_text_detail, this)
    }

    override fun getReplyView(): TextView =
        tvReply

}
