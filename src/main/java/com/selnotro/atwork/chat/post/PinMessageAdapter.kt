/*
 * Shows the pinned messages of one chat session as a list and lets the user act on each pin.
 * onBindViewHolder fills the header of each row, and addMessageView picks a pin view by the
 * message's chat type. The more button builds a PopupItemDialog, and the chosen title goes through
 * handleMenuAction to unpin, jump to the chat, open a detail page, copy or forward. Unpinning asks
 * for confirmation first, then calls PinMessageManager in a coroutine and updates the UI on the
 * main thread. The items list is shared state: updateItems replaces it and UnpinDialogListener
 * removes entries from it.
 */
package com.selnotro.atwork.chat.post

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.ui.component.ToastUtil
import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.audio.voice.recorder.ChatMenuHelper
import com.selnotro.atwork.audio.voice.recorder.ChatMessageActions
import com.selnotro.atwork.audio.voice.recorder.TextMessageContentFormatter
import com.selnotro.atwork.callback2.PinMessageManager
import com.selnotro.atwork.component.PopupItemDialog
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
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
import com.selnotro.atwork.infrastructure.utils.crypto.FileDownloadManager
import com.selnotro.atwork.infrastructure.utils.crypto.FilePathCallback
import com.selnotro.atwork.infrastructure.utils.density.ContextScopeHelper
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity
import com.selnotro.atwork.modules.chat.fragment.ChatFileDialogFragment
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.modules.pin.component.PinAnnoFileChatView
import com.selnotro.atwork.modules.pin.component.PinAnnoImageChatView
import com.selnotro.atwork.modules.pin.component.PinBusinessCardShareChatView
import com.selnotro.atwork.modules.pin.component.PinFileChatView
import com.selnotro.atwork.modules.pin.component.PinImageChatView
import com.selnotro.atwork.modules.pin.component.PinLinkShareChatView
import com.selnotro.atwork.modules.pin.component.PinMicroVideoChatView
import com.selnotro.atwork.modules.pin.component.PinMultipartChatView
import com.selnotro.atwork.modules.pin.component.PinOrgInviteChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedAnnoFileChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedAnnoImageChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedFileChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedGifChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedImageChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedMicroVideoChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedMultipartChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedShareBusinessCardChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedShareLinkChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedShareLocChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedStickerChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedTextChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedVoiceChatView
import com.selnotro.atwork.modules.pin.component.PinScheduleShareChatView
import com.selnotro.atwork.modules.pin.component.PinShareLocationChatView
import com.selnotro.atwork.modules.pin.component.PinStickerChatView
import com.selnotro.atwork.modules.pin.component.PinTextChatView
import com.selnotro.atwork.modules.pin.component.PinVoiceChatView
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.FileUtils
import com.selnotro.atwork.utils.ImageLoader
import com.selnotro.atwork.utils.startActivityNoAnimation
import com.w6s.AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Several paths cast context to FragmentActivity or ChatPostMessage without checking, so context
 * should be a FragmentActivity. The pin data must also hold chat post messages for the menu
 * actions to work.
 */
