/*
 * Shows a pinned share message that invites the user to an organisation, with the org icon, an
 * invite title and a digest line. setData fills these from the message's content. A tap on the
 * content area hands the context and the stored message to ChatMessageActions.handleShareClick.
 * Only the single-argument constructor inflates the layout and attaches the listener.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.audio.voice.recorder.ChatMessageActions
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.manager.EmployeeManager
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.AvatarHelper

class PinOrgInviteChatView: RelativeLayout {

    private var viewContext: Context
    private var content: LinearLayout? = null
    private var title: TextView? = null
    private var digest: TextView? = null
    private var cover: ImageView? = null
    private var message: ShareChatMessage? = null

    constructor(context: Context): super(context) {
        viewContext = context
        initViews()
        initListener()
    }

    /**
     * Only records the context; it inflates nothing and attaches no listener, so every child view
     * field stays null.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        viewContext = context
    }

    private fun initViews() {
        val inflater = this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = inflater.inflate(R.layout.view_pin_org_invite_chat, this)

        title = rootView.findViewById(R.id.chat_left_share_title_org)
        content = rootView.findViewById(R.id.chat_left_share_content_org)
        digest = rootView.findViewById(R.id.chat_left_share_digest_org)
        cover = rootView.findViewById(R.id.chat_left_share_cover_org)
    }

    private fun initListener() {
        // The !! requires initViews to have run first, and message may still be null if the tap
        // comes before setData.
        content!!.setOnClickListener { ChatMessageActions.handleShareClick(viewContext, message) }
    }

    fun setData(message: ShareChatMessage) {
        this.message = message
        AvatarHelper.displayOrgIcon(message.content.mOrgAvatar, cover, false, false)
        // An empty or null org name leaves digest and title with whatever text the layout gave
        // them.
        if (!TextUtils.isEmpty(message.content.mOrgName)) {
            digest?.text = message.content.mOrgName
        }
        if (!TextUtils.isEmpty(message.content.mOrgName)) {
            title?.text = viewContext.getString(R.string.invite_you, message.content.mOrgName)
        }

        // Called last, after the org name has been written into digest.
        EmployeeManager.getInstance().setShareOrgDigest(message, digest)
    }

}
