/*
 * Renders a favorited file message that carries a comment. The base constructor inflates the
 * layout named by getFavoriteLayout. bindFavorite then hands the message to the shared chat file
 * row, hides that row's status text and shows the comment below it. Views are looked up on each
 * bind, so initViews and setupListeners have nothing to do.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AnnoFileTransferChatMessage
import com.selnotro.atwork.modules.chat.component.chat.ChatFileItemView
import com.selnotro.atwork.oct.R
import org.json.JSONObject

class FavoriteAnnoFileItemView : FavoriteBaseItemView {

    constructor(context: Context) : super(context)

    override fun bindFavorite(context: Context, favId: String, data: JSONObject, message: PostTypeMessage?) {

        // Other message types leave the row untouched; super is not called, so no presenter
        // binding happens here.
        if (message is AnnoFileTransferChatMessage) {
            val vChatFile = this.findViewById<ChatFileItemView>(R.id.vChatFile)
            vChatFile.setFileMessage(message as FileTransferChatMessage)
            vChatFile.tvFileStatus.visibility = View.GONE

            val tvComment = this@FavoriteAnnoFileItemView.findViewById<TextView>(R.id.tvComment)
            tvComment.text = message.comment
        }
    }

    override fun initViews(view: View?) {

    }

    override fun setupListeners() {

    }

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_anno_file
    }
}
