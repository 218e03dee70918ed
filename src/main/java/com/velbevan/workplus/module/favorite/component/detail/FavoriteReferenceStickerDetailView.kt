/*
 * Shows a favorited sticker message as a reference detail. StickerChatPresenter loads into the
 * content image that AnchorImageHolder exposes as its thumbnail. Tapping the thumbnail builds a
 * StickerViewActivity intent from the message stored by bind, so bind must come first.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.velbevan.workplus.module.sticker.activity.StickerViewActivity
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.modules.chat.component.chat.presenter.StickerChatPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.AnchorImageHolder
import com.selnotro.atwork.support.AtworkBaseActivity
import kotlinx.android.synthetic.main.component_favorite_reference_sticker_detail.view.*

class FavoriteReferenceStickerDetailView @JvmOverloads constructor(
    context: Context
) : FavoriteReferenceDetailBasicView<StickerChatMessage>(context), AnchorImageHolder {

    lateinit var message: StickerChatMessage

    init {
        presenter = StickerChatPresenter(this)
        thumbnailView.setOnClickListener {
            // Reads the view's own context at tap time rather than the constructor argument; the
            // local name shadows that argument for the rest of the handler.
            val context = this.context
            val intent: Intent = StickerViewActivity.newIntent(context, message)
            // A context of type AtworkBaseActivity is started through its two-argument
            // startActivity overload with false, and any other context uses the plain Android
            // call.
            if (context is AtworkBaseActivity) {
                context.startActivity(intent, false)
            } else {
                context.startActivity(intent)
            }
        }
    }

    override fun getThumbnailView(): ImageView =
        ivContent

    override fun bind(message: StickerChatMessage) {
        this.message = message
        super.bind(message)
    }

    override fun getReferencingAuthorView(): TextView =
        tvTitle

    override fun initView(context: Context) {
        LayoutInflater.from(context).inflate(com.selnotro.atwork.oct.R.layout.component_favorite_reference_sticker_detail, this)
    }

    override fun getReplyView(): TextView =
        tvReply
}
