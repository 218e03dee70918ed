package com.selnotro.atwork.utils;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.user.UserAccount;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.velbevan.db.service.dao.ChatMessageDao;

/** Sends a file already held on the server (its mediaId is set) as a message of a chat. */
public final class FileMessageHelper {

    private FileMessageHelper() {
    }

    /** The file goes to the discussion from the signed-in user: kept in its chat, shown in its session and sent. */
    public static void sendFileMessage(Context context, String filePath, String discussionId, FileTransferChatMessage message, int retry) {
        UserAccount user = LoginUserInfo.getInstance().getLoginUserBasic(context);
        message.filePath = filePath;
        message.from = user.userId;
        message.mFromDomain = user.domainId;
        message.to = discussionId;
        message.mToType = ParticipantType.Discussion;
        message.deliveryTime = DateTimeUtil.getCurrentTimeWithOffset();
        message.chatStatus = ChatStatus.Sending;
        ChatMessageDao.getInstance().saveMessage(context, message);
        ChatSessionManager.getInstance().handleReceivedMessage(message, true);
        ChatMessageSender.sendMessage(message);
    }
}
