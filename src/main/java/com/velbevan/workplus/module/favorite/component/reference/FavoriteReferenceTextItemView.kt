/*
 * Shows a quoted text message in a favorites item: the chat text presenter gets this view as its
 * TextOnlyHolder and reaches the title, reply and content views through the getters below.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selnotro.atwork.modules.chat.component.chat.presenter.TextChatPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.TextOnlyHolder
import com.selnotro.atwork.R.id
import com.selnotro.atwork.oct.R
import com.rockerhieu.emojicon.EmojiconTextView

class FavoriteReferenceTextItemView(context: Context) : FavoriteReferenceBasicItemView(context), TextOnlyHolder {
    init {
        // Assigned during construction, so each instance carries a presenter bound to itself.
        chatViewRefreshUIPresenter = TextChatPresenter(this)
    }


    override fun getTitleView2() = findViewById(R.id.tvTitle) as TextView

    override fun getReplyView() = findViewById(R.id.tvReply) as EmojiconTextView

    /**
     * Each getter casts findViewById's result, so a missing id or another view type makes the cast
     * throw.
     */
    override fun getTextLabel() = findViewById(R.id.tvContent) as TextView

    override fun getFavoriteLayout() = R.layout.item_favorite_reference_text

    override fun setupListeners() {

    }

    override fun initViews(view: View?) {

    }
}
