/*
 * Tracks outgoing messages, events, acks and notifications in memory between sending and server
 * confirmation, keyed by delivery id, in one process-wide instance. Callers cache an item first.
 * When the server reports ids as sent, rejected, acked or undone, the matching handler updates
 * status, persists through the chat or bing store and sends local broadcasts. Ids with no cached
 * entry are ignored, so caching must happen before the confirmation arrives. Each map is a
 * synchronized LinkedHashMap: single get, put and remove calls lock internally, but iterating must
 * hold the map's own lock, as forEachMessage and resetToNotSent do.
 */
package com.selnotro.atwork.modules.chat.data;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velbevan.cache.ChatMessageCache;
import com.velbevan.db.service.dao.ChatMessageDao;
import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.bing.helper.BingRefreshBroadcaster;
import com.selnotro.atwork.bing.service.BingMessageService;
import com.selnotro.atwork.services.message.store.ChatMessageService;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.user.EndPoint;
import com.selnotro.atwork.infrastructure.model.user.UserIdentity;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.EventPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.BingUndoEventMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage;
import com.selnotro.atwork.infrastructure.shared.EndPointManager;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.shared.dev.DevMessageLogStore;
import com.selnotro.atwork.infrastructure.shared.dev.SendMsgItemLogData;
import com.selnotro.atwork.infrastructure.shared.dev.SendMsgLog;
import com.selnotro.atwork.infrastructure.shared.dev.SendMsgSpeed;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.chat.ChatEmojiUtil;
import com.selnotro.atwork.manager.BingRoomManager;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.redenvelope.RedEnvelopeManager;
import com.selnotro.atwork.redenvelope.helper.RedEnvelopeUtil;
import com.w6s.AppContextHolder;
import com.w6s.base.BasicApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatMessageManager {

    /**
     * Created when the class loads. Every caller shares these maps through getInstance.
     */
    private static ChatMessageManager instance = new ChatMessageManager();

    /**
     * Messages being delivered as ordinary chat. The sent and rejected handlers update entries but
     * leave them in place; only resetToNotSent and removeSendingMessage(s) drop them.
     */
    private Map<String, ChatPostMessage> sendingMessages;

    /**
     * Messages awaiting final confirmation, which on success are saved through the bing store.
     * onSendSuccess and resetToNotSent remove them; a rejection marks them but keeps them.
     */
    private Map<String, ChatPostMessage> sentMessages;

    /**
     * Events waiting for handleUndoEvents, which removes each handled id whatever its type.
     */
    private Map<String, EventPostMessage> eventMessages;

    /**
     * Acks waiting for handleAckRemove, which consumes each matched id.
     */
    private Map<String, AckPostMessage> ackMessages;

    private Map<String, NotifyPostMessage> notifyMessages;

    private Map<String, Long> deliveryTimes;

    private ChatMessageManager() {
        // Insertion order is kept, so forEachPending visits messages in the order they were
        // cached.
        sendingMessages = Collections.synchronizedMap(new LinkedHashMap<>());
        sentMessages = Collections.synchronizedMap(new LinkedHashMap<>());
        eventMessages = Collections.synchronizedMap(new LinkedHashMap<>());
        ackMessages = Collections.synchronizedMap(new LinkedHashMap<>());
        notifyMessages = Collections.synchronizedMap(new LinkedHashMap<>());
        deliveryTimes = Collections.synchronizedMap(new LinkedHashMap<>());
    }

    /**
     * The loop holds the map's own lock, as synchronizedMap requires for iteration. A slow
     * callback therefore blocks every put or remove on that map from other threads until it
     * returns.
     */
    private void forEachMessage(Map<String, ? extends PostTypeMessage> messages, MessageCallback<PostTypeMessage> callback) {
        Set mapEntries = messages.entrySet();
        synchronized (messages) {
            for (Object entry : mapEntries) {
                callback.onMessage(((Map.Entry<String, PostTypeMessage>) entry).getValue());
            }
        }
    }

    public static ChatMessageManager getInstance() {
        return instance;
    }

    /**
     * Keeps, for text messages only, a running average send duration per speed bucket in the
     * developer send log of the current endpoint.
     */
    private void recordSendSpeed(ChatPostMessage chatPostMessage, long sendTime) {
        long duration = sendTime - chatPostMessage.deliveryTime;
        // A send time no later than the message's own deliveryTime gives a zero or negative
        // duration and records nothing.
        if (0 >= duration) {
            return;
        }

        if (chatPostMessage instanceof TextChatMessage) {
            EndPoint endPoint = EndPointManager.getInstance().getEndPoint(AppContextHolder.getContext());
            SendMsgLog sendMsgLog = DevMessageLogStore.INSTANCE.loadSendMsgLog(AppContextHolder.getContext(), endPoint.getId());

            HashSet<SendMsgItemLogData> sendItems = sendMsgLog.getLogs();
            if (null == sendItems) {
                sendItems = new HashSet<>();
                sendMsgLog.setLogs(sendItems);
            }

            SendMsgItemLogData sendMsgItemLogData = null;
            SendMsgSpeed sendMsgSpeed = SendMsgSpeed.matchSpeed(duration);
            if (!ListUtils.isEmpty(sendItems)) {
                for (SendMsgItemLogData sendItem : sendItems) {
                    if (sendMsgSpeed == sendItem.getSpeed()) {
                        sendMsgItemLogData = sendItem;
                        break;
                    }
                }
            }
            // The first send in a bucket starts it at count 0 and average 0, so the update below
            // stores the duration itself.
            if (null == sendMsgItemLogData) {
                sendMsgItemLogData = new SendMsgItemLogData(sendMsgSpeed, 0L, 0.0);
                sendItems.add(sendMsgItemLogData);
            }

            // Running mean: with 3 sends averaging 200 ms and a new 400 ms send, the total becomes
            // 600 + 400 = 1000, and dividing by 4 gives 250 ms.
            double lastTotal = sendMsgItemLogData.getSentMsgCount() * sendMsgItemLogData.getAverageDuration();
            double newTotal = lastTotal + duration;
            sendMsgItemLogData.setSentMsgCount(sendMsgItemLogData.getSentMsgCount() + 1);
            sendMsgItemLogData.setAverageDuration(newTotal / sendMsgItemLogData.getSentMsgCount());

            DevMessageLogStore.INSTANCE.saveSendMsgLog(AppContextHolder.getContext(), sendMsgLog);
            LogUtil.d("msg", sendMsgLog.toString());
        }
    }


    /**
     * 缓存ACK消息，等待发送完成，执行相应操作
     */
    public void cacheAck(AckPostMessage ackPostMessage) {
        ackMessages.put(ackPostMessage.deliveryId, ackPostMessage);
    }

    /**
     * 缓存消息，等待最终mark sent
     */
    public void cacheSentMessage(ChatPostMessage chatPostMessage) {
        // A later message with the same delivery id replaces the cached one.
        sentMessages.put(chatPostMessage.deliveryId, chatPostMessage);
    }

    /**
     * 缓存待发送的消息
     */
    public void cacheSendingMessage(ChatPostMessage chatPostMessage) {
        sendingMessages.put(chatPostMessage.deliveryId, chatPostMessage);
    }

    public void cacheEvent(EventPostMessage postTypeMessage) {
        eventMessages.put(postTypeMessage.deliveryId, postTypeMessage);
    }

    public void cacheNotify(NotifyPostMessage postTypeMessage) {
        notifyMessages.put(postTypeMessage.deliveryId, postTypeMessage);
    }

    /**
     * Ack ids not cached are skipped. Cached acks of any type are removed after inspection.
     */
    public void handleAckRemove(List<String> ackIds){
        for (String ackId : ackIds) {
            if (!ackMessages.containsKey(ackId)) {
                continue;
            }
            AckPostMessage ackPostMessage = ackMessages.get(ackId);
            // A null ack type never matches REMOVE. On a match, the whole ackIds list, not only
            // this id, is handed to removeAckIds.
            if (AckPostMessage.AckType.REMOVE.equals(ackPostMessage.type)) {
                PersonalShareInfo.getInstance().removeAckIds(AppContextHolder.getContext(), ackIds);
            }
            ackMessages.remove(ackId);
        }
    }

    /**
     * 发送完成，设置各自消息对应状态
     */
    public void onSendSuccess(List<String> deliveryIds) {
        List<ChatPostMessage> newBingMessages = new ArrayList<>();
        // Each confirmed message leaves sentMessages, is marked Sended (file transfers also
        // SENDED), and has its delivery id linked to the bing room of its recipient.
        for (String deliveryId : deliveryIds) {
            if (!sentMessages.containsKey(deliveryId)) {
                continue;
            }
            ChatPostMessage chatPostMessage = sentMessages.remove(deliveryId);
            chatPostMessage.setChatStatusExcludingDismissed(ChatStatus.Sended);
            if (chatPostMessage instanceof FileTransferChatMessage) {
                ((FileTransferChatMessage)chatPostMessage).fileStatus = FileStatus.SENDED;
            }
            newBingMessages.add(chatPostMessage);

            BingRoomManager.getInstance().addEnvIdToRoom(chatPostMessage.to, chatPostMessage.deliveryId);
        }
        // The refresh broadcasts fire even when no id matched, and saveBingMessages then receives
        // an empty list.
        BingRefreshBroadcaster.sendRefreshBingReply();
        BingRefreshBroadcaster.sendRefreshUiAdapter();
        BingMessageService.getInstance().saveBingMessages(newBingMessages);
    }

    /**
     * Rejected messages stay in sentMessages with their reject fields copied from the ack. The
     * refreshes, the save and the toast happen only when at least one id matched.
     */
    public void onSentMessagesRejected(AckPostMessage ackPostMessage) {
        List<String> targetIds = ackPostMessage.ackIds;
        List<ChatPostMessage> newBingMessages = new ArrayList<>();
        boolean shouldSaveMessage = false;
        for (String ackId : targetIds) {
            if (!sentMessages.containsKey(ackId)) {
                continue;
            }
            ChatPostMessage chatPostMessage = sentMessages.get(ackId);
            if (null != chatPostMessage) {
                chatPostMessage.setChatStatusExcludingDismissed(ChatStatus.Reject);
                chatPostMessage.rejectReason = ackPostMessage.rejectReason;
                chatPostMessage.rejectCode = ackPostMessage.rejectCode;
                chatPostMessage.rejectMessage = ackPostMessage.rejectMessage;
                newBingMessages.add(chatPostMessage);
                shouldSaveMessage = true;
            }
        }
        if (shouldSaveMessage) {
            BingRefreshBroadcaster.sendRefreshBingReply();
            BingRefreshBroadcaster.sendRefreshUiAdapter();
            BingMessageService.getInstance().saveBingMessages(newBingMessages);
            // Toasts must be shown on the main thread, so the toast is posted there.
            BasicApplication.runOnMainThread(()->ToastUtil.showToastFormatted(R.string.chat_rejected_for_sensitive));
        }
    }

    /**
     * Confirms messages handed over for chat delivery: each matched one is marked Sended, gets the
     * given delivery time written to its database row and has its send speed recorded. Image
     * thumbnails are cleared, and the whole batch is saved through the chat store.
     */
    public void onSendingMessagesSent(List<String> deliveryIds, long deliveryTime) {
        List<ChatPostMessage> newChatMessages = new ArrayList<>();
        List<String> redEnvelopeDeliveryIds = new ArrayList<>();

        for (String deliveryId : deliveryIds) {
            if (!sendingMessages.containsKey(deliveryId)) {
                continue;
            }

            ChatPostMessage chatPostMessage = sendingMessages.get(deliveryId);
            // Speed is measured before the database update, against the deliveryTime field still
            // held on the message object.
            recordSendSpeed(chatPostMessage, deliveryTime);
            if (chatPostMessage instanceof RedEnvelopeChatMessage) {
                RedEnvelopeChatMessage redEnvelopeChatMessage = (RedEnvelopeChatMessage) chatPostMessage;
                // Red envelope sends also record their request time by transaction id and are
                // collected for one combined success broadcast.
                RedEnvelopeManager.getInstance().recordRequestTime(redEnvelopeChatMessage.mTransactionId);
                redEnvelopeDeliveryIds.add(chatPostMessage.deliveryId);
            }

            chatPostMessage.setChatStatusExcludingDismissed(ChatStatus.Sended);
            ChatMessageDao.getInstance().updateDeliveryTime(chatPostMessage.deliveryId, deliveryTime);

            if (chatPostMessage instanceof FileTransferChatMessage) {
                ((FileTransferChatMessage)chatPostMessage).fileStatus = FileStatus.SENDED;
            }
            if (chatPostMessage instanceof ImageChatMessage) {
                ((ImageChatMessage)chatPostMessage).clearThumbnails();
            }
            newChatMessages.add(chatPostMessage);
        }

        // The broadcast goes out only when at least one red envelope was confirmed.
        if (!ListUtils.isEmpty(redEnvelopeDeliveryIds)) {
            RedEnvelopeUtil.sendSuccessBroadcast(redEnvelopeDeliveryIds);
        }

        // Runs even with an empty list when no id matched.
        ChatMessageService.getInstance().saveMessages(newChatMessages);
    }

    /**
     * For each matched id, the ack's time replaces the stored delivery time and the reject fields
     * are copied.
     */
    public void onSendingMessagesRejected(AckPostMessage ackPostMessage) {
        List<String> targetIds = ackPostMessage.ackIds;
        long ackTime = ackPostMessage.ackTime;
        List<ChatPostMessage> newChatMessages = new ArrayList<>();

        for (String ackId : targetIds) {
            if (!sendingMessages.containsKey(ackId)) {
                continue;
            }
            ChatPostMessage chatPostMessage = sendingMessages.get(ackId);
            if (null != chatPostMessage) {
                chatPostMessage.setChatStatusExcludingDismissed(ChatStatus.Reject);
                chatPostMessage.rejectReason = ackPostMessage.rejectReason;
                chatPostMessage.rejectCode = ackPostMessage.rejectCode;
                chatPostMessage.rejectMessage = ackPostMessage.rejectMessage;
                ChatMessageDao.getInstance().updateDeliveryTime(chatPostMessage.deliveryId, ackTime);
                newChatMessages.add(chatPostMessage);
            }
        }

        ChatMessageService.getInstance().saveMessages(newChatMessages);

        // The CHAT_MESSAGE_REJECTED broadcast carries the whole ack and is sent even when no id
        // matched.
        Intent rejectedIntent = new Intent("CHAT_MESSAGE_REJECTED");
        rejectedIntent.putExtra(ChatDetailFragment.EXTRA_NEW_MESSAGE, ackPostMessage);
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(rejectedIntent);
    }

    /**
     * Each failed message is set to Not_Send and removed from both maps. Each map's lock is held
     * for the whole loop, so other threads cannot change that map partway through.
     */
    public void resetToNotSent(List<ChatPostMessage> failedToSend) {
        synchronized (sendingMessages) {
            for (ChatPostMessage chatPostMessage : failedToSend) {
                chatPostMessage.setChatStatusExcludingDismissed(ChatStatus.Not_Send);
                sendingMessages.remove(chatPostMessage.deliveryId);
            }
        }
        synchronized (sentMessages) {
            for (ChatPostMessage postTypeMessage : failedToSend) {
                postTypeMessage.setChatStatusExcludingDismissed(ChatStatus.Not_Send);
                sentMessages.remove(postTypeMessage.deliveryId);
            }
        }
    }

    /**
     * Bing undo events go to BingRoomManager and trigger a bing broadcast. Chat undo events are
     * marked in the message cache, applied and saved through the chat store, passed to the
     * matching session and announced by UNDO_MESSAGE_SEND_SUCCESSFULLY. Other event types are only
     * removed.
     */
    public void handleUndoEvents(List<String> eventIds) {
        for (String eventId : eventIds) {
            if (!eventMessages.containsKey(eventId)) {
                continue;
            }
            EventPostMessage eventPostMessage = eventMessages.get(eventId);
            if (eventPostMessage instanceof BingUndoEventMessage) {
                BingUndoEventMessage bingUndoEventMessage = ((BingUndoEventMessage) eventPostMessage);
                BingRoomManager.getInstance().handleUndo(bingUndoEventMessage);
                BingDetailFragment.sendUndoSuccessBroadcast();
            } else if (eventPostMessage instanceof UndoEventMessage){
                UndoEventMessage undoEventMessage = ((UndoEventMessage) eventPostMessage);
                ChatMessageCache.getInstance().markUndone(undoEventMessage);

                ChatMessageService.getInstance().undoMessage(AppContextHolder.getContext(), undoEventMessage);
                ChatMessageService.getInstance().saveUndoEvent(AppContextHolder.getContext(), undoEventMessage);

                UserIdentity userIdentity = ChatEmojiUtil.getUserIdentity(undoEventMessage);
                // The session is looked up by the user id taken from the undo event. A null
                // session skips the session update, but the broadcast below still goes out.
                Session session = ChatSessionManager.getInstance().getSessionById(userIdentity.userId, null);

                if (null != session) {
                    ChatSessionManager.getInstance().handleUndoEvent(session, undoEventMessage);
                }

                Intent intent = new Intent("UNDO_MESSAGE_SEND_SUCCESSFULLY");
                intent.putExtra(ChatDetailFragment.EXTRA_NEW_MESSAGE, undoEventMessage);
                LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
            }

            // Removing the event whatever its type means each event id is handled at most once.
            eventMessages.remove(eventId);
        }
    }

    /**
     * Only drops cached notifications. Ids that were never cached are ignored, and nothing else is
     * notified.
     */
    public void removeNotifications(List<String> notifyIds) {

        for (String notifyId : notifyIds) {
            if (!notifyMessages.containsKey(notifyId)) {
                continue;
            }

            notifyMessages.remove(notifyId);
        }


    }

    /**
     * Visits sending messages, then sent messages, locking each map in turn. A message cached in
     * both maps is visited twice.
     */
    public void forEachPending(MessageCallback<PostTypeMessage> messageCallback) {
        forEachMessage(sendingMessages, messageCallback);
        forEachMessage(sentMessages, messageCallback);
    }

    /**
     * Removal by delivery id with no status change, unlike resetToNotSent.
     */
    public void removeSendingMessage(ChatPostMessage chatPostMessage) {
        sendingMessages.remove(chatPostMessage.deliveryId);
    }

    public void removeSendingMessages(List<ChatPostMessage> chatPostMessages) {
        for (ChatPostMessage chatPostMessage : chatPostMessages) {
            removeSendingMessage(chatPostMessage);
        }
    }

    /**
     * Invoked by forEachPending while the iterated map's lock is held.
     */
    public interface MessageCallback<T> {
        void onMessage(T message);
    }
}
