/*
 * Shows a pinned reference whose quoted message is plain text, with the reply text and the
 * referenced author's name. The init block inflates the layout and binds every lateinit view
 * before any caller can reach setData, so no field is read uninitialised. As a TextOnlyHolder, the
 * view gives TextChatPresenter its content label. setData binds the referenced TextChatMessage
 * before filling in the reply and the author name.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.chat.pin.PinMessageHelper
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.chat.presenter.TextChatPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.TextOnlyHolder
import com.selnotro.atwork.oct.R

/**
 * This class has only the Context constructor, so unlike the sibling views it cannot be inflated
 * from XML, which needs a constructor taking an AttributeSet.
 */
class PinReferencedTextChatView(context: Context) : RelativeLayout(context), TextOnlyHolder {

    private lateinit var tvAuthorName: TextView
    private lateinit var tvContent: TextView
    private lateinit var wrapperLayout: LinearLayout
    private lateinit var replyContainer: FrameLayout
    private lateinit var tvReply: TextView

    private lateinit var chatViewRefreshUIPresenter: TextChatPresenter

    private var referenceMessage: ReferenceMessage?= null

    init {
        initViews()
        initEmpty()
    }

    override fun getTextLabel(): TextView {
        return tvContent
    }

    /**
     * Throws ClassCastException if the referenced message is not a TextChatMessage. The presenter
     * is never uninitialised here because the init block created it.
     */
    fun setData(message: ReferenceMessage) {
        referenceMessage = message

        chatViewRefreshUIPresenter.bind(message.referencingMessage as TextChatMessage)

        tvReply.text = message.reply

        PinMessageHelper.showReferenceName(tvAuthorName, message)
    }

    private fun initViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_pin_referenced_text_chat, this)

        tvAuthorName = view.findViewById(R.id.tv_title)
        tvContent = view.findViewById(R.id.tv_content)
        replyContainer = view.findViewById(R.id.fl_reply)
        tvReply = view.findViewById(R.id.tv_reply)
        wrapperLayout = view.findViewById(R.id.ll_some_status_info_wrapper_parent)


        chatViewRefreshUIPresenter = TextChatPresenter(this)
    }

    private fun initEmpty() {
    }

}
