/*
 * Shows a pinned image message as a picture and opens the full-screen image switcher when it is
 * tapped. The single-argument constructor inflates the layout and attaches the listener. setData
 * stores the message and loads the image from its media id, using the app list adapter's display
 * options. The switcher reads its images from a static list on ImageSwitchInChatActivity, which
 * startImageSwitch fills just before launching it.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.modules.app.adapter.AppListAdapter
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.ImageDisplayHelper
import com.w6s.AppContextHolder

class PinImageChatView : RelativeLayout {
    private var imageView: ImageView? = null
    private var message: ImageChatMessage? = null
    private val hostContext: Context

    constructor(context: Context) : super(context) {
        hostContext = context
        initView()
        initClickListener()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        hostContext = context
    }

    private fun initView() {
        val li = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = li.inflate(R.layout.view_pin_image_chat, this)
        imageView = rootView.findViewById(R.id.image_content)

    }

    private fun initClickListener() {
        imageView?.setOnClickListener {
            // Taps made before setData find no message and are ignored.
            val message = this.message ?: return@setOnClickListener
            startImageSwitch(message)
        }

    }

    private fun startImageSwitch(message: ChatPostMessage) {
        // Clearing and refilling the shared static list leaves only this message in it. indexOf
        // therefore returns 0, which is sent as the "image_count" extra.
        ImageSwitchInChatActivity.imageMessageList.clear()
        ImageSwitchInChatActivity.imageMessageList.add(message)
        val indexImageMessage: Int = ImageSwitchInChatActivity.imageMessageList.indexOf(message)
        val intent = Intent()
        intent.putExtra("image_count", indexImageMessage)
        intent.putExtra("DATA_HIDE_INDEX_POS_UI", true)
        // The target class is resolved against the application context, but the activity is
        // started from the host context.
        intent.setClass(AppContextHolder.getContext(), ImageSwitchInChatActivity::class.java)
        hostContext.startActivity(intent)
    }

    fun setData(message: ImageChatMessage) {
        this.message = message

        ImageDisplayHelper.displayImage(message.mediaId , imageView, AppListAdapter.Companion.displayOptions())
    }
}
