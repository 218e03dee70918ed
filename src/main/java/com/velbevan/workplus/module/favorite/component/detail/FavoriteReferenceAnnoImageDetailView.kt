/*
 * Shows a favorited reply that quotes a message with a comment and a list of images, bound through
 * an image-chat presenter that reaches the comment and list views via the ContentListHolder
 * getters. The constructor builds the presenter and hooks a tap on the presenter's adapter to open
 * the full picture list at the tapped image. bind keeps the message so the tap handler can find
 * the image list later.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AnnoImageChatMessage
import com.selnotro.atwork.modules.chat.component.chat.presenter.AnnoImageChatPresenter as AnnoImageChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.ContentListHolder
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.rockerhieu.emojicon.EmojiconTextView

class FavoriteReferenceAnnoImageDetailView : FavoriteReferenceDetailBasicView<AnnoImageChatMessage>, ContentListHolder {

    constructor(context: Context) : super(context) {
        presenter = AnnoImageChatViewRefreshUIPresenter(context,this)
        val presenter = (presenter as AnnoImageChatViewRefreshUIPresenter)

        // The tapped position indexes the bound message's imageContentInfoMessages, so a tap
        // before bind throws, and the entry at that index must be an ImageChatMessage or the cast
        // fails.
        presenter.adapter.setOnItemClickListener { _, _, position ->
        val messages = this.message.imageContentInfoMessages
        val selectedMessage = (messages[position]) as ImageChatMessage
            ImageSwitchInChatActivity.showPictureListInConversation(context, selectedMessage, messages, null)
        }
    }

    override fun getTextView(): TextView {
        return findCachedView(R.id.tvComment) as TextView
    }

    override fun getReferencingAuthorView(): TextView {
        return findCachedView(R.id.tvTitle) as TextView
    }

    override fun getReplyView(): TextView {
        return findCachedView(R.id.tvReply) as EmojiconTextView
    }

    override fun getRecyclerView(): RecyclerView {
        return findCachedView(R.id.rvImageContent) as RecyclerView
    }

    override fun getContentView(): View? =
        null


    lateinit var message: AnnoImageChatMessage

    override fun bind(message: AnnoImageChatMessage) {
        this.message = message
        super.bind(message)
    }

    /**
     * Called from the base constructor before this class's fields are set, so it must use only its
     * context argument.
     */
    override fun initView(context: Context) {
        LayoutInflater.from(context).inflate(com.selnotro.atwork.oct.R.layout.component_favorite_reference_anno_image_detail, this)
    }

    private var viewCache: HashMap<Int, View?>? = null
    fun findCachedView(resId: Int): View? {
        return (viewCache ?: HashMap<Int, View?>().also { viewCache = it }).getOrPut(
            resId
        ) {
            findViewById(resId)
        }
    }
}
