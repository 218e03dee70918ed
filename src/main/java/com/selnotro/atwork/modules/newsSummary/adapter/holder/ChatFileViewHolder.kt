/*
 * Binds one file-transfer summary row: sender title and avatar, delivery date and a file item
 * view. bindData fills the views from a ChatRvData. Taps on the file go to clickListener, and
 * avatar taps hand the whole row data back through the DataCallback.
 */
package com.selnotro.atwork.modules.newsSummary.adapter.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.app.display.AppDisplayHelper
import com.selnotro.atwork.app.display.DisplayParams
import com.selnotro.atwork.component.summary.data.ChatRvData
import com.selnotro.atwork.component.summary.data.DataCallback
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.modules.chat.component.chat.ChatFileItemView
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.DateTimeFormatUtil
import com.w6s.AppContextHolder

class ChatFileViewHolder(itemView: View) : SummaryViewHolder(itemView) {
    interface FileClickListener {
        fun onFileClick(message: FileTransferChatMessage, path: String)
    }

    private val titleView: TextView
    private val avatarView: ImageView
    private val timeView: TextView

    private val fileItemView: ChatFileItemView

    private var fileMessage: FileTransferChatMessage? = null

    /**
     * Set by the owner; while it is null, taps on the file item do nothing.
     */
    var clickListener: FileClickListener? = null

    private var context: Context? = null

    init {
        titleView = itemView.findViewById(R.id.tvTitleName)
        avatarView = itemView.findViewById(R.id.chat_item_avatar)
        timeView = itemView.findViewById(R.id.tvTitleNTime)

        fileItemView = itemView.findViewById(R.id.chat_file_line)
    }

    override fun bindData(rvData: ChatRvData, context: Context, dataCallBack: DataCallback<ChatRvData>) {
        this.context = context
        val message = rvData.message

        // This first !! throws if the row has no message, before any view is filled, which is what
        // the later !! uses rely on.
        timeView.text = DateTimeFormatUtil.formatDateOnly(AppContextHolder.APP_CONTEXT, message!!.deliveryTime)


        AppDisplayHelper.displayAppInfo(DisplayParams(titleView, avatarView, appId = message!!.from, orgCode = message!!.mOrgId, defaultTitle = message!!.mDisplayName))

        if (rvData.message is FileTransferChatMessage) {
            fileMessage = rvData.message as FileTransferChatMessage

            // A message with no status yet is marked NOT_DOWNLOAD before bindMessage, so the item
            // view always receives a status.
            if (null == fileMessage!!.fileStatus) {
                fileMessage!!.fileStatus = FileStatus.NOT_DOWNLOAD

            }

            fileItemView.bindMessage(fileMessage)
            // The listener receives rvData.appId as its path argument, and rvData.appId must be
            // non-null at tap time.
            fileItemView.setOnClickListener { `view` ->
                clickListener?.onFileClick(fileMessage!!, rvData.appId!!)
            }
        }

        // Avatar taps give the caller the full row data, not just the message.
        avatarView.setOnClickListener { `view` -> dataCallBack.onData(rvData)
        }

    }
}
