/*
 * Shows a favorited reference whose quoted content is a shared link. A ShareLinkPresenter fills
 * the link title, cover image and summary through the ContentHolder getters. The base class sets
 * the quoted author's name and the reply text.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.modules.chat.component.chat.presenter.ShareLinkPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.ContentHolder
import com.selnotro.atwork.oct.R

class FavoriteReferenceShareLinkItemView(context: Context) : FavoriteReferenceBasicItemView(context), ContentHolder{

    init {
        chatViewRefreshUIPresenter = ShareLinkPresenter(this)
    }

    override fun getTitleView2(): TextView {
        return findViewById(R.id.tvTitle)
    }

    override fun getReplyView(): TextView {
        return findViewById(R.id.tvReply)
    }

    /**
     * The name slot shows the link's title, not a person's name.
     */
    override fun getNameView(): TextView {
        return findViewById(R.id.tvLinkTitle)
    }

    override fun getAvatarImage(): ImageView {
        return findViewById(R.id.ivCover)
    }

    /**
     * The detail slot shows the link summary.
     */
    override fun getDetailView(): TextView {
        return findViewById(R.id.tvLinkSummary)
    }

    override fun initViews(view: View?) {

    }

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_reference_share_link
    }

    override fun setupListeners() {

    }


}
