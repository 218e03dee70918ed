/*
 * Shows a favorited reference whose quoted content is a micro video. A MicroVideoChatPresenter
 * puts the video cover into ivVideoCover through getPhotoView. The base class fills in the quoted
 * author's name and the reply.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.modules.chat.component.chat.presenter.MicroVideoChatPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.SelectHolder
import com.selnotro.atwork.oct.R

class FavoriteReferenceMicroVideoItemView(context: Context) : FavoriteReferenceBasicItemView(context), SelectHolder {

    init {
        // Unlike most presenters in these item views, this one also takes the context.
        chatViewRefreshUIPresenter = MicroVideoChatPresenter(context, this)
    }

    override fun getTitleView2(): TextView {
        return findViewById(R.id.tvTitle)
    }

    override fun getReplyView(): TextView {
        return findViewById(R.id.tvReply)
    }

    /**
     * Returns the cover image view that the presenter fills.
     */
    override fun getPhotoView(): ImageView = findViewById(R.id.ivVideoCover)

    override fun initViews(view: View?) {

    }

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_reference_micro_video
    }

    override fun setupListeners() {

    }


}
