/*
 * Keeps, in one process-wide instance, outgoing chat messages and bing rooms that wait for read
 * acknowledgements, keyed by delivery or ack id. cachePendingMessages files a copy of a message
 * list under a delivery id. onChatAck later marks each listed message AbsolutelyRead and saves it
 * to the bing or general chat store, depending on its target type, then drops the entry. onBingAck
 * marks the rooms matching each ack id as read, both in memory and through BingMessageService.
 */
package com.selnotro.atwork.modules.chat.data;

import com.selnotro.atwork.bing.service.BingMessageService;
import com.selnotro.atwork.services.message.store.ChatMessageService;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BingRoomAckManager {
    private static BingRoomAckManager instance = new BingRoomAckManager();

    /**
     * Maps a delivery id to its copied message list. An entry leaves only when an ack names that
     * id and the list is non-empty.
     */
    private Map<String, List<ChatPostMessage>> pendingChatMessages;
    /**
     * Maps an ack id to its room and is read by onBingAck.
     */
    private Map<String, BingRoom> bingRooms;

    private BingRoomAckManager() {
        pendingChatMessages = new LinkedHashMap<>();
        bingRooms = new LinkedHashMap<>();
    }

    public static BingRoomAckManager getInstance() {
        return instance;
    }

    public void onBingAck(AckPostMessage message) {
        List<String> envIds = message.ackIds;

        for (String ack : envIds) {
            BingRoom bingRoom = bingRooms.get(ack);

            if (bingRoom != null) {
                bingRoom.readStatus = ReadStatus.AbsolutelyRead;
                BingMessageService.getInstance().markAbsolutelyRead(bingRoom.roomId);
            }
        }

        bingRooms.remove(message.deliveryId);
    }

    public void onChatAck(AckPostMessage message) {
        List<String> envIds = message.ackIds;

        for (String ack : envIds) {
            List<ChatPostMessage> chatPostMessages = pendingChatMessages.get(ack);

            // An ack id with no entry, or with an empty list, is skipped and its entry is kept.
            if (!ListUtils.isEmpty(chatPostMessages)) {
                for (ChatPostMessage chatPostMessage : chatPostMessages) {
                    chatPostMessage.read = ReadStatus.AbsolutelyRead;

                    // Messages addressed to a Bing participant go to the bing store. Every other
                    // target type goes to the general chat store.
                    if (ParticipantType.Bing == chatPostMessage.mToType) {
                        BingMessageService.getInstance().saveChatMessage(AppContextHolder.getContext(), chatPostMessage);

                    } else {
                        ChatMessageService.getInstance().saveMessage(AppContextHolder.getContext(), chatPostMessage);
                    }
                }
                pendingChatMessages.remove(ack);
            }
        }
    }


    public void cachePendingMessages(String deliveryId, List<ChatPostMessage> chatPostMessageList) {
        // Copying detaches the stored list from later changes to the caller's list. Caching the
        // same delivery id again replaces the earlier list.
        List<ChatPostMessage> pending = new ArrayList<>();

        pending.addAll(chatPostMessageList);

        pendingChatMessages.put(deliveryId, pending);
    }
}
