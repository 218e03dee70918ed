/*
 * Holds one conversation's summary as read from JSON, with the last message kept as a raw
 * JsonObject. convertLastMessage must be called after deserialization: it parses that object into
 * a PostTypeMessage and sets the state that depends on who sent it. Until then lastPostMessage
 * stays null.
 */
package com.selnotro.atwork.api.sdk.message.model

import com.selnotro.atwork.infrastructure.newmessage.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.ChatMessageParser
import com.w6s.AppContextHolder
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class ConversationSummary {
    @SerializedName("conversation_id")
    var conversationId: String? = null
        private set
    @SerializedName("last_delivery_id")
    private var lastDeliveryId: String? = null
    @SerializedName("last_delivery_time")
    var lastDeliveryTime: Long = 0
        private set
    /**
     * This is kept as raw JSON so that ChatMessageParser can choose the concrete message type.
     */
    @SerializedName("last_message")
    private var lastMessage: JsonObject? = null

    var lastPostMessage: PostTypeMessage? = null
        private set

    fun convertLastMessage() {
        val lastMessage = lastMessage
        if (lastMessage != null) {
            // The JSON is turned back into a string for the parser. When last_message is absent,
            // any earlier lastPostMessage is kept.
            this.lastPostMessage = ChatMessageParser.parse(lastMessage.toString())
        }

        val lastPostMessage = lastPostMessage
        // Only chat post messages get a send direction, file status or chat status; other post
        // types are left as parsed.
        if (lastPostMessage is ChatPostMessage) {

            // The message counts as sent when its sender id equals the logged-in user's id; any
            // other sender, including a null one, makes it a received message.
            if (LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getCtxApp()) == lastPostMessage.from) {
                lastPostMessage.chatSendType = ChatSendType.SENDER
            } else {
                lastPostMessage.chatSendType = ChatSendType.RECEIVER
            }

            // A file the user sent is marked as already sent, while a file from someone else
            // starts as not downloaded.
            if (lastPostMessage is FileTransferChatMessage) {
                if (LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getCtxApp()) == lastPostMessage.from) {
                    lastPostMessage.fileStatus = FileStatus.SENDED
                } else {
                    lastPostMessage.fileStatus = FileStatus.NOT_DOWNLOAD
                }
            } else if (lastPostMessage is VoiceChatMessage) {
                lastPostMessage.play = true
            }

            // This runs last for every chat post message, whatever its subtype.
            lastPostMessage.setChatStatusExcludingDismissed(ChatStatus.Sended)
        }
    }
}
