/*
 * Shows a pinned file message as a file row and opens the pin file dialog for it when the row is
 * tapped. The single-argument constructor inflates the layout and attaches the listener. setData
 * stores the message, binds it to the row and then hides the row's status text.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.chat.pin.PinMessageHelper
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.modules.chat.component.chat.ChatFileItemView
import com.selnotro.atwork.oct.R

class PinFileChatView : RelativeLayout {

    private var hostContext: Context
    private var message: FileTransferChatMessage? = null


    private var fileItemView: ChatFileItemView? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        hostContext = context
    }

    constructor(context: Context): super(context) {
        this.hostContext = context
        initView()
        initClickListener()
    }

    private fun initView() {
        val li = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = li.inflate(R.layout.view_pin_file_chat, this)
        fileItemView = rootView.findViewById(R.id.chat_file_line)

    }

    private fun initClickListener() {
        fileItemView?.setOnClickListener {
            // The dialog needs a fragment manager. Taps are therefore ignored before setData has
            // run, or when the view's context is not a FragmentActivity.
            if (this.message == null || context !is FragmentActivity) {
                return@setOnClickListener
            }

            val deliveryId = message!!.deliveryId
            PinMessageHelper.showFileDialog(deliveryId, message!!, (context as FragmentActivity).supportFragmentManager)
        }

    }

    fun setData(message: FileTransferChatMessage) {
        this.message = message
        fileItemView?.bindFileMessage(message)
        // This runs after binding, so the status text stays hidden whatever bindFileMessage does
        // with it.
        fileItemView?.tvFileStatus?.isVisible = false
    }
}
