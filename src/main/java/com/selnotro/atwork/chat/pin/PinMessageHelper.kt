/*
 * Groups stateless helpers that chat screens use for pinned messages, marked JvmStatic so Java
 * callers can reach them without the object instance. One opens a file dialog for a file message.
 * One assembles PinMessageData from a pin notification plus the pinned chat message. One shows or
 * hides a PinChatView based on PinMessageCache, and one fills a name view for a quoted message
 * through MessageBuilder.
 */
package com.selnotro.atwork.chat.pin

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.velbevan.cache.PinMessageCache
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.pin.PinNotifyMessage
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.manager.model.MessageBuilder
import com.selnotro.atwork.modules.chat.component.chat.PinChatView
import com.selnotro.atwork.modules.file.fragement.FileDialogFragment
import com.selnotro.atwork.utils.ChatSessionUtil
import com.google.gson.Gson
import com.w6s.model.pin.PinFile

object PinMessageHelper {

/**
 * Show file dialog with default no-op listeners.
 */
@JvmStatic
fun showFileDialog(sessionId: String, fileMessage: FileTransferChatMessage, manager: FragmentManager?) {
    // The file message is rewrapped as a PinFile, and the last argument is always 0 here.
    val file = PinFile(
        fileMessage.mediaId, fileMessage.name, fileMessage.size,
        fileMessage.fileStatus, fileMessage.filePath, 0
    )
    // The status and dismiss callbacks are empty lambdas. If manager is null, the dialog is
    // configured but never shown.
    FileDialogFragment().apply {
        setSessionAndFile(sessionId, file)
        setFileStatusListener { }
        setDismissListener { }
        manager?.let { show(it, "FILE_DIALOG") }
    }
}

/**
 * Build PinMessageData from a ChatPostMessage and PinNotifyMessage.
 */
@JvmStatic
fun buildPinMessageData(
    chatId: String,
    data: PinNotifyMessage,
    message: ChatPostMessage,
    chatBody: Map<String, Any>
): PinMessageData = PinMessageData().apply {
    // Fields split by source: the pin id, operator fields and pin delivery time come from the
    // notification, while sender, body type and searchable text come from the chat message.
    this.pinId = data.pinId
    this.chatId = chatId
    this.pinnedMsgId = data.pinnedMsgId
    this.fromDomain = message.mFromDomain
    this.fromType = message.mFromType.stringValue()
    this.from = message.from
    this.myName = message.mMyName
    this.myAvatar = message.mMyAvatar
    this.operatorDomain = data.operatorDomain
    this.operatorType = data.operatorType
    this.operatorId = data.operatorId
    this.operatorName = data.operatorName
    this.bodyType = message.mBodyType.stringValue()
    this.extra = ""
    // messageDeliveryTime, messageTime and createTime all take the chat message's delivery time,
    // while pinDeliveryTime takes the notification's. For example, a message delivered at 1000 and
    // pinned at 5000 gives 1000 for the first three fields and 5000 for the last.
    this.messageDeliveryTime = message.deliveryTime
    this.pinDeliveryTime = data.deliveryTime
    this.messageTime = message.deliveryTime
    this.createTime = message.deliveryTime
    // A newly built pin starts with readTime 0, deleted false and an empty extra.
    this.readTime = 0L
    this.deleted = false
    // chatBody is stored as JSON text through a new Gson instance, and the message object itself
    // is also kept in postMessage.
    this.chatBodyJson = Gson().toJson(chatBody)
    this.postMessage = message
    this.searchableText = message.getSearchAbleString()
}

/**
 * Refresh PinChatView pinned state from PinMessageCache.
 */
@JvmStatic
fun refreshPinnedUI(pinView: PinChatView, session: Session, messageId: String) {
    // The cache lookup is keyed by the session identifier plus the message id.
    val pinMessageData = PinMessageCache.getInstance().getPin(session.identifier, messageId)
    LogUtil.d("refreshMessagePinnedUI messageId : $messageId   cache is null ${pinMessageData == null}")
    // A missing entry and an entry marked deleted are treated alike: the pin view is hidden and
    // its text is left untouched.
    if (pinMessageData == null || pinMessageData.deleted) {
        pinView.visibility = View.GONE
        return
    }
    pinView.visibility = View.VISIBLE
    // The flag text is built from whether the session reports the current user as owner and from
    // the name of the operator who pinned.
    pinView.setPinFlagText(session.isOwner(), pinMessageData.operatorName)
}

/**
 * Show referenced message name in a text view.
 */
@JvmStatic
fun showReferenceName(nameView: TextView, referenceMessage: ReferenceMessage) {
    // referencingMessage is cast to PostTypeMessage here and again below, so a referenced message
    // of any other type throws ClassCastException.
    val builder = MessageBuilder.newBuilder()
        .setTextView(nameView)
        .setFrom((referenceMessage.referencingMessage as PostTypeMessage).from)
        .setFromDomain(referenceMessage.referencingMessage.mFromDomain)
    // Only references whose mToType is Discussion also set the recipient on the builder.
    if (ParticipantType.Discussion == referenceMessage.mToType) {
        builder.setTo((referenceMessage.referencingMessage as PostTypeMessage).to)
    }
    // The builder already carries nameView, sender and domain when it is handed to openReference.
    ChatSessionUtil.openReference(builder)
}
}
