/*
 * Shows a quoted voice message in a favorites item: VoiceAnimationPresenter gets this view as its
 * FrameHolder. The presenter reaches the voice icon, duration label, background frame, title and
 * reply through the getters below, each found by id in the voice layout.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.modules.chat.component.chat.presenter.VoiceAnimationPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.FrameHolder
import com.selnotro.atwork.R.id
import com.selnotro.atwork.oct.R
import com.rockerhieu.emojicon.EmojiconTextView

class FavoriteReferenceVoiceItemView(context: Context) : FavoriteReferenceBasicItemView(context), FrameHolder {
    init {
        // Unlike the text variant, this presenter is also given the context.
        chatViewRefreshUIPresenter = VoiceAnimationPresenter(context, this)
    }


    override fun getBadgeView() = findViewById(R.id.ivVoice) as ImageView

    override fun getTitleView2() = findViewById(R.id.tvTitle) as TextView

    override fun getReplyView() = findViewById(R.id.tvReply) as EmojiconTextView

    override fun getCountLabel() = findViewById(R.id.tvDuration) as TextView

    /**
     * As with the other getters, a missing flVoiceBg id or a view that is not a FrameLayout makes
     * the cast throw.
     */
    override fun getFrameContainer() = findViewById(R.id.flVoiceBg) as FrameLayout

    override fun getFavoriteLayout() = R.layout.item_favorite_reference_voice

    override fun setupListeners() {

    }

    override fun initViews(view: View?) {

    }
}
