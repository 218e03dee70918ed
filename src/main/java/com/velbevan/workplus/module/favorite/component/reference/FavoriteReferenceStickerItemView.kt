/*
 * Shows a favorited reference whose quoted content is a sticker. A StickerChatPresenter draws it
 * into ivContent through getThumbnailView. The base class fills in the quoted author's name and
 * the reply.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.modules.chat.component.chat.presenter.StickerChatPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.AnchorImageHolder
import com.selnotro.atwork.oct.R

class FavoriteReferenceStickerItemView(context: Context) : FavoriteReferenceBasicItemView(context), AnchorImageHolder{

    init {
        chatViewRefreshUIPresenter = StickerChatPresenter(this)
    }

    override fun getTitleView2(): TextView {
        return findViewById(R.id.tvTitle)
    }

    override fun getReplyView(): TextView {
        return findViewById(R.id.tvReply)
    }

    /**
     * Returns the image view that receives the sticker. It is looked up on each call.
     */
    override fun getThumbnailView(): ImageView {
        return findViewById(R.id.ivContent)
    }

    override fun initViews(view: View?) {

    }

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_reference_sticker
    }

    override fun setupListeners() {

    }


}
