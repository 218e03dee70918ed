/*
 * Shows a favorited message that holds a comment and a list of images. All binding is handed to an
 * image-chat presenter, which reaches the comment and list views through the ContentListHolder
 * getters. Each constructor inflates the layout before creating the presenter, so the views exist
 * by the time the presenter is made. Callers then pass the message to bindMessage.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AnnoImageChatMessage
import com.selnotro.atwork.modules.chat.component.chat.presenter.AnnoImageChatPresenter as AnnoImageChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.ContentListHolder

class FavoriteAnnoImageDetailView : FrameLayout, ContentListHolder {

    constructor(context: Context) : super(context) {
        initView(context)
        presenter = AnnoImageChatViewRefreshUIPresenter(context, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
        presenter = AnnoImageChatViewRefreshUIPresenter(context, this)
    }


    private lateinit var presenter: AnnoImageChatViewRefreshUIPresenter

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(com.selnotro.atwork.oct.R.layout.component_favorite_anno_image_detail, this)
    }

    override fun getTextView(): TextView {
        return findCachedView(R.id.tvComment) as TextView
    }

    fun bindMessage(message: AnnoImageChatMessage) {
        presenter.bindMessage(message)
    }

    override fun getRecyclerView(): RecyclerView {
        return findCachedView(R.id.rvImageContent) as RecyclerView
    }

    override fun getContentView(): View? =
        null

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Looks a view up once and keeps it by id. Because getOrPut treats a stored null as missing,
     * an id absent from the layout is searched again on every call, and the casting getters then
     * throw.
     */
    fun findCachedView(resId: Int): View? {
        return (viewCache ?: HashMap<Int, View?>().also { viewCache = it }).getOrPut(
            resId
        ) {
            findViewById(resId)
        }
    }
}
