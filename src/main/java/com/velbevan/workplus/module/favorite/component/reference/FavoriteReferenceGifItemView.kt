/*
 * Shows a favorited reference whose quoted content is a GIF. A GifChatPresenter draws it through
 * the IconPairHolder getters. The base class fills in the quoted author's name and the reply text.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.modules.chat.component.chat.presenter.GifChatPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.IconPairHolder
import com.selnotro.atwork.oct.R

class FavoriteReferenceGifItemView(context: Context) : FavoriteReferenceBasicItemView(context), IconPairHolder {

    init {
        chatViewRefreshUIPresenter = GifChatPresenter(this)
    }

    override fun getTitleView2(): TextView {
        return findViewById(R.id.tvTitle)
    }

    override fun getReplyView(): TextView {
        return findViewById(R.id.tvReply)
    }

    /**
     * The left icon holds the GIF content itself, and the right icon is the GIF tag. Both come
     * from item_favorite_reference_gif.
     */
    override fun getLeftIcon(): ImageView {
        return findViewById(R.id.givContent)
    }

    override fun getRightIcon(): ImageView {
        return findViewById(R.id.ivTagGif)
    }

    override fun initViews(view: View?) {

    }

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_reference_gif
    }

    override fun setupListeners() {

    }


}
