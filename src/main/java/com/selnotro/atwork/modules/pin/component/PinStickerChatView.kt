/*
 * Shows a pinned sticker message as an image and opens a full sticker view when the image is
 * tapped. The one-argument constructor inflates the layout and attaches the click handler. setData
 * then stores the message and loads its image with Glide, from a local sticker path or a download
 * URL. The click handler reads that same stored message, so a tap before setData does nothing.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.velbevan.workplus.module.sticker.activity.StickerViewActivity
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig
import com.selnotro.atwork.oct.R

class PinStickerChatView : RelativeLayout {

    private lateinit var context: Context

    private var stickerView: ImageView? = null


    private var messageOf: StickerChatMessage? = null


    constructor(context: Context) : super(context) {
        this.context = context

        initView()
        bindClick()
    }

    /**
     * Only stores the context: it neither inflates the layout nor binds the click, so stickerView
     * stays null on this path.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.context = context
    }

    private fun initView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_pin_sticker_chat, this)

        stickerView = view.findViewById(R.id.sticker_content)

    }

    private fun loadImage() {
        // The gray placeholder is used both when the load model is null (fallback) and when
        // loading fails (error); decoded resources are cached on disk.
        val options = RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fallback(R.mipmap.loading_gray_holding)
                .error(R.mipmap.loading_gray_holding)

        // A message with body type Sticker resolves to a local file from its theme name and
        // stripped sticker name; any other body type asks the message for a URL built on the
        // sticker image base URL.
        val url: String = if (BodyType.Sticker == messageOf!!.mBodyType) {
            var stickerName = messageOf!!.stickerName
            // keep only the part before the first dot
            stickerName = if (stickerName.contains(".")) {
                // For example "smile.png" becomes "smile" and "a.b.png" becomes "a".
                stickerName.split("\\.".toRegex()).toTypedArray()[0]
            } else stickerName

            AppStorageConfig.getInstance().getStickerPath(messageOf!!.themeName, stickerName)
        } else {
            messageOf!!.getChatStickerUrl(context, UrlConstantManager.getInstance().getStickerImageUrl())

        }
        Log.e("loadurl ", "left load url = $url")
        Glide.with(getContext()).load(url).apply(options).into(stickerView!!)
    }


    private fun bindClick() {
        stickerView!!.setOnClickListener {
            messageOf ?: kotlin.run {
                return@setOnClickListener
            }
            val intent = StickerViewActivity.getIntent(context, messageOf!!)
            context.startActivity(intent)
        }
    }

    fun setData(message: StickerChatMessage) {
        messageOf = message

        loadImage()
    }

}
