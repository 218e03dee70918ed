/*
 * Fragment that shows one favorited reference message. It reads the Favorite from its arguments
 * and takes the message that its ReferenceMessage points to. It picks a detail view by that
 * message's runtime type, puts it in the carrier frame and binds it. It then fills the header with
 * the favorite's subject, creation time and tag icon, and wires the back button. The header fields
 * are lateinit and set in initViews, so initViews must run before updateViews reads them.
 */
package com.velbevan.workplus.module.favorite.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceAnnoFileDetailView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceAnnoImageDetailView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceDetailBasicView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceFileDetailView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceGifDetailView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceImageDetailView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceLocationDetailView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceMicroVideoDetailView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceMultipartDetailView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceShareLinkDetailView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceStickerDetailView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceTextDetailView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceVoiceDetailView
import com.selnotro.atwork.R.id
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AnnoFileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AnnoImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import com.w6s.AppContextHolder
import com.w6s.model.favorite.Favorite
import java.text.SimpleDateFormat

/**
 * Shows the detail of a favorited reference message, picking a detail view
 * by the type of the referenced message.
 */
class FavoriteReferenceDetailFragment : BaseFragment() {

    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView

    private lateinit var tvFavoriteSource: TextView
    private lateinit var tvFavoriteDate: TextView
    /**
     * Set by initData; its postMessage must be a ReferenceMessage, or the casts in onViewCreated
     * throw ClassCastException.
     */
    private lateinit var favorite: Favorite

    private lateinit var ivFavoriteTag: ImageView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_favorite_reference_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        // This local shadows the parameter of the same name, so the fragment root is reached
        // through requireView() below.
        var view: FavoriteReferenceDetailBasicView<*>? = null
        // The view is chosen by the type of this inner message, not the outer ReferenceMessage;
        // branches are tested top to bottom, so a message matching several types gets the first
        // listed view.
        val referencingMessage = (favorite.postMessage as ReferenceMessage).referencingMessage
        if (referencingMessage is TextChatMessage) {
            view = FavoriteReferenceTextDetailView(activity!!)
        } else if (referencingMessage is ReferenceMessage) {
            // A reference that quotes another reference is shown with the text detail view.
            view = FavoriteReferenceTextDetailView(activity!!)
        } else if (referencingMessage is StickerChatMessage) {
            view = FavoriteReferenceStickerDetailView(activity!!)
        } else if (referencingMessage is MicroVideoChatMessage) {
            view = FavoriteReferenceMicroVideoDetailView(activity!!)
        } else if (referencingMessage is AnnoFileTransferChatMessage) {
            view = FavoriteReferenceAnnoFileDetailView(activity!!)
        } else if (referencingMessage is AnnoImageChatMessage) {
            view = FavoriteReferenceAnnoImageDetailView(activity!!)
        } else if (referencingMessage is FileTransferChatMessage) {
            view = FavoriteReferenceFileDetailView(activity!!)
        } else if (referencingMessage is VoiceChatMessage) {
            view = FavoriteReferenceVoiceDetailView(activity!!)
        } else if (referencingMessage is MultipartChatMessage) {
            view = FavoriteReferenceMultipartDetailView(activity!!)
        } else if (referencingMessage is ImageChatMessage) {
            // Images split on the isGif flag: an animated image gets the GIF view, any other image
            // the static image view.
            if (referencingMessage.isGif) {
                view = FavoriteReferenceGifDetailView(activity!!)
            } else {
                view = FavoriteReferenceImageDetailView(activity!!)
            }
        } else if (referencingMessage is ShareChatMessage) {
            // The enum name is compared with shareType ignoring case, so "link" and "LINK" both
            // select the link view; any share type other than Link or Loc leaves view null.
            if (ShareChatMessage.ShareType.Link.toString().equals(referencingMessage!!.shareType, true)) {
                view = FavoriteReferenceShareLinkDetailView(activity!!)
            } else if (ShareChatMessage.ShareType.Loc.toString().equals(referencingMessage!!.shareType, true)) {
                view = FavoriteReferenceLocationDetailView(activity!!)
            }
        }

        // When no branch matched, view stays null, the carrier keeps whatever it held, and only
        // the header is filled.
        view?.let {
            // Clearing first keeps exactly one detail view in the carrier if this runs again.
            requireView().findViewById<FrameLayout>(R.id.flCarrier).removeAllViews()
            requireView().findViewById<FrameLayout>(R.id.flCarrier).addView(it)
            // The detail view is bound with the whole ReferenceMessage, not only the inner message
            // used to choose it.
            it.bindReference(favorite.postMessage as ReferenceMessage)
        }

        updateViews()
        registerListener()
    }

    private fun initData() {
        // A missing argument or one of another type makes this cast throw, which ends
        // onViewCreated before any view is shown.
        favorite = arguments?.get("ARGUMENT_FAVORITE") as Favorite
    }

    private fun updateViews() {
        tvTitle.setText(R.string.detail)
        tvFavoriteSource.text = favorite.subject
        // The date pattern comes from DateTimeUtil for the app context, and a new formatter is
        // built on each call.
        val simpleDateFormat = SimpleDateFormat(DateTimeUtil.getFullDatePattern(AppContextHolder.getAppContext()))
        val dateStr = simpleDateFormat.format(favorite.createdTime)
        tvFavoriteDate.text = dateStr
        // The tag icon is visible only when the favorite has at least one tag.
        ivFavoriteTag.visibility = if (ListUtils.isEmpty(favorite.tags)) View.GONE else View.VISIBLE
    }

    private fun registerListener() {
        ivBack.setOnClickListener { onBackPressed() }
    }

    /**
     * Title bar views are looked up on the given view, but the other three go through
     * requireView(), which throws unless the fragment's view already exists.
     */
    override fun initViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvFavoriteSource = requireView().findViewById(R.id.favorite_srouce)
        tvFavoriteDate = requireView().findViewById(R.id.favorite_date)
        ivFavoriteTag = requireView().findViewById(R.id.favorite_tag_icon)
    }

    /**
     * Closes the screen through finish() and reports false to the caller.
     */
    override fun onBackPressed(): Boolean {
        finish()
        return false
    }
}
