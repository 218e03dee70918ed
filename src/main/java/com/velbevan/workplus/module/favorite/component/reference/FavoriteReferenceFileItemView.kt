/*
 * Shows a favorited reference whose quoted content is a file. A FileChatPresenter renders it
 * through the TitleHolder getters here. The base class writes the quoted author's name into
 * tvTitle and the reply into tvReply.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.modules.chat.component.chat.presenter.FileChatPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.TitleHolder
import com.selnotro.atwork.oct.R

class FavoriteReferenceFileItemView(context: Context) : FavoriteReferenceBasicItemView(context), TitleHolder{

    init {
        chatViewRefreshUIPresenter = FileChatPresenter(this)
    }

    override fun getTitleView2(): TextView {
        return findViewById(R.id.tvTitle)
    }

    override fun getReplyView(): TextView {
        return findViewById(R.id.tvReply)
    }

    /**
     * Each getter calls findViewById on every call. The inflated layout must contain these ids, or
     * the non-null return fails.
     */
    override fun getSubtitleView(): TextView {
        return findViewById(R.id.tvName)
    }

    override fun getIconView(): ImageView {
        return findViewById(R.id.ivCover)
    }

    override fun initViews(view: View?) {

    }

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_reference_file
    }

    override fun setupListeners() {

    }


}
