/*
 * Handles file-download receipts in both directions. notifyDownloadSuccess sends a
 * FILE_DOWNLOAD_SUCCESS notify message to whoever sent a downloaded file. It first filters out
 * favorites, chats that fail the legal P2P checks, and files whose target is the current user.
 * saveDownloadNotify turns a received success notify into a SystemChatMessage, stores it as a
 * received message and raises a notification. Both methods are static and share no state.
 */
package com.selnotro.atwork.feature.chat.service;

import com.selnotro.atwork.audio.voice.recorder.ChatMessageBuilder;
import com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatEnvironment;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.UserFileDownloadNotifyMessage;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.utils.ChatMessageSender;
import com.selnotro.atwork.utils.ChatNotificationUtil;
import com.w6s.AppContextHolder;

public class FileDownloadNotifier {

    public static void notifyDownloadSuccess(FileTransferChatMessage message) {
        // Files opened from favorites never produce a receipt.
        if (ChatEnvironment.FAVORITE == message.chatEnvironment) {
            return;
        }

        // In a plain chat, a receipt goes out only when isLegalP2pUserChat accepts the message;
        // multipart items are checked through their parent instead.
        if (ChatEnvironment.CHAT == message.chatEnvironment && !message.isLegalP2pUserChat(AppContextHolder.getContext())) {
            return;
        }

        if (ChatEnvironment.MULTIPART == message.chatEnvironment && !message.isParentLegalP2pUserChat(AppContextHolder.getContext())) {
            return;
        }

        // The receipt goes to the file message's sender, but for a file inside a multipart message
        // it goes to the sender of the parent multipart message.
        String to = message.from;
        if (ChatEnvironment.MULTIPART == message.chatEnvironment) {
            to = ((PostTypeMessage) message.parentMultipartChatMessage).from;
        }

        // Skips sending when the target is the current user, so no one is notified about their own
        // file.
        if (User.isCurrentUser(AppContextHolder.getContext(), to)) {
            return;
        }

        // Copies the file name, size and the message's sender-side fields into the notify, which
        // is always addressed to a single User participant.
        ChatMessageSender.send(UserFileDownloadNotifyMessage.newBuilder()
                .setOperation(UserFileDownloadNotifyMessage.Operation.FILE_DOWNLOAD_SUCCESS)
                .setName(message.name)
                .setSize(message.size)
                .setFromDomain(message.mFromDomain)
                .setMyName(message.mMyName)
                .setMyAvatar(message.mMyAvatar)
                .setOrgId(message.mOrgId)
                .setTo(to)
                .setToType(ParticipantType.User)
                .build());
    }

    public static void saveDownloadNotify(UserFileDownloadNotifyMessage message, boolean showNotification) {
        // Only success receipts are kept; discussion-targeted ones and those sent by the current
        // user are dropped without any effect.
        if (UserFileDownloadNotifyMessage.Operation.FILE_DOWNLOAD_SUCCESS == message.mOperation
                && ParticipantType.Discussion != message.mToType
                && !User.isCurrentUser(AppContextHolder.getContext(), message.from)) {
            // The same system message object is both stored and notified; showNotification reaches
            // only handleReceivedMessage, while notifyMessage is called either way.
            SystemChatMessage systemChatMessage = ChatMessageBuilder.buildSystemMessage(message);
            ChatSessionManager.getInstance().handleReceivedMessage(systemChatMessage, showNotification);
            ChatNotificationUtil.notifyMessage(AppContextHolder.getContext(), systemChatMessage);
        }
    }
}
