/*
 * Shows a favorited reply that quotes a GIF message: the reply text, the quoted author, the GIF
 * itself and a tag icon. The last two are given to a GIF presenter through the IconPairHolder
 * getters. The init block creates the presenter and opens the stored message in the image viewer
 * when the GIF is tapped, so bind must have run before any tap.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.modules.chat.component.chat.presenter.GifChatPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.IconPairHolder
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.rockerhieu.emojicon.EmojiconTextView

class FavoriteReferenceGifDetailView(context: Context):FavoriteReferenceDetailBasicView<ImageChatMessage>(context), IconPairHolder {
    init {
        presenter = GifChatPresenter(this)
        getLeftIcon().setOnClickListener {
            ImageSwitchInChatActivity.showImage(context, message, null)
        }
    }

    override fun getLeftIcon(): ImageView {
        return findCachedView(R.id.givContent) as ImageView
    }

    override fun getReferencingAuthorView(): TextView {
        return findCachedView(R.id.tvTitle) as TextView
    }

    override fun getRightIcon(): ImageView {
        return findCachedView(R.id.ivTagGif) as ImageView
    }

    override fun initView(context: Context) {
        LayoutInflater.from(context).inflate(com.selnotro.atwork.oct.R.layout.component_favorite_reference_gif_detail, this)
    }

    override fun getReplyView(): TextView {
        return findCachedView(R.id.tvReply) as EmojiconTextView
    }

    lateinit var message: ImageChatMessage
    override fun bind(message: ImageChatMessage) {
        this.message = message
        super.bind(message)
    }


    /**
     * Its null initializer runs after the init block above, so the GIF view cached there is
     * dropped and looked up again on next use.
     */
    private var viewCache: HashMap<Int, View?>? = null
    fun findCachedView(resId: Int): View? {
        return (viewCache ?: HashMap<Int, View?>().also { viewCache = it }).getOrPut(resId) {
            findViewById(resId)
        }
    }
}
