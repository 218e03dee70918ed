/*
 * Shows a favorited multipart message as a reference detail. MultipartChatPresenter2 writes into
 * the title and content views that TitleSubtitleHolder exposes as header and footer. bind stores
 * the message and then delegates to the base class.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.modules.chat.component.chat.presenter.MultipartChatPresenter2
import com.selnotro.atwork.modules.chat.component.chat.viewholder.TitleSubtitleHolder
import kotlinx.android.synthetic.main.component_favorite_reference_mulpart_detail.view.*

class FavoriteReferenceMultipartDetailView @JvmOverloads constructor(
    context: Context
) : FavoriteReferenceDetailBasicView<MultipartChatMessage>(context), TitleSubtitleHolder {

    lateinit var message: MultipartChatMessage

    init {
        presenter = MultipartChatPresenter2(this)
        // Registering a listener makes the row clickable, so taps on it stop here instead of
        // reaching a parent view's handler.
        llChatLeftContent.setOnClickListener {
            // consume the click without any action
        }
    }

    override fun getHeaderView(): TextView =
        tvMultipartTitle

    override fun getFooterView(): TextView =
        tvMultipartContent

    // The field is assigned before super.bind, so it is already set while the base bind runs.
    override fun bind(message: MultipartChatMessage) {
        this.message = message
        super.bind(message)
    }

    override fun getReferencingAuthorView(): TextView =
        tvTitle

    override fun initView(context: Context) {
        LayoutInflater.from(context).inflate(com.selnotro.atwork.oct.R.layout.component_favorite_reference_mulpart_detail, this)
    }

    override fun getReplyView(): TextView =
        tvReply
}
