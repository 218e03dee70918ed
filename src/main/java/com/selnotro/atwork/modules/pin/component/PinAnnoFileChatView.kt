/*
 * Shows a pinned announcement file message as a file row plus its comment text. setData binds the
 * message, and tapping the row then opens a file dialog for that stored message through
 * PinMessageHelper. Only the single-argument constructor inflates the layout and attaches the
 * click listener.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.RelativeLayout

import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity

import com.selnotro.atwork.chat.pin.PinMessageHelper
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AnnoFileTransferChatMessage
import com.selnotro.atwork.modules.chat.component.chat.ChatFileItemView
import com.selnotro.atwork.oct.R

class PinAnnoFileChatView : RelativeLayout {

  private var fileChatItemView: ChatFileItemView? = null
  private var commentView: TextView? = null
  private var message: AnnoFileTransferChatMessage? = null
  private var viewContext: Context

  constructor(context: Context): super(context) {
    viewContext = context
    initViews()
    bindClickListener()
  }

  constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
    viewContext = context
  }

  private fun initViews() {
    // Inflates with this view as root, so the layout's children attach directly and the lookups
    // below search them.
    val inflater: LayoutInflater? = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val contentView = inflater?.inflate(R.layout.view_pin_anno_file_chat, this)
    fileChatItemView = contentView?.findViewById(R.id.chat_file_line)
    commentView = contentView?.findViewById(R.id.tv_comment)
  }

  /**
   * The listener returns silently when no message is bound yet or when the context is not a
   * FragmentActivity, because the dialog needs that activity's support fragment manager.
   */
  private fun bindClickListener() {
    fileChatItemView?.setOnClickListener {
      if (message == null) {
        return@setOnClickListener
      }

      if (context !is FragmentActivity) {
        return@setOnClickListener
      }

      val deliveryId = message!!.deliveryId
      PinMessageHelper.showFileDialog(deliveryId, message!!, (context as FragmentActivity).supportFragmentManager)
    }
  }

  fun setData(message: AnnoFileTransferChatMessage) {
    this.message = message
    fileChatItemView?.refreshItemView(message)
    // Runs after refreshItemView, so whatever file status the refresh set is hidden rather than
    // overwriting this.
    fileChatItemView?.tvFileStatus?.isVisible = false
    commentView?.text = message.comment
  }
}
