/*
 * Shows a favorited reference whose quoted content is a multipart message. A
 * MultipartChatPresenter2 fills the header and footer views supplied by the TitleSubtitleHolder
 * getters. The base class sets the quoted author's name and the reply.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selnotro.atwork.modules.chat.component.chat.presenter.MultipartChatPresenter2
import com.selnotro.atwork.modules.chat.component.chat.viewholder.TitleSubtitleHolder
import com.selnotro.atwork.oct.R

class FavoriteReferenceMultipartItemView(context: Context) : FavoriteReferenceBasicItemView(context), TitleSubtitleHolder {

    init {
        chatViewRefreshUIPresenter = MultipartChatPresenter2(this)
    }

    override fun getTitleView2(): TextView {
        return findViewById(R.id.tvTitle)
    }

    override fun getReplyView(): TextView {
        return findViewById(R.id.tvReply)
    }

    /**
     * The header maps to the multipart title view, and the footer maps to the multipart content
     * view.
     */
    override fun getHeaderView(): TextView {
        return findViewById(R.id.tvMultipartTitle)
    }

    override fun getFooterView(): TextView {
        return findViewById(R.id.tvMultipartContent)
    }

    override fun initViews(view: View?) {

    }

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_reference_multipart
    }

    override fun setupListeners() {

    }


}
