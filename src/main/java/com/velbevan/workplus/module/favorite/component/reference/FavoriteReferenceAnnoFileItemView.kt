/*
 * Shows a favorited reference message whose quoted content is an annotated file. The base class
 * fills in the quoted author's name and the reply text. An AnnoFileTransferPresenter draws the
 * quoted file, and it reaches the widgets only through the holder getters here. Each getter looks
 * its view up by id in the layout returned by getFavoriteLayout.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.modules.chat.component.chat.presenter.AnnoFileTransferPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.ReplyTextHolder
import com.selnotro.atwork.oct.R

class FavoriteReferenceAnnoFileItemView(context: Context) : FavoriteReferenceBasicItemView(context), ReplyTextHolder{


    init {
        // The presenter receives this view as its holder, so the widgets it fills are exactly the
        // ones the getters below return.
        chatViewRefreshUIPresenter = AnnoFileTransferPresenter(this)
    }

    override fun getTitleView2(): TextView {
        return findViewById(R.id.tvTitle)
    }

    override fun getReplyView(): TextView {
        return findViewById(R.id.tvReply)
    }

    override fun getSubtitleView(): TextView {
        return findViewById(R.id.tvName)
    }

    override fun getIconView(): ImageView {
        return findViewById(R.id.ivCover)
    }

    /**
     * Here the title slot points at tvComment, while tvTitle goes through getTitleView2 and holds
     * the quoted author's name.
     */
    override fun getTitleView(): TextView {
        return findViewById(R.id.tvComment)
    }

    override fun initViews(view: View?) {

    }

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_reference_anno_file
    }

    override fun setupListeners() {

    }


}
