/*
 * Shows a favorited reference whose quoted content is an image. An ImageChatPresenter draws it
 * into ivContent through getImageView. The base class sets the author name and the reply text.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.modules.chat.component.chat.presenter.ImageChatPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.ImageHolder
import com.selnotro.atwork.oct.R

class FavoriteReferenceImageItemView(context: Context) : FavoriteReferenceBasicItemView(context), ImageHolder {

    init {
        chatViewRefreshUIPresenter = ImageChatPresenter(this)
    }

    override fun getTitleView2(): TextView {
        return findViewById(R.id.tvTitle)
    }

    override fun getReplyView(): TextView {
        return findViewById(R.id.tvReply)
    }

    /**
     * The view is looked up anew on each call rather than cached.
     */
    override fun getImageView(): ImageView = findViewById(R.id.ivContent)

    override fun initViews(view: View?) {

    }

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_reference_image
    }

    override fun setupListeners() {

    }


}
