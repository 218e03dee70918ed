/*
 * Binds a shared-link chat message onto a ContentHolder. The cover image goes into the avatar
 * image, and the name view shows the title, or the URL when the title is empty. The detail view
 * shows the article summary, or the URL when there is no summary. Every image request uses options
 * that fall back to the default link drawable.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import android.text.TextUtils
import android.view.View

import com.selnotro.atwork.audio.voice.recorder.ArticleClickHandler
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.chat.component.chat.viewholder.ContentHolder
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.ImageLoader
import com.nostra13.universalimageloader.core.DisplayImageOptions

/**
 * 分享链接消息
 */
class ShareLinkPresenter(shareLinkChatView: ContentHolder) : BaseChatPresenter<ShareChatMessage>(shareLinkChatView) {

    private val linkView = shareLinkChatView

    /**
     * Builds new options on each call. The default link image shows while loading, for an empty
     * URL and on failure, and loaded images are cached in memory and on disk.
     */
    fun createImageOptions(): DisplayImageOptions {
        val builder = DisplayImageOptions.Builder()
        builder.cacheInMemory(true)
        builder.cacheOnDisk(true)
        builder.showImageForEmptyUri(R.mipmap.default_link)
        builder.showImageOnLoading(R.mipmap.default_link)
        builder.showImageOnFail(R.mipmap.default_link)
        return builder.build()
    }

    override fun bind(chatPostMessage: ShareChatMessage) {

        // When no cover URL comes back, the empty-URI option shows the default link image.
        val contentResourceUrl = ArticleClickHandler.getCoverUrl(chatPostMessage.content)
        ImageLoader.displayImage(contentResourceUrl, linkView.avatarImage, createImageOptions())

        // Falls back to the URL when the title is null or empty.
        if (!TextUtils.isEmpty(chatPostMessage.content.title)) {
            linkView.nameView.text = chatPostMessage.content.title
        }else{
            linkView.nameView.text = chatPostMessage.content.url
        }

        if (!TextUtils.isEmpty(chatPostMessage.content.title)) {
            linkView.nameView.text = chatPostMessage.content.title
        }else{
            linkView.nameView.text = chatPostMessage.content.url
        }

        //内容
        var detailText = chatPostMessage.mArticleItem.summary
        // Falls back to the URL, so an empty summary with url "a" shows "a".
        if (TextUtils.isEmpty(detailText)) {
            detailText = chatPostMessage.content.url
        }

        linkView.detailView.text = detailText

        // The detail view is hidden only when both the summary and the URL are empty.
        if(StringUtils.isEmpty(detailText)) {
            linkView.detailView.visibility = View.GONE
        }else {
            linkView.detailView.visibility = View.VISIBLE
        }

    }

}
