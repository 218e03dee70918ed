/*
 * Shows a pinned link share as a card with a cover, title and summary, and passes taps to the
 * chat's shared share-click action. The view implements ContentHolder, so the ShareLinkPresenter
 * created in both constructors can fill its name, avatar and detail views when setData calls bind.
 * Only the single-argument constructor inflates the layout and attaches the click listener.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.audio.voice.recorder.ChatMessageActions
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.modules.chat.component.chat.presenter.ShareLinkPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.ContentHolder
import com.selnotro.atwork.oct.R

class PinLinkShareChatView : RelativeLayout, ContentHolder {
    private var hostContext: Context
    private var message: ShareChatMessage? = null


    private var contentLayout: LinearLayout? = null
    private var coverView: ImageView? = null
    private var titleView: TextView? = null
    private var summaryView: TextView? = null

    private lateinit var presenter: ShareLinkPresenter


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        hostContext = context
        presenter = ShareLinkPresenter(this)
    }

    constructor(context: Context): super(context) {
        this.hostContext = context
        initViews()
        initClickListener()

        presenter = ShareLinkPresenter(this)
    }

    private fun initViews() {
        val li = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = li.inflate(R.layout.view_pin_link_share_chat, this)
        contentLayout = rootView.findViewById<LinearLayout>(R.id.chat_left_share_content)?.apply {
            setBackgroundResource(R.drawable.skin_shape_surface_background1_normal)
        }
        coverView = rootView.findViewById(R.id.chat_left_share_cover)
        titleView = rootView.findViewById(R.id.chat_left_share_title)
        summaryView = rootView.findViewById<TextView>(R.id.link_summary)

    }

    private fun initClickListener() {
        contentLayout!!.setOnClickListener {
            // The stored message is passed as it stands, which is null if setData has not run yet.
            ChatMessageActions.handleShareClick(hostContext, message)
        }
    }

    /**
     * These getters hand the presenter the title, cover and summary views. Their non-null
     * assertions need initViews to have run, which only the single-argument constructor does.
     */
    override fun getNameView(): TextView {
        return titleView!!
    }

    override fun getAvatarImage(): ImageView {
        return coverView!!
    }

    override fun getDetailView(): TextView {
        return summaryView!!
    }

    /**
     * The message is stored before binding, so the click handler acts on the same message the
     * presenter shows.
     */
    fun setData(message: ShareChatMessage) {
        this.message = message
        presenter.bind(message)
    }
}
