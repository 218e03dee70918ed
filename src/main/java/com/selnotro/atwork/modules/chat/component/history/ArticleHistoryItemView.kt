/*
 * Shows one article message in the chat history list. The base class inflates the layout and sets
 * the delivery time on bind. This subclass then fills in the first article's title and its cover
 * image. Any other message type only gets its time updated.
 */
package com.selnotro.atwork.modules.chat.component.history

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.audio.voice.recorder.ArticleClickHandler
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleChatMessage
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.ImageLoader
import com.nostra13.universalimageloader.core.DisplayImageOptions

class ArticleHistoryItemView : BasicHistoryItemView {

    override fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.item_message_hsitory_article_view, this)
    }

    override fun bindMessage(message: ChatPostMessage) {
        super.bindMessage(message)
        if (message is ArticleChatMessage) {
            // Only the first article is shown, and the list must hold at least one entry, since
            // indexing an empty list throws.
            findViewById<TextView>(com.selnotro.atwork.R.id.tvContent).text = message.articles[0].title
            // The cover loads through ImageLoader with the options below, so a missing URL, a
            // pending load and a failed load all show the same placeholder.
            ImageLoader.displayImage(ArticleClickHandler.getCoverUrl(message.articles.get(0)), findViewById<ImageView>(com.selnotro.atwork.R.id.ivCover), displayImageOptions)
        }
    }

    override fun getTimeView(): TextView {
        return findViewById<TextView>(com.selnotro.atwork.R.id.tvTime)
    }

    /**
     * This property has no backing field, so each read builds a fresh options object with memory
     * and disk caching turned on.
     */
    private val displayImageOptions: DisplayImageOptions
        get() {
            val builder = DisplayImageOptions.Builder()
            builder.cacheInMemory(true)
            builder.cacheOnDisk(true)
            builder.showImageForEmptyUri(R.mipmap.loading_history_article_bg)
            builder.showImageOnLoading(R.mipmap.loading_history_article_bg)
            builder.showImageOnFail(R.mipmap.loading_history_article_bg)
            return builder.build()
        }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
