/*
 * Shows a pinned short video as its thumbnail and opens it in the image switcher when the root
 * layout is tapped. The constructor inflates the layout and attaches the listener. setData stores
 * the message and refreshes the thumbnail. Because message is lateinit, a tap before setData
 * throws UninitializedPropertyAccessException.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.utils.MicroVideoThumbUtil
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.ChatImageHelper
import com.selnotro.atwork.utils.ImageDisplayHelper
import com.w6s.AppContextHolder

class PinMicroVideoChatView : RelativeLayout {
    private lateinit var ivVideoThumbnail: ImageView
    private lateinit var message: MicroVideoChatMessage

    private  lateinit var rlRoot: RelativeLayout

    constructor(context: Context): super(context) {
        initView()
        initClickListener()
    }

    private fun initView() {
        val li = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = li.inflate(R.layout.view_pin_micro_video_chat, this)
        rlRoot = rootView.findViewById(R.id.rl_root)
        ivVideoThumbnail = rootView.findViewById(R.id.iv_video)
    }

    private fun updateThumbnail() {
        // The view is tagged with the delivery id, so the check below only applies a bitmap for
        // the message that is bound now.
        ivVideoThumbnail.tag = message.deliveryId

        // A thumbnail from MicroVideoThumbUtil comes first. If there is none, a non-empty
        // thumbnailMediaId is loaded through the image loader and bitmap stays null. Otherwise the
        // gray loading placeholder is decoded from resources.
        var bitmap: Bitmap? = MicroVideoThumbUtil.getThumbnail(context, message)
        if (bitmap == null) {
            if (!TextUtils.isEmpty(message.thumbnailMediaId)) {
                ImageDisplayHelper.displayImage(message.thumbnailMediaId, ivVideoThumbnail, ImageDisplayHelper.getDefaultImageOptions())
            } else {
                bitmap = BitmapFactory.decodeResource(resources, R.mipmap.loading_gray_holding)
            }
        }
        ivVideoThumbnail.tag?.let { tag ->
            if (tag == message.deliveryId && bitmap != null) {
                ChatImageHelper.setViewSizeFromBitmap(bitmap, ivVideoThumbnail)
                ivVideoThumbnail.setImageBitmap(bitmap)
            }
        }
    }

    private fun initClickListener() {
        rlRoot.setOnClickListener {
            openImageSwitch()
        }
    }

    private fun openImageSwitch() {
        // As for images, the shared static list is reset to this one message, so its index, 0, is
        // sent as "image_count".
        ImageSwitchInChatActivity.imageMessageList.clear()
        ImageSwitchInChatActivity.imageMessageList.add(message)
        val indexImageMessage: Int = ImageSwitchInChatActivity.imageMessageList.indexOf(message)
        val intent = Intent()
        intent.putExtra("image_count", indexImageMessage)
        intent.putExtra("DATA_HIDE_INDEX_POS_UI", true)
        intent.setClass(AppContextHolder.getContext(), ImageSwitchInChatActivity::class.java)
        context.startActivity(intent)
    }

    fun setData(message: MicroVideoChatMessage) {
        this.message = message
        updateThumbnail()
    }
}
