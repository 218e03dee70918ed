/*
 * Carries out an ack that removes chat messages. For each acked id it deletes the message's cached
 * image, thumbnail or voice file. It then removes the messages from ChatMessageCache and the
 * database, forwards acks sent by other users to ChatMessageSender, refreshes the session list and
 * broadcasts the removed ids inside the app. File deletion has to come before record removal,
 * because it reads each message back from ChatMessageDao to learn its type and delivery id.
 */
package com.selnotro.atwork.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velbevan.cache.ChatMessageCache;
import com.velbevan.db.service.dao.ChatMessageDao;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.utils.FileCacheUtil;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.chat.ChatEmojiUtil;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMessageHelper {

    /** True when the signed-in user sent the message. */
    public static boolean isSelfMessage(ChatPostMessage message) {
        return User.isLoginUser(AppContextHolder.getContext(), message.from);
    }

    /**
     * Receivers must listen for this action string and read the ids from the same extra key.
     * LocalBroadcastManager keeps the intent inside this process.
     */
    public static void broadcastRemovedMessages(Context context, ArrayList<String> idList) {
        Intent intent = new Intent("REMOVE_MESSAGE_SUCCESSFULLY");
        intent.putStringArrayListExtra("DATA_MSG_ID_LIST", idList);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Files are found by deliveryId. An image message loses both its full image and its thumbnail,
     * and a voice message loses its audio file. Other message types, and a null message, delete
     * nothing.
     */
    public static void deleteMessageFiles(Context context, ChatPostMessage chatPostMessage) {
        if (chatPostMessage instanceof ImageChatMessage) {
            String imagePath = FileCacheUtil.getImagePath(AppContextHolder.getAppContext(), chatPostMessage.deliveryId);
            String thumbnailImagePath = FileCacheUtil.getThumbnailPath(AppContextHolder.getAppContext(), chatPostMessage.deliveryId);

            FileUtil.deleteFile(imagePath);
            FileUtil.deleteFile(thumbnailImagePath);
        } else if (chatPostMessage instanceof VoiceChatMessage) {
            String voicePath = VoiceChatMessage.getAudioPath(context, chatPostMessage.deliveryId);

            FileUtil.deleteFile(voicePath);
        }
    }

    private static void deleteAckedMessageFiles(Context context, AckPostMessage ackPostMessage, String userId) {
        for (String ackId : ackPostMessage.ackIds) {
            // If the query yields null, deleteMessageFiles ignores it and the loop goes on.
            ChatPostMessage chatPostMessage = ChatMessageDao.getInstance().queryChatMessage(context, userId, ackId);
            deleteMessageFiles(context, chatPostMessage);
        }
    }

    public static void handleAckMessage(AckPostMessage ackPostMessage) {
        // An ack whose ackForward is 0 is ignored entirely: no files, records, sessions or
        // broadcasts are touched.
        if (ackPostMessage.ackForward == 0){
            return;
        }

        // This participant id, not ackPostMessage.from, keys the message lookup, cache removal,
        // batch delete and session refresh. ackPostMessage.from only decides whether the ack is
        // forwarded.
        String from = ChatEmojiUtil.getParticipant(ackPostMessage).userId;

        Context context = AppContextHolder.getAppContext();

        deleteAckedMessageFiles(context, ackPostMessage, from);

        updateAckRecords(ackPostMessage, from);

        //不是自己sender的消息
        if (!User.isLoginUser(context, ackPostMessage.from)) {
            ChatMessageSender.receiveAckMessage(context, ackPostMessage);
        }

        //刷新session列表
        ChatSessionManager.getInstance().refreshSessionAfterDelete(from, ackPostMessage.ackIds, false);

        ChatMessageHelper.broadcastRemovedMessages(context, (ArrayList) ackPostMessage.ackIds);
    }

    private static void updateAckRecords(AckPostMessage ackPostMessage, String from) {
        // batchDeleteMessages takes a map from participant id to message ids; here it holds a
        // single entry.
        Map<String, List<String>> ids = new HashMap<>();
        ids.put(from, ackPostMessage.ackIds);
        ChatMessageCache.getInstance().removeMessagesByIds(from, ackPostMessage.ackIds);
        ChatMessageDao.getInstance().batchDeleteMessages(ids);
    }

}
