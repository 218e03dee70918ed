/*
 * Shows a pinned reply that quotes an annotated image message, with the quoted name, the reply
 * text, and an image list with comment text driven by AnnoImageChatPresenter. The view acts as the
 * presenter's ContentListHolder, giving it the RecyclerView and the comment view but no separate
 * content view. A tap on an image opens ImageSwitchInChatActivity with all images from the quoted
 * message.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.chat.pin.PinMessageHelper
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AnnoImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.chat.presenter.AnnoImageChatPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.ContentListHolder
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.oct.R

class PinReferencedAnnoImageChatView: RelativeLayout, ContentListHolder {

    private lateinit var viewContext: Context
    private var referenceMessage: ReferenceMessage? = null
    private var title: TextView? = null
    private var reply: TextView? = null
    private var imageList: RecyclerView? = null
    private var comment: TextView? = null

    private var presenter: AnnoImageChatPresenter? = null



    constructor(context: Context): super(context) {
        viewContext = context
        initViews()
        initListener()
    }

    /**
     * Only records the context; nothing is inflated and no presenter or listener is set up.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        viewContext = context
    }

    private fun initViews() {
        val inflater = this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = inflater.inflate(R.layout.view_pin_referenced_anno_image_chat, this)

        title = rootView.findViewById(R.id.tv_title)
        reply = rootView.findViewById(R.id.tv_reply)
        imageList = rootView.findViewById(R.id.rv_image_content)
        comment = rootView.findViewById(R.id.tv_comment)

        presenter = AnnoImageChatPresenter(context, this)
    }

    private fun initListener() {
        // presenter is set in initViews, which must run before this for the !! to hold.
        presenter!!.adapter.setOnItemClickListener { _, _, position ->
            val imageList = (referenceMessage?.referencingMessage as AnnoImageChatMessage).imageContentInfoMessages
            ImageSwitchInChatActivity.showPictureListInConversation(context, imageList[position] as ChatPostMessage, ArrayList(imageList), null)
        }
    }

    override fun getTextView(): TextView {
        return comment!!
    }

    fun setData(message: ReferenceMessage) {
        referenceMessage = message
        presenter?.bindMessage(message.referencingMessage as AnnoImageChatMessage)
        reply?.text = message.reply
        PinMessageHelper.showReferenceName(title!!, message)
    }

    override fun getContentView(): View? {
        // No separate content view is exposed to the presenter.
        return null
    }

    override fun getRecyclerView(): RecyclerView {
        return imageList!!
    }

}
