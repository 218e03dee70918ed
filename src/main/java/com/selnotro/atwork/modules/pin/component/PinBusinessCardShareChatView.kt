/*
 * Shows a shared personal business card in a pinned-message list and opens the sharer's profile
 * when it is tapped. The single-argument constructor inflates the layout, caches the child views
 * and attaches the click listener. setData then stores the message for that listener and copies
 * the avatar, name, gender, job title and signature from its content into the views. The avatar
 * loader remembers the last URL it was given, and picks different placeholder options depending on
 * whether the next URL matches it.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceV2View
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.ImageDisplayHelper
import com.nostra13.universalimageloader.core.DisplayImageOptions

class PinBusinessCardShareChatView : RelativeLayout {
    private lateinit var hostContext: Context
    private var message: ShareChatMessage? = null


    private var contentLayout: RelativeLayout? = null
    private var coverView: ImageView? = null
    private var nameView: TextView? = null
    private var genderView: ImageView? = null
    private var jobTitleView: TextView? = null
    private var signatureView: TextView? = null
    private var sourceView: MessageSourceV2View? = null



    /**
     * This constructor only records the context. Layout inflation and the click listener are set
     * up only by the single-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        hostContext = context
    }

    constructor(context: Context): super(context) {
        this.hostContext = context
        initViews()
        initClickListener()
    }

    private fun initViews() {
        val li = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = li.inflate(R.layout.view_pin_share_message_businesscard_new, this)
        // The content area is the tap target for opening the profile, so it must be found before
        // initClickListener runs. Its background is replaced with the surface drawable here.
        contentLayout = rootView.findViewById<RelativeLayout>(R.id.content_view)?.apply {
            setBackground(resources.getDrawable(R.drawable.skin_shape_surface_background1_normal))
        }
        coverView = rootView.findViewById(R.id.chat_left_share_cover_card)
        nameView = rootView.findViewById(R.id.chat_left_share_name_card)
        genderView = rootView.findViewById(R.id.iv_gender)
        jobTitleView = rootView.findViewById<TextView>(R.id.tv_job_title)
        signatureView = rootView.findViewById<TextView>(R.id.tv_signature)
        sourceView = rootView.findViewById<MessageSourceV2View>(R.id.message_srouce_from)
    }

    /**
     * loadingId becomes the image shown for an empty URI, or null when it is -1. failId, unless it
     * is -1, serves as both the loading image and the failure image. ImageDisplayHelper adds its
     * shared settings before the options are built.
     */
    private fun buildImageOptions(failId: Int, loadingId: Int): DisplayImageOptions? {
        val defaultOptionBuilder = DisplayImageOptions.Builder()
        defaultOptionBuilder.cacheInMemory(true)
        defaultOptionBuilder.cacheOnDisk(true)

        if (-1 == loadingId) {
            defaultOptionBuilder.showImageForEmptyUri(null)
        } else {
            defaultOptionBuilder.showImageForEmptyUri(loadingId)
        }
        if (-1 != failId) {
            defaultOptionBuilder.showImageOnLoading(failId)
            defaultOptionBuilder.showImageOnFail(failId)
        }
        ImageDisplayHelper.setupOptionsBuilder(defaultOptionBuilder)
        return defaultOptionBuilder.build()
    }

    private var lastAvatarUrl: String? = null

    /**
     * Returns true when nothing was loaded yet or the URL differs. For example, "a" followed by
     * "a" gives false, and "a" followed by "b" gives true.
     */
    private fun isAvatarChanged(avatarUrl: String): Boolean {
        if (lastAvatarUrl == null || lastAvatarUrl != avatarUrl) {
            return true
        }
        return false
    }

    private fun initClickListener() {
        // Taps on a share with an empty user id are ignored. A user cached or stored by
        // UserManager is preferred. Otherwise a minimal User is built from the share's id, avatar,
        // card name and domain for the profile screen.
        contentLayout!!.setOnClickListener {
            val shareContent = message?.content
            val userId = shareContent?.mShareUserId
            if (StringUtils.isEmpty(userId)) {
                return@setOnClickListener
            }

            var user: User? = UserManager.getInstance().getCachedOrStoredUser(userId)
            if (user == null) {
                user = User()
                user.userId = userId
                user.avatar = shareContent?.mShareUserAvatar
                user.name = shareContent?.businessCardName
                user.domainId = shareContent?.mShareDomainId
            }

            run {
                hostContext.startActivity(PersonalInfoActivity.getPersonalIntent(hostContext, user))
            }
        }
    }

    private fun loadAvatar(imageView: ImageView, shareAvatar: String) {
        // The comparison must run before lastAvatarUrl is overwritten, otherwise every call would
        // compare the URL with itself.
        val avatarChanged = isAvatarChanged(shareAvatar)
        lastAvatarUrl = shareAvatar
        if (StringUtils.isEmpty(shareAvatar)) {
            ImageDisplayHelper.displayResource(imageView, R.mipmap.icon_default_photo)
        } else {
            // For a changed URL the default photo is used for the empty-URI, loading and failure
            // images. For an unchanged URL the empty-URI image is null, and only the loading and
            // failure images use the default photo.
            val optionBuilder = if (avatarChanged) {
                buildImageOptions(R.mipmap.icon_default_photo, R.mipmap.icon_default_photo)
            } else {
                buildImageOptions(R.mipmap.icon_default_photo, -1)
            }

            ImageDisplayHelper.displayImage(shareAvatar, imageView, optionBuilder)
        }
    }

    fun setData(message: ShareChatMessage) {
        this.message = message
        // The non-null assertion requires an avatar value. An empty string is shown as the default
        // photo by loadAvatar.
        loadAvatar(coverView!!, message.content.mShareUserAvatar!!)

        // An empty card name leaves whatever text the name view already shows.
        if (!StringUtils.isEmpty(message.content.businessCardName)) {
            nameView?.text = message.content.businessCardName
        }

        val gender = message.content.mShareUserGender
        // An empty gender leaves the current icon untouched. Any value other than male or female,
        // compared ignoring case, clears the icon with resource 0.
        if (StringUtils.isEmpty(gender).not()) {
            if ("male".equals(gender, ignoreCase = true)) {
                genderView?.setImageResource(R.mipmap.icon_gender_male)
            } else if ("female".equals(gender, ignoreCase = true)){
                genderView?.setImageResource(R.mipmap.icon_gender_female)
            } else {
                genderView?.setImageResource(0)
            }
        }

        val jobTitle = message.content.mShareUserJobTitle
        // An empty job title or signature hides its view, so the card shows no blank line.
        if (StringUtils.isEmpty(jobTitle).not()){
            jobTitleView?.text = jobTitle
            jobTitleView?.visibility = View.VISIBLE
        } else {
            jobTitleView?.visibility = View.GONE
        }

        val signature = message.content.mShareUserSignature
        if (StringUtils.isEmpty(signature).not()){
            signatureView?.text = signature
            signatureView?.visibility = View.VISIBLE
        } else {
            signatureView?.visibility = View.GONE
        }
        // The source line shows the personal card label and icon whatever the message holds.
        sourceView?.setSource(R.string.personal_card, R.mipmap.icon_business_card_gray)

    }
}
