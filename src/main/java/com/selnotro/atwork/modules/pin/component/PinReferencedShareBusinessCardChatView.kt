/*
 * Shows a pinned reference whose quoted message is a shared business card, together with the reply
 * text and a title line. The view inflates its layout and then hands itself to
 * ShareBusinessCardPresenter as the AvatarHolder. The presenter fills the gender icon, avatar,
 * name and two text rows through the getters below, while setData supplies the reply and the
 * title. A tap on the content area opens PersonalInfoActivity for the shared user, built either
 * from the local user store or from the card's own fields. Only the single-argument constructor
 * inflates the views, creates the presenter and installs the listener, so the getters and setData
 * rely on that path.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.chat.pin.PinMessageHelper
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.chat.component.chat.presenter.ShareBusinessCardPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.AvatarHolder
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity
import com.selnotro.atwork.oct.R

class PinReferencedShareBusinessCardChatView: RelativeLayout, AvatarHolder {
    private lateinit var viewContext: Context

    private var titleView: TextView? = null
    private var genderView: ImageView? = null
    private var avatarImageView: ImageView? = null
    private var nameTextView: TextView? = null
    private var jobTitleView: TextView? = null
    private var signatureView: TextView? = null
    private var replyView: TextView?= null
    private var contentView: LinearLayout? = null

    /**
     * Created in initViews with this view as its holder. It stays null on the attribute
     * constructor path, which makes the presenter call in setData do nothing.
     */
    private var presenter: ShareBusinessCardPresenter?= null
    /**
     * Kept so the click listener, which runs later, can read the shared user's fields from the
     * last bound message.
     */
    private var referenceMessage: ReferenceMessage?= null

    constructor(context: Context): super(context) {
        viewContext = context

        initViews()
        setupClickListener()
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        viewContext = context
    }

    /**
     * Binds one reference. The referenced message is cast to ShareChatMessage, so any other
     * message type throws ClassCastException here, before the reply or title are set. The title
     * goes through PinMessageHelper.showReferenceName with the non-null title view.
     */
    fun setData(message: ReferenceMessage) {
        this.referenceMessage = message
        presenter?.bindMessage(message.referencingMessage as ShareChatMessage)

        replyView?.text = message.reply

        PinMessageHelper.showReferenceName(titleView!!, message)
    }

    private fun initViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_pin_referenced_business_card_chat, this)

        titleView = view.findViewById(R.id.tv_title)
        genderView = view.findViewById(R.id.iv_gender)
        avatarImageView = view.findViewById(R.id.chat_left_share_cover_card)
        nameTextView = view.findViewById(R.id.chat_left_share_name_card)
        jobTitleView = view.findViewById(R.id.tv_job_title)
        signatureView = view.findViewById(R.id.tv_signature)
        replyView = view.findViewById(R.id.tv_reply)
        contentView = view.findViewById(R.id.content_view)

        presenter = ShareBusinessCardPresenter(this)
    }

    override fun getLeadingIcon(): ImageView {
        return genderView!!
    }

    override fun getNameView(): TextView {
        return nameTextView!!
    }

    override fun getAvatarView(): ImageView {
        return avatarImageView!!
    }

    /**
     * The holder's time slot is mapped to the job-title view, so anything the presenter sets
     * through getTimeView shows in that row.
     */
    override fun getTimeView(): TextView {
        return jobTitleView!!
    }

    /**
     * Likewise, the holder's status slot is mapped to the signature view.
     */
    override fun getStatusView(): TextView {
        return signatureView!!
    }

    private fun setupClickListener() {
        contentView!!.setOnClickListener {
            val shareChatMessage = referenceMessage?.referencingMessage as ShareChatMessage
            // A card without a shared user id has no profile to open, so the tap is ignored.
            if (StringUtils.isEmpty(shareChatMessage.content?.mShareUserId)) {
                return@setOnClickListener
            }
            // Looks up the user by the card's id among UserManager's cached or stored users; null
            // means there is no local record.
            var user = UserManager.getInstance().getCachedOrStoredUser(shareChatMessage.content?.mShareUserId)
            // fall back to the data carried by the shared card when the user is not known locally
            if (user == null) {
                user = User()
                user.userId = shareChatMessage.content?.mShareUserId
                user.avatar = shareChatMessage.content?.mShareUserAvatar
                user.name = shareChatMessage.content?.businessCardName
                user.domainId = shareChatMessage.content?.mShareDomainId
            }

            // Starts the profile screen from the context passed to the constructor, with either
            // the stored user or the one assembled from the card.
            viewContext.startActivity(PersonalInfoActivity.createIntent(viewContext, user))
        }
    }


}
