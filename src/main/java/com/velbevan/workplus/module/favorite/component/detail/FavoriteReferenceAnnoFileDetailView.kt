/*
 * Shows a favorited reply that quotes a file message: the reply text, the quoted author, and the
 * file's name, icon and comment, filled in by a file-transfer presenter through the holder
 * getters. The base constructor inflates the layout, then the init block creates the presenter and
 * makes the file area clickable. bind stores the message before the base class passes it to the
 * presenter. A later click opens that stored message in the image viewer or in a file dialog.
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
import com.selnotro.atwork.modules.chat.component.chat.presenter.AnnoFileTransferPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.ReplyTextHolder
import com.selnotro.atwork.modules.chat.fragment.ChatFileDialogFragment
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.rockerhieu.emojicon.EmojiconTextView

class FavoriteReferenceAnnoFileDetailView(context: Context) : FavoriteReferenceDetailBasicView<FileTransferChatMessage>(context), ReplyTextHolder {

    override fun getReplyView(): TextView {
        return findCachedView(R.id.tvReply) as EmojiconTextView
    }

    override fun getReferencingAuthorView(): TextView {
        return findCachedView(R.id.tvTitle) as TextView
    }

    /**
     * Set by bind and read by the click handler, so a click before the first bind throws an
     * uninitialized-property error.
     */
    lateinit var message: FileTransferChatMessage

    override fun bind(message: FileTransferChatMessage) {
        this.message = message
        super.bind(message)
    }

    override fun getTitleView(): TextView =
        findCachedView(R.id.tvComment) as TextView

    override fun getIconView(): ImageView =
        findCachedView(R.id.ivCover) as ImageView

    override fun getSubtitleView(): TextView =
        findCachedView(R.id.tvName) as TextView

    override fun initView(context: Context) {
        LayoutInflater.from(context).inflate(com.selnotro.atwork.oct.R.layout.component_favorite_reference_anno_file_detail, this)
    }

    init {
        presenter =  AnnoFileTransferPresenter(this)

        (findCachedView(R.id.llFileContent) as LinearLayout).setOnClickListener {
            openFile(message)
        }
    }

    /**
     * GIF and static images go to the image viewer; any other file gets the file dialog.
     */
    private fun openFile(message: FileTransferChatMessage) {
        if (message.isGifType || message.isStaticImgType) {
            ImageSwitchInChatActivity.showImage(context, message, null)
        } else {
            showFileDialog(message)
        }
    }

    /**
     * The dialog needs a fragment manager, so with any other kind of context the click does
     * nothing.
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
     * Declared after the init block, so this null initializer runs after that block and drops the
     * entry cached there; that view is simply looked up again on first use.
     */
    private var viewCache: HashMap<Int, View?>? = null

    fun findCachedView(resId: Int): View? {
        return (viewCache ?: HashMap<Int, View?>().also { viewCache = it }).getOrPut(
            resId
        ) {
            findViewById(resId)
        }
    }
}
