/*
 * Shows a favorited reply that quotes a file message: the reply text, the quoted author, and the
 * file's icon and name, filled in by a file presenter through the TitleHolder getters. The
 * constructor runs after the base class has inflated the layout; it creates the presenter and
 * makes the file area clickable. bind keeps the message so a click can open it later, as an image
 * when it is a GIF or static picture and otherwise in a file dialog.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.utils.chat.ChatEmojiUtil
import com.selnotro.atwork.modules.chat.component.chat.presenter.FileChatPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.TitleHolder
import com.selnotro.atwork.modules.chat.fragment.ChatFileDialogFragment
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.rockerhieu.emojicon.EmojiconTextView

class FavoriteReferenceFileDetailView : FavoriteReferenceDetailBasicView<FileTransferChatMessage>, TitleHolder {

    constructor(context: Context) : super(context) {
        presenter =  FileChatPresenter(this)

        (findCachedView(R.id.llFileContent) as LinearLayout).setOnClickListener {
            // message is lateinit and set only by bind, so a click before the first bind throws.
            openFile(message)
        }
    }

    override fun getReplyView(): TextView {
        return findCachedView(R.id.tvReply) as EmojiconTextView
    }

    override fun getReferencingAuthorView(): TextView {
        return findCachedView(R.id.tvTitle) as TextView
    }

    lateinit var message: FileTransferChatMessage
    override fun bind(message: FileTransferChatMessage) {
        this.message = message
        super.bind(message)
    }

    override fun getIconView(): ImageView =
        findCachedView(R.id.ivCover) as ImageView

    override fun getSubtitleView(): TextView {
        return findCachedView(R.id.tvName) as TextView
    }

    override fun initView(context: Context) {
        LayoutInflater.from(context).inflate(com.selnotro.atwork.oct.R.layout.component_favorite_reference_file_detail, this)
    }

    private fun openFile(message: FileTransferChatMessage) {
        if (message.isGifType || message.isStaticImgType) {
            ImageSwitchInChatActivity.showImage(context, message, null)
        } else {
            showFileDialog(message)
        }
    }

    /**
     * Only a FragmentActivity context supplies the fragment manager the dialog needs; with any
     * other context nothing is shown.
     */
    private fun showFileDialog(message: FileTransferChatMessage) {
        if (context is FragmentActivity) {
            val chatFileDialogFragment = ChatFileDialogFragment()
            // The dialog is told the chat the message belongs to.
            val cache = ChatEmojiUtil.getSessionInfo(message).identifier
            chatFileDialogFragment.initData(cache, message, null)

            val fragmentManager = (context as FragmentActivity).supportFragmentManager
            chatFileDialogFragment.show(fragmentManager, "FILE_DIALOG")
        }
    }

    /**
     * Unlike the views that use an init block, this class's constructor body runs after this
     * initializer, so the entry cached for the file area is kept.
     */
    private var viewCache: HashMap<Int, View?>? = null

    fun findCachedView(resId: Int): View? {
        return (viewCache ?: HashMap<Int, View?>().also { viewCache = it }).getOrPut(resId) {
            findViewById(resId)
        }
    }
}
