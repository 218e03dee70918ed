/*
 * Shows a favorited micro-video message as a reference detail. MicroVideoChatPresenter fills the
 * cover image that SelectHolder exposes, and a tap on photoView opens the in-chat image switcher
 * for the stored message. bind records the message before handing it to the base class, so it is
 * already set while the base bind runs.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.modules.chat.component.chat.presenter.MicroVideoChatPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.SelectHolder
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import kotlinx.android.synthetic.main.component_favorite_reference_micro_video_detail.view.*

class FavoriteReferenceMicroVideoDetailView @JvmOverloads constructor(
    context: Context
) : FavoriteReferenceDetailBasicView<MicroVideoChatMessage>(context), SelectHolder {

    lateinit var message: MicroVideoChatMessage

    init {
        presenter = MicroVideoChatPresenter(context, this)
        // The handler reads the message field, so bind must run before the first tap or the
        // lateinit access throws.
        photoView.setOnClickListener {
            ImageSwitchInChatActivity.showImage(this.context, message, null)
        }
    }

    override fun getPhotoView(): ImageView =
        ivVideoCover

    override fun bind(message: MicroVideoChatMessage) {
        this.message = message
        super.bind(message)
    }

    override fun getReferencingAuthorView(): TextView =
        tvTitle

    override fun initView(context: Context) {
        LayoutInflater.from(context).inflate(com.selnotro.atwork.oct.R.layout.component_favorite_reference_micro_video_detail, this)
    }

    override fun getReplyView(): TextView =
        tvReply
}
