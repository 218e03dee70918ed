/*
 * Shows a pinned reply that quotes a short video: a thumbnail inside a clickable frame and the
 * reply text. setData pulls the MicroVideoChatMessage out of the reference, sets the reply and
 * loads the thumbnail. Tapping the frame replaces the contents of ImageSwitchInChatActivity's
 * shared messageList with that one message and starts the viewer on it. Because message is
 * lateinit, setData must run before any tap or thumbnail load, or reading it throws.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.utils.MicroVideoThumbUtil
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.ChatImageHelper
import com.selnotro.atwork.utils.ImageLoader
import com.w6s.AppContextHolder

class PinReferencedMicroVideoChatView : RelativeLayout {

    private lateinit var rlVideo: RelativeLayout
    private lateinit var ivVideoThumbnail: ImageView
    private lateinit var tvReply: TextView

    private lateinit var message: MicroVideoChatMessage


    constructor(context: Context) : super(context) {
        initView()
        bindListeners()
    }

    private fun initView(){
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_pin_referenced_micro_video_chat, this).apply {
            rlVideo = findViewById(R.id.rl_video)
            ivVideoThumbnail = findViewById(R.id.iv_video_cover)
            tvReply = findViewById(R.id.tv_reply)

        }
    }

    private fun bindListeners() {
        rlVideo.setOnClickListener {
            openVideoPreview()
        }
    }

    private fun openVideoPreview() {
        ImageSwitchInChatActivity.messageList.apply {
            clear()
            add(message)
        }
        // The list was just cleared and given a single entry, so the position found here is 0.
        val position = ImageSwitchInChatActivity.messageList.indexOf(message)

        val intent = Intent()
        intent.putExtra("image_count", position)
        intent.putExtra("DATA_HIDE_INDEX_POS_UI", true)
        intent.setClass(AppContextHolder.getAppContext(), ImageSwitchInChatActivity::class.java)
        context.startActivity(intent)
    }

    fun setData(referenceMessage: ReferenceMessage) {
        message = referenceMessage.referencingMessage as MicroVideoChatMessage
        tvReply.text = referenceMessage.reply
        loadThumbnail()

    }


    private fun loadThumbnail() {
        // Tagging the view with the delivery id lets the check below apply a bitmap only while the
        // view still carries this message's id.
        ivVideoThumbnail.tag = message.deliveryId
        var thumbBmp = MicroVideoThumbUtil.getThumbnailBitmap(context, message)
        // There are three outcomes. A locally produced bitmap is used as is. Otherwise a non-empty
        // thumbnail media id goes to ImageLoader, which fills the view itself and leaves thumbBmp
        // null. With neither, a gray placeholder resource is decoded.
        if (thumbBmp == null) {
            if (!TextUtils.isEmpty(message.thumbnailMediaId)) {
                val options = ImageLoader.getDefaultOptions()
                ImageLoader.displayImage(message.thumbnailMediaId, ivVideoThumbnail, options)
            } else {
                thumbBmp = BitmapFactory.decodeResource(resources, R.mipmap.loading_gray_holding)
            }
        }

        // Only a non-null bitmap passes, so the ImageLoader case skips this branch; the view is
        // sized from the bitmap before the image is set.
        if (ivVideoThumbnail.tag != null && ivVideoThumbnail.tag == message.deliveryId && thumbBmp != null) {
            ChatImageHelper.setViewSizeFromBitmap(thumbBmp, ivVideoThumbnail)
            ivVideoThumbnail.setImageBitmap(thumbBmp)
        }
    }
}
