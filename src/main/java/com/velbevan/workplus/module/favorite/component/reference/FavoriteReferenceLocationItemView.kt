/*
 * Shows a favorited reference whose quoted content is a shared location. A ShareLocationPresenter
 * writes into the label view that getLabelView returns. The author name and reply come from the
 * base class.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selnotro.atwork.modules.chat.component.chat.presenter.ShareLocationPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.LabelHolder
import com.selnotro.atwork.oct.R

class FavoriteReferenceLocationItemView(context: Context) : FavoriteReferenceBasicItemView(context), LabelHolder{

    init {
        chatViewRefreshUIPresenter = ShareLocationPresenter(this)
    }

    override fun getTitleView2(): TextView {
        return findViewById(R.id.tvTitle)
    }

    override fun getReplyView(): TextView {
        return findViewById(R.id.tvReply)
    }

    /**
     * The label is the tvDesc view of item_favorite_reference_location.
     */
    override fun getLabelView(): TextView {
        return findViewById(R.id.tvDesc)
    }


    override fun initViews(view: View?) {

    }

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_reference_location
    }

    override fun setupListeners() {

    }

}
