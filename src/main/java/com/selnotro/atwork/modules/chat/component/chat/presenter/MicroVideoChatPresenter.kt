/*
 * Binding fixes the photo view to a 50dp square, then picks one of three sources in order: the
 * bitmap MicroVideoThumbUtil returns for the message, else the image loaded by thumbnailMediaId
 * with the loader's placeholder, else the gray loading resource.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import android.content.Context
import android.text.TextUtils
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.MicroVideoThumbUtil
import com.selnotro.atwork.infrastructure.utils.ViewUtil
import com.selnotro.atwork.modules.chat.component.chat.viewholder.SelectHolder
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.ImageLoader

/**
 * A quoted micro video's cover, 50dp square as a quoted image: the thumbnail kept on the device, else
 * the server's thumbnail, else the gray placeholder.
 */
class MicroVideoChatPresenter(private val context: Context, private val videoView: SelectHolder) :
    BaseChatPresenter<MicroVideoChatMessage>(videoView) {

    override fun bindMessage(chatPostMessage: MicroVideoChatMessage) {
        // The 50dp is converted to pixels for the screen's density (100px at density 2) and used
        // for both width and height.
        val size = DensityUtil.dpToPx(50f)
        ViewUtil.setSize(videoView.photoView, size, size)
        val thumbnail = MicroVideoThumbUtil.getThumb(context, chatPostMessage)
        when {
            null != thumbnail -> videoView.photoView.setImageBitmap(thumbnail)
            // TextUtils.isEmpty is true for both null and "", so either falls through to the gray
            // placeholder.
            !TextUtils.isEmpty(chatPostMessage.thumbnailMediaId) ->
                ImageLoader.loadMediaImage(chatPostMessage.thumbnailMediaId, videoView.photoView, ImageLoader.getPlaceholder())
            else -> videoView.photoView.setImageResource(R.mipmap.loading_gray_holding)
        }
    }
}