class PinMessageAdapter(
        private var items: ArrayList<PinMessageData>,
        val context: Context,
        val session: Session) : RecyclerView.Adapter<PinMessageAdapter.PinMessageViewHolder>() {

    /**
     * Looks up each child view once, when the row is inflated, so binding a recycled row does not
     * search the view tree again.
     */
    class PinMessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootLayout: LinearLayout = itemView.findViewById(R.id.fl_root)
        val usernameView: TextView = itemView.findViewById(R.id.tv_username)
        val msgTimeView: TextView = itemView.findViewById(R.id.tv_msg_time)
        val moreView: ImageView = itemView.findViewById(R.id.iv_more)
        val contentLayout: FrameLayout = itemView.findViewById(R.id.fl_content)
        val pinTimeView: TextView = itemView.findViewById(R.id.tv_pin_time)
        val avatarView: ImageView = itemView.findViewById(R.id.iv_avatar)
    }

    /**
     * viewType is ignored because getItemViewType is not overridden, so every row uses
     * item_pin_list_v2. The cast requires that layout's root to be a LinearLayout, or inflation
     * throws ClassCastException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PinMessageViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_pin_list_v2, parent, false) as LinearLayout
        return PinMessageViewHolder(view)
    }

    /**
     * Returns the adapter's own list, not a copy. UnpinDialogListener removes rows through it, so
     * any caller that changes it must notify the adapter itself.
     */
    fun getItems(): ArrayList<PinMessageData> {
        return this.items
    }

    /**
     * The first matching branch wins. A file whose local copy exists is opened directly with
     * position 0. Any other file gets the file dialog, which requires context to be a
     * FragmentActivity. A link share opens its link. Every other message opens the chat detail
     * screen at its deliveryId.
     */
    private fun openMessageDetail(message: ChatPostMessage) {
        if (message is FileTransferChatMessage) {
            if (isFileAvailable(message)) {
                downloadAndOpenFile(message, 0)
                return
            }

            val dialog = ChatFileDialogFragment()
            dialog.setFileMessage(session.identifier, message, null, 1)
            dialog.show((context as FragmentActivity).supportFragmentManager, "FILE_DIALOG")
            return
        }
        if (message is ShareChatMessage
                && message.shareType == ShareChatMessage.ShareType.Link.toString()
        ) {
            ChatMessageActions.openShareLink(context, message)
            return
        }

        val intent = ChatDetailActivity.createIntent(context, session.identifier, message.deliveryId)
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when context is not an Activity. The
        // custom slide transition can only be applied when it is one, hence the check below.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivityNoAnimation(context, intent)
        if (context is Activity) {
            (context as Activity).overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
        }
    }

    override fun onBindViewHolder(holder: PinMessageViewHolder, position: Int) {
        val message = items[position]
        holder.usernameView.text = message.userName
        // The pin line fills the list_pin_time format with the pinner's name and the pin time,
        // using the short date-time pattern of the application context.
        holder.pinTimeView.text = String.format(context.getString(R.string.list_pin_time), message.pinnerName,
                DateTimeUtil.formatDate(message.pinTime, DateTimeUtil.getShortDateTimePattern(AppContextHolder.get())))

        val chatMessage = message.postMessage
        // An empty deliveryId is treated like a missing message, so time, avatar and content are
        // cleared for this row.
        if (chatMessage != null && !TextUtils.isEmpty(chatMessage.deliveryId)) {
            holder.msgTimeView.text = String.format(context.getString(R.string.list_pin_message_time),
                    DateTimeUtil.formatDate(chatMessage.deliveryTime, DateTimeUtil.getShortDateTimePattern(AppContextHolder.get())))
            ImageLoader.displayImage(message.avatar, holder.avatarView, ImageLoader.defaultOptions())

            // Only ChatPostMessage instances get a content view. addMessageView clears the
            // container itself before adding one.
            if (chatMessage is ChatPostMessage) {
                addMessageView(holder.contentLayout, chatMessage)
            }
        } else {
            holder.msgTimeView.text = ""
            holder.avatarView.setImageDrawable(null)
            holder.contentLayout.removeAllViews()
        }
        // A new listener is set on every bind and captures this row's message. This replaces the
        // one left by a recycled row, so the menu never acts on a previous item.
        holder.moreView.setOnClickListener {
            // These guards match the bind conditions: without a FragmentActivity, a non-empty
            // deliveryId and a ChatPostMessage, no menu is shown.
            if (context !is FragmentActivity) {
                return@setOnClickListener
            }
            if (message.postMessage?.deliveryId.isNullOrEmpty()) {
                return@setOnClickListener
            }

            if (message.postMessage !is ChatPostMessage) {
                return@setOnClickListener
            }
            // This local items is the menu entries for the popup; it shadows the adapter's items
            // field inside this block.
            val items = ChatMenuHelper.getPinJumpItems(context, message.postMessage as ChatPostMessage, message.sessionId)

            val dialog = PopupItemDialog()
            dialog.setItems(items)
            dialog.setListener(object: PopupItemDialog.OnItemClickListener2 {
                override fun onItemClick(itemTitle: String?) {
                    dialog.dismiss()
                    // The dialog is dismissed before the action runs, so any dialog or activity
                    // the action opens does not appear under the popup.
                    handleMenuAction(itemTitle!!, message)
                }
            })
            dialog.show((context as FragmentActivity).supportFragmentManager, "meetingActionDialog")
        }
    }

    /**
     * Null entries are dropped before the transfer screen receives the list. A null list leaves
     * sendMessageList null. The intent is built with the application context but started from the
     * adapter's context.
     */
    private fun forwardMessages(list: List<ChatPostMessage?>?) {
        val action = TransferMessageControlAction()
        action.sendMessageList = list?.filterNotNull()

        val intent = TransferMessageActivity.IntentFactory.createIntent(AppContextHolder.get(), action)
        context.startActivity(intent)
    }

    /**
     * Picks the action by exact string equality with the ChatMenuHelper titles, and an unknown
     * title does nothing. The copy branch casts to TextChatMessage, so it must only be reached for
     * text messages, otherwise it throws ClassCastException. The other branches need a
     * ChatPostMessage.
     */
    private fun handleMenuAction(title: String, data: PinMessageData) {
        if (title == ChatMenuHelper.unPin) {
            // 取消置顶
            val dlg = AtworkAlertDialog(context, AtworkAlertDialog.Type.SIMPLE)
            dlg.setContentText(R.string.un_pin_tips)

            // Unpinning happens only after the user confirms, through UnpinDialogListener.
            dlg.setPositiveListener(UnpinDialogListener(data)).show()
        } else if (title == ChatMenuHelper.pinJumpToChat) {
            openMessageDetail(data.postMessage as ChatPostMessage)
        } else if (title == ChatMenuHelper.pinJumpNewChat) {
            context.startActivity(MultiPartDetailActivity.IntentFactory.createIntent(context, data, session))
        } else if (title == ChatMenuHelper.copyItem) {
            val clipboard = AppContextHolder.get().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val plainText = TextMessageContentFormatter.toPlainText(data.postMessage as TextChatMessage)
            clipboard.setPrimaryClip(ClipData.newPlainText("newPlainTextLabel", plainText))
            ToastUtil.showToastMessage(context.getString(R.string.copied))
        } else if (title == ChatMenuHelper.forwardingItem) {
            // Forwarding reuses the multi-message transfer flow with a one-element list.
            forwardMessages(ListUtils.makeSingleList(data.postMessage as ChatPostMessage))
        }
    }

    /**
     * Inner class so it can reach the adapter's context, session and notify methods. Removal uses
     * data's equals to find the row, so the position does not need to be known.
     * notifyDataSetChanged then refreshes the whole list. A null result or isSuccess that is not
     * true both count as failure, and the list is left unchanged.
     */
    inner class UnpinDialogListener(private val data: PinMessageData) : AlertDialogActions.DialogConfirmListener {
        override fun onConfirm(dialog: AlertDialogActions) {
            ContextScopeHelper.getScope(context).launch {
                val msg = data.postMessage as ChatPostMessage
                val rs = PinMessageManager.doUnpin(context, session, msg)
                // doUnpin runs in the scope taken from context. The list change and the toasts are
                // switched to the main thread because RecyclerView updates must happen there.
                withContext(Dispatchers.Main) {
                    if (rs != null && true == rs.isSuccess) {
                        getItems().remove(data)
                        notifyDataSetChanged()
                        ToastUtil.showToastFormatted(R.string.unpin_successfully)
                    } else {
                        ToastUtil.showToastFormatted(R.string.unpin_unsuccessfully)
                    }
                }
            }
        }
    }

    /**
     * The container is cleared first because rows are recycled. If chatType is null, or the type
     * or share type has no branch, the row shows no content.
     */
    private fun addMessageView(layout: FrameLayout, message: ChatPostMessage) {
        layout.removeAllViews()
        val chatType = message.chatType ?: return
        when (chatType) {
            ChatPostMessage.ChatType.Text -> {
                val pinView = PinTextChatView(context)
                pinView.setData(message as TextChatMessage)
                layout.addView(pinView)
            }
            ChatPostMessage.ChatType.Image -> {
                val pinView = PinImageChatView(context)
                pinView.setData(message as ImageChatMessage)
                layout.addView(pinView)
            }
            ChatPostMessage.ChatType.Voice -> {
                val pinView = PinVoiceChatView(context)
                pinView.setData(message as VoiceChatMessage)
                layout.addView(pinView)
            }
            ChatPostMessage.ChatType.File -> {
                val pinView = PinFileChatView(context)
                pinView.setData(message as FileTransferChatMessage)
                layout.addView(pinView)
            }

            ChatPostMessage.ChatType.MicroVideo -> {
                val pinView = PinMicroVideoChatView(context)
                pinView.setData(message as MicroVideoChatMessage)
                layout.addView(pinView)
            }

            // Share types are matched exactly here, but case-insensitively in the quoted branch
            // below. A location share is only drawn when context is an Activity, because its view
            // needs one.
            ChatPostMessage.ChatType.Share -> {
                val shareMsg: ShareChatMessage = message as ShareChatMessage

                val pinView: View
                when (shareMsg.shareType) {
                    ShareChatMessage.ShareType.Link.toString() -> {
                        pinView = PinLinkShareChatView(context)
                        pinView.setData(shareMsg)
                        layout.addView(pinView)
                    }
                    ShareChatMessage.ShareType.BusinessCard.toString() -> {
                        pinView = PinBusinessCardShareChatView(context)
                        pinView.setData(shareMsg)
                        layout.addView(pinView)
                    }
                    ShareChatMessage.ShareType.OrgInviteBody.toString() -> {
                        pinView = PinOrgInviteChatView(context)
                        pinView.setData(shareMsg)
                        layout.addView(pinView)
                    }
                    ShareChatMessage.ShareType.Loc.toString() -> {
                        if (context is Activity) {
                            pinView = PinShareLocationChatView(context as Activity)
                            pinView.setData(shareMsg, session)
                            layout.addView(pinView)
                        }
                    }

                    ShareChatMessage.ShareType.ScheduleInvite.toString() -> {
                        val pinView = PinScheduleShareChatView(context)
                        pinView.setData(shareMsg)
                        layout.addView(pinView)
                    }
                }
            }

            ChatPostMessage.ChatType.MULTIPART -> {
                val pinView = PinMultipartChatView(context)
                pinView.setData(message as MultipartChatMessage, session)
                layout.addView(pinView)
            }

            ChatPostMessage.ChatType.STICKER -> {
                val pinView = PinStickerChatView(context)
                pinView.setData(message as StickerChatMessage)
                layout.addView(pinView)
            }
            ChatPostMessage.ChatType.ANNO_FILE -> {
                val pinView = PinAnnoFileChatView(context)
                pinView.setData(message as AnnoFileTransferChatMessage)
                layout.addView(pinView)
            }
            ChatPostMessage.ChatType.ANNO_IMAGE -> {
                val pinView = PinAnnoImageChatView(context)
                pinView.setData(message as AnnoImageChatMessage)
                layout.addView(pinView)
            }
            // A quote whose referencingMessage is null shows nothing. The branch picks a view from
            // the type of the quoted message. Because the is checks are tested in order, the first
            // match decides when a message fits more than one.
            ChatPostMessage.ChatType.QUOTED -> {
                val msg = message as ReferenceMessage
                val refMsg = msg.referencingMessage ?: return
                if (refMsg is TextChatMessage) {
                    val pinView = PinReferencedTextChatView(context)
                    pinView.setData(msg)
                    layout.addView(pinView)
                } else if (refMsg is ReferenceMessage) {
                    val pinView = PinReferencedTextChatView(context)
                    pinView.setData(msg) // 引用转发 显示成 置顶的样式
                    layout.addView(pinView)
                } else if (refMsg is ImageChatMessage) {
                    // Quoted GIFs get their own view. All other quoted images use the plain
                    // referenced-image view.
                    if (refMsg.isGif) {
                        val pinView = PinReferencedGifChatView(context)
                        pinView.setData(msg)
                        layout.addView(pinView)
                    } else {
                        val pinView = PinReferencedImageChatView(context)
                        pinView.setData(msg)
                        layout.addView(pinView)
                    }
                } else if (refMsg is AnnoImageChatMessage) {
                    val pinView = PinReferencedAnnoImageChatView(context)
                    pinView.setData(msg)
                    layout.addView(pinView)
                } else if (refMsg is StickerChatMessage) {
                    val pinView = PinReferencedStickerChatView(context)
                    pinView.setData(msg)
                    layout.addView(pinView)
                } else if (refMsg is VoiceChatMessage) {
                    val pinView = PinReferencedVoiceChatView(context)
                    pinView.setData(msg)
                    layout.addView(pinView)
                } else if (refMsg is AnnoFileTransferChatMessage) {
                    val pinView = PinReferencedAnnoFileChatView(context)
                    pinView.setData(msg)
                    layout.addView(pinView)
                } else if (refMsg is FileTransferChatMessage) {
                    val pinView = PinReferencedFileChatView(context)
                    pinView.setData(msg)
                    layout.addView(pinView)
                } else if (refMsg is ShareChatMessage) {
                    if (ShareChatMessage.ShareType.BusinessCard.toString().equals(refMsg.shareType, true)) {
                        val pinView = PinReferencedShareBusinessCardChatView(context)
                        pinView.setData(msg)
                        layout.addView(pinView)
                    } else if (ShareChatMessage.ShareType.Link.toString().equals(refMsg.shareType, true)) {
                        val pinView = PinReferencedShareLinkChatView(context)
                        pinView.setData(msg)
                        layout.addView(pinView)
                    } else if (ShareChatMessage.ShareType.Loc.toString().equals(refMsg.shareType, true)) {
                        val pinView = PinReferencedShareLocChatView(context)
                        pinView.setData(msg)
                        layout.addView(pinView)
                    } else if (ShareChatMessage.ShareType.ScheduleInvite.toString().equals(refMsg.shareType, true)) {
                        // A quoted schedule invite uses the normal schedule view, fed the quoted
                        // message itself rather than the wrapper.
                        val pinView = PinScheduleShareChatView(context)
                        pinView.setData(msg.referencingMessage as ShareChatMessage)
                        layout.addView(pinView)
                    }
                } else if (msg.referencingMessage is MicroVideoChatMessage) {
                    val pinView = PinReferencedMicroVideoChatView(context)
                    pinView.setData(msg)
                    layout.addView(pinView)
                } else if (msg.referencingMessage is MultipartChatMessage) {
                    val pinView = PinReferencedMultipartChatView(context)
                    pinView.setData(msg, session)
                    layout.addView(pinView)
                }
            }
            else -> {}
        }
    }

    /**
     * True only when FileUtils accepts the path and a file exists at it. openMessageDetail uses
     * this to choose between opening the file directly and showing the download dialog.
     */
    private fun isFileAvailable(message: FileTransferChatMessage): Boolean {
        return if (!FileUtils.isPathValid(message.filePath)) {
            false
        } else fileExists(message)
    }

    /**
     * An empty or null path returns false before a File is built, since File with a null path
     * would throw NullPointerException.
     */
    private fun fileExists(message: FileTransferChatMessage): Boolean {
        if (TextUtils.isEmpty(message.filePath)) {
            return false
        }
        return File(message.filePath).exists()
    }

    /**
     * Asks FileDownloadManager for the message's filePath. When the callback reports a ready path,
     * the file is opened with this session and position. The shown caller only reaches it once the
     * local file already exists, and it passes position 0.
     */
    fun downloadAndOpenFile(fileTransferChatMessage: FileTransferChatMessage, position: Int) {
        FileDownloadManager.getInstance().download(fileTransferChatMessage.filePath, false, object : FilePathCallback.FileCallback {
            override fun onFileReady(path: String?) {
                FileUtils.openFile(context, path, session.identifier, fileTransferChatMessage, position)
            }
        })
    }

    /**
     * Swaps in the caller's list as the adapter's own; later unpins remove entries from that same
     * list. The whole list is then redrawn.
     */
    fun updateItems(items: ArrayList<PinMessageData>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The id is the pinId hash widened to Long, so it stays within the Int range. Two pins whose
     * hashes collide get the same id. It only affects RecyclerView when stable ids are turned on.
     */
    override fun getItemId(position: Int): Long {
        return items[position].pinId.hashCode().toLong()
    }


}
