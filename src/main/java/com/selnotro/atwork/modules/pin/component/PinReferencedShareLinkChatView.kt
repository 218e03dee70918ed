/*
 * Shows a pinned reference whose quoted message is a shared link, with the reply text and a title
 * line above it. As the ContentHolder, the view exposes the link title, cover image and summary
 * views, and ShareLinkPresenter fills them when setData binds the referenced ShareChatMessage.
 * Tapping the content layout passes that message to ChatMessageActions.openShareMessage. The
 * layout, presenter and listener exist only after the single-argument constructor runs.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.audio.voice.recorder.ChatMessageActions
import com.selnotro.atwork.chat.pin.PinMessageHelper
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.chat.presenter.ShareLinkPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.ContentHolder
import com.selnotro.atwork.oct.R

class PinReferencedShareLinkChatView: RelativeLayout, ContentHolder {
    private lateinit var viewContext: Context

    private var referenceMessage: ReferenceMessage?= null
    private var titleView: TextView? = null

    private var contentLayout: LinearLayout?= null
    private var coverImageView: ImageView? = null
    private var linkTitleView: TextView? = null
    private var summaryView: TextView? = null
    private var replyContainer: FrameLayout? = null
    private var replyView: TextView?= null

    /**
     * Built in initViews with this view as its ContentHolder. It is null if the attribute
     * constructor was used, which turns the bind call into a no-op.
     */
    private var presenter: ShareLinkPresenter?= null

    constructor(context: Context): super(context) {
        viewContext = context

        initViews()
        setupClickListener()
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        viewContext = context
    }

    override fun getNameView(): TextView {
        return linkTitleView!!
    }

    override fun getAvatarImage(): ImageView {
        return coverImageView!!
    }

    override fun getDetailView(): TextView {
        return summaryView!!
    }

    /**
     * Stores the reference for the click listener, then has the presenter fill the link views. The
     * cast requires the referenced message to be a ShareChatMessage; otherwise ClassCastException
     * is thrown before the reply and title are set.
     */
    fun setData(message: ReferenceMessage) {
        referenceMessage = message
        presenter?.bind(message.referencingMessage as ShareChatMessage)

        replyView?.text = message.reply

        PinMessageHelper.showReferenceName(titleView!!, message)
    }

    private fun initViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_pin_referenced_share_link_chat, this)

        contentLayout = view.findViewById(R.id.ll_chat_content)
        titleView = view.findViewById(R.id.tv_title)
        coverImageView = view.findViewById(R.id.chat_left_share_cover)
        linkTitleView = view.findViewById(R.id.chat_left_share_title)
        summaryView = view.findViewById(R.id.link_summary)
        replyContainer = view.findViewById(R.id.fl_reply)
        replyView = view.findViewById(R.id.tv_reply)

        presenter = ShareLinkPresenter(this)
    }

    private fun setupClickListener() {
        contentLayout?.setOnClickListener {
            // Before the first setData there is nothing to open, so the tap is ignored; the !! on
            // the next line relies on this check.
            referenceMessage ?: return@setOnClickListener
            ChatMessageActions.openShareMessage(viewContext, referenceMessage!!.referencingMessage as ShareChatMessage)
        }
    }
}
