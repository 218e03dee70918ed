/*
 * Shows a pinned reply that quotes a plain file message, with the quoted name, the reply text, and
 * a file block. The block's icon and name views are handed to FileChatPresenter through the
 * TitleHolder getters. setData binds the quoted message, and a tap on the file block opens a file
 * dialog through PinMessageHelper using the reference's deliveryId. It matches the annotated file
 * view except that there is no comment line.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.chat.pin.PinMessageHelper
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.chat.presenter.FileChatPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.TitleHolder
import com.selnotro.atwork.oct.R

class PinReferencedFileChatView: RelativeLayout, TitleHolder {

    private lateinit var viewContext: Context
    private var message: ReferenceMessage? = null
    private var title: TextView? = null
    private var cover: ImageView? = null
    private var name: TextView? = null
    private var reply: TextView? = null

    private var fileLayout: LinearLayout? = null

    private var presenter: FileChatPresenter? = null



    constructor(context: Context): super(context) {
        viewContext = context
        initViews()
        initListener()
    }

    /**
     * Only records the context; no layout, presenter or listener is set up, so the !! getters
     * below would throw.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        viewContext = context
    }

    private fun initViews() {
        val inflater = this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = inflater.inflate(R.layout.view_pin_referenced_file_chat, this)

        title = rootView.findViewById(R.id.tv_title)
        cover = rootView.findViewById(R.id.iv_cover)
        name = rootView.findViewById(R.id.tv_name)
        reply = rootView.findViewById(R.id.tv_reply)

        fileLayout = rootView.findViewById(R.id.ll_file)
        presenter = FileChatPresenter(this)
    }

    private fun initListener() {
        fileLayout?.setOnClickListener {
            // Ignored when no message has been set or when the context cannot supply the
            // supportFragmentManager the dialog needs.
            if (message == null || context !is FragmentActivity) {
                return@setOnClickListener
            }
            PinMessageHelper.showFileDialog(message!!.deliveryId, message!!.referencingMessage as FileTransferChatMessage, (context as FragmentActivity).supportFragmentManager)
        }
    }

    override fun getSubtitleView(): TextView {
        return name!!
    }

    override fun getIconView(): ImageView {
        return cover!!
    }

    fun setData(message: ReferenceMessage) {
        this.message = message
        // Binding requires the quoted message to be a FileTransferChatMessage; any other type
        // throws ClassCastException.
        presenter?.bindMessage(message.referencingMessage as FileTransferChatMessage)
        reply?.text = message.reply
        // title!! assumes initViews ran, and only the single-argument constructor calls it.
        PinMessageHelper.showReferenceName(title!!, message)
    }

}
