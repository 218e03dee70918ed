/*
 * Shows one micro-video message in the history list as a thumbnail. The base class sets the
 * delivery time, then bindMessage calls showThumbnail. It first tries bytes it can decode locally
 * and falls back to an asynchronous media load only when there is no local bitmap. If neither is
 * possible, it falls back to a bundled placeholder.
 */
package com.selnotro.atwork.modules.chat.component.history

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.utils.FileCacheUtil
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.ChatImageHelper
import com.selnotro.atwork.utils.ImageLoader
import com.nostra13.universalimageloader.core.DisplayImageOptions

class MicroVideoHistoryItemView : BasicHistoryItemView {

    /**
     * Holds the bitmap chosen by the latest bind, and every call to showThumbnail replaces it.
     */
    private var thumbnailBitmap: Bitmap? = null


    override fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.item_message_hsitory_micro_video_view, this)
    }

    /**
     * Tries the bytes embedded in the message first, then the file cache keyed by deliveryId, and
     * returns null when neither gives a decodable image.
     */
    private fun loadThumbnail(message: MicroVideoChatMessage): Bitmap? {
        if (null != message.thumbnails) {
            // decodeByteArray returns null for bytes it cannot decode, which falls through to the
            // cache lookup.
            val b: Bitmap? = BitmapFactory.decodeByteArray(message.thumbnails, 0, message.thumbnails!!.size)
            if (null != b) {
                return b
            }
        }
        val bytes = FileCacheUtil.getThumbnailBytes(context, message.deliveryId)
        // An empty array from the cache means there is no thumbnail, so decoding is skipped.
        return if (bytes.isNotEmpty()) BitmapFactory.decodeByteArray(bytes, 0, bytes.size) else null
    }

    private fun showThumbnail(message: MicroVideoChatMessage, imageView: ImageView) {
        // The tag records the deliveryId of the message this view was last bound to.
        imageView.tag = message.deliveryId
        thumbnailBitmap = loadThumbnail(message)
        if (thumbnailBitmap == null) {
            if (!TextUtils.isEmpty(message.thumbnailMediaId)) {
                // On this branch thumbnailBitmap stays null, so the block below is skipped and
                // ImageLoader alone fills the view, showing the placeholder while loading or on
                // failure.
                ImageLoader.loadMediaImage(message.thumbnailMediaId, imageView, imageOptions)
            } else {
                // With no local bytes and no media id, the placeholder resource itself becomes the
                // bitmap, and the block below sizes the view from it and sets it.
                thumbnailBitmap = BitmapFactory.decodeResource(resources, R.mipmap.loading_history_micro_video_bg)
            }
        }
        if (imageView.tag != null && (imageView.tag == message.deliveryId) && thumbnailBitmap != null) {
            ChatImageHelper.setViewSizeFromBitmap(thumbnailBitmap!!, imageView)
            imageView.setImageBitmap(thumbnailBitmap)
        }
    }

    override fun bindMessage(message: ChatPostMessage) {
        super.bindMessage(message)
        if (message is MicroVideoChatMessage) {
            showThumbnail(message, findViewById<ImageView>(com.selnotro.atwork.R.id.ivVideoThumbnail))
        }
    }

    override fun getTimeView(): TextView {
        return findViewById<TextView>(com.selnotro.atwork.R.id.tvTime)
    }

    private val imageOptions: DisplayImageOptions
        get() {
            val builder = DisplayImageOptions.Builder()
            builder.cacheInMemory(true)
            builder.cacheOnDisk(true)
            builder.showImageOnLoading(R.mipmap.loading_history_micro_video_bg)
            builder.showImageForEmptyUri(R.mipmap.loading_history_micro_video_bg)
            builder.showImageOnFail(R.mipmap.loading_history_micro_video_bg)
            return builder.build()
        }
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
