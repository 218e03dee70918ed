package com.w6s.emoji

import android.content.Context
import android.widget.ImageView
import com.selnotro.atwork.utils.ImageLoader
import com.nostra13.universalimageloader.core.DisplayImageOptions

/** Shows a sticker tab's icon from its url through the app's image loader. */
object EmojiImageLoader {

    @JvmStatic
    fun displayImage(context: Context, url: String, view: ImageView, options: DisplayImageOptions?) {
        ImageLoader.displayImage(url, view, options)
    }
}
