/*
 * Tab view showing one icon, from either a drawable resource or an image URL. Each constructor
 * stores its source first and then calls initView. initView inflates emotion_tab into this layout
 * and picks the source: a null or empty iconUrl uses the resource id. Otherwise the image loader
 * fetches the URL with memory and disk caching, showing the default tab drawable while loading and
 * on failure.
 */
package com.w6s.emoji

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.rockerhieu.emojicon.R

class EmojiTab : RelativeLayout {

    private var context: Context? = getContext()
    private var iconResId = -1
    private var iconUrl: String? = ""

    private var iconView: ImageView? = null

    constructor(context: Context, resIcon: Int) : super(context) {
        this.context = context
        this.iconResId = resIcon
        // initView reads iconResId and iconUrl, so they must be assigned before this call.
        initView(context)
    }

    constructor(context: Context, iconUrl: String?) : super(context) {
        this.context = context
        this.iconUrl = iconUrl
        initView(context)
    }

    private fun initView(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.emotion_tab, this)

        iconView = findViewById<ImageView>(R.id.ivIcon)!!

        // The resource constructor leaves iconUrl at "", so it always takes this branch.
        if (TextUtils.isEmpty(iconUrl)) {
            iconView!!.setImageResource(iconResId)
        } else {
            val builder = DisplayImageOptions.Builder()
            builder.cacheInMemory(true)
            builder.cacheOnDisk(true)
            builder.showImageOnFail(R.drawable.ic_tab_emoji)
            builder.showImageOnLoading(R.drawable.ic_tab_emoji)
            val displayOptions: DisplayImageOptions = builder.build()
            EmojiImageLoader.displayImage(context, iconUrl!!, iconView!!, displayOptions)
        }
    }
}
