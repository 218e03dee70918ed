/*
 * Shows a favorited reply that quotes a still image: the reply text, the quoted author and the
 * image, which an image presenter fills through the ImageHolder getter. The init block creates the
 * presenter and opens the stored message in the image viewer on a tap, so bind has to store the
 * message before any tap.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.modules.chat.component.chat.presenter.ImageChatPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.ImageHolder
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.rockerhieu.emojicon.EmojiconTextView

class FavoriteReferenceImageDetailView(context: Context):FavoriteReferenceDetailBasicView<ImageChatMessage>(context) , ImageHolder {
    init {
        presenter = ImageChatPresenter(this)
        getImageView().setOnClickListener {
            ImageSwitchInChatActivity.showImage(context, message, null)
        }
    }

    override fun getImageView(): ImageView {
        return findCachedView(R.id.ivContent) as ImageView
    }

    override fun getReferencingAuthorView(): TextView {
        return findCachedView(R.id.tvTitle) as TextView
    }

    /**
     * Runs from the base constructor before this class's properties are set up, so it may touch
     * only the inflated layout.
     */
    override fun initView(context: Context) {
        LayoutInflater.from(context).inflate(com.selnotro.atwork.oct.R.layout.component_favorite_reference_image_detail, this)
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
     * Initialized after the init block, so the image view cached there is dropped and found again
     * on the next lookup.
     */
    private var viewCache: HashMap<Int, View?>? = null
    fun findCachedView(resId: Int): View? {
        return (viewCache ?: HashMap<Int, View?>().also { viewCache = it }).getOrPut(resId) {
            findViewById(resId)
        }
    }
}
