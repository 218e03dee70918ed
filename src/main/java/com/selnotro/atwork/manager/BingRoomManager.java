package com.selnotro.atwork.manager;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.api.sdk.ApiCallback;
import com.selnotro.atwork.api.sdk.BaseCallback;
import com.selnotro.atwork.api.sdk.bing.BingMessageApi;
import com.selnotro.atwork.api.sdk.bing.requestJson.BingRequestBuilder;
import com.selnotro.atwork.api.sdk.bing.requestJson.HandleBingRequest;
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher;
import com.selnotro.atwork.api.sdk.message.model.NetOfflineResult;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.request.HttpRequestBuilder;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.bing.helper.BingRefreshBroadcaster;
import com.selnotro.atwork.bing.service.BingMessageService;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingItem;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.BingUndoEventMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.manager.callback.ResultCallback;
import com.selnotro.atwork.manager.model.MessageBuilder;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.selnotro.atwork.modules.bing.model.BingSecondFilter;
import com.selnotro.atwork.modules.bing.model.BingTopFilter;
import com.selnotro.atwork.utils.ChatMessageSender;
import com.selnotro.atwork.utils.ShowNameHelper;
import com.velbevan.db.service.dao.BingMessageDao;
import com.velbevan.db.service.dao.BingReplyDao;
import com.velbevan.db.service.dao.BingUnreadDao;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import common.thread.pool.AppExecutors;

/**
 * The bing rooms of the signed-in user: each bing with its replies, confirmations and unread state,
 * read from the database and kept here. It sends bings (a voice bing's recording is uploaded
 * first), confirms and stars them, sends and takes back replies, and keeps the unread marks and the
 * bing notifications. Callbacks come on the main thread.
 */
public class BingRoomManager {

    /** The tag of the system notifications of bings; each bing's has the id of its bing id's hash. */
    public static final String NOTIFICATION_TAG = "bing";

    /** The outcome of a request about a bing. */
    public interface BingRequestCallback extends BaseCallback {
        void onSuccess();
    }

    private static final BingRoomManager instance = new BingRoomManager();

    private final Handler main = new Handler(Looper.getMainLooper());

    /** bing id -> room, the newest bing first once loaded */
    private final Map<String, BingRoom> rooms = Collections.synchronizedMap(new LinkedHashMap<>());

    public static BingRoomManager getInstance() {
        return instance;
    }

    // ---- loading

    /**
     * Reads every bing, its replies and the unread marks from the database (where the arriving
     * bings and replies are kept), newest bing first.
     */
    private synchronized void reload(Context context) {
        Set<String> unread = BingUnreadDao.getInstance().queryUnreadIds();
        List<BingPostMessage> bings = new ArrayList<>(BingMessageDao.getInstance().getAllMessages(context));
        Collections.sort(bings, (a, b) -> Long.compare(b.deliveryTime, a.deliveryTime));
        Map<String, BingRoom> read = new LinkedHashMap<>();
        for (BingPostMessage bing : bings) {
            BingRoom room = BingRoom.from(bing);
            if (unread.contains(bing.mBingId)) {
                room.unreadIds.add(bing.mBingId);
            }
            read.put(room.mBingId, room);
        }
        List<ChatPostMessage> replies = new ArrayList<>(BingReplyDao.getInstance().queryMessages(context, BingReplyDao.BING_REPLY, null));
        Collections.sort(replies, (a, b) -> Long.compare(a.deliveryTime, b.deliveryTime));
        for (ChatPostMessage reply : replies) {
            BingRoom room = read.get(reply.to);
            if (null == room || ChatStatus.UnDo == reply.chatStatus) {
                continue;
            }
            boolean isUnread = unread.contains(reply.deliveryId);
            room.addReply(reply, isUnread);
            if (isUnread && reply instanceof TextChatMessage && ((TextChatMessage) reply).isAtMe(context)) {
                room.atMe = true;
            }
        }
        synchronized (rooms) {
            rooms.clear();
            rooms.putAll(read);
        }
    }

    public boolean hasRooms() {
        return !rooms.isEmpty();
    }

    /**
     * The room of the bing, reading the rooms again when it isn't held (it may have arrived since);
     * call it off the main thread when they may not be loaded.
     */
    public BingRoom getBingRoom(Context context, String roomId) {
        if (null == roomId) {
            return null;
        }
        BingRoom room = rooms.get(roomId);
        if (null == room) {
            reload(context);
            room = rooms.get(roomId);
        }
        return room;
    }

    /** The room of the bing when the rooms are loaded; null otherwise. */
    public BingRoom findRoom(Context context, String bingId) {
        return null == bingId ? null : rooms.get(bingId);
    }

    public void loadRoom(Context context, String roomId, ResultCallback<BingRoom> callback) {
        AppExecutors.getExecutor().execute(() -> {
            BingRoom room = getBingRoom(context, roomId);
            main.post(() -> callback.onSuccess(room));
        });
    }

    /**
     * The valid rooms of a tab (ALL; NEW: not confirmed or with new replies; STAR: starred) and a
     * sender filter (SEND: the user's own, RECEIVE: the others'), newest first.
     */
    public void loadFilteredRooms(Context context, BingTopFilter topFilter, BingSecondFilter secondFilter, ResultCallback<List<BingRoom>> callback) {
        AppExecutors.getExecutor().execute(() -> {
            reload(context);
            List<BingRoom> result = new ArrayList<>();
            for (BingRoom room : snapshot()) {
                if (room.isValid() && matches(context, room, topFilter) && matches(context, room, secondFilter)) {
                    result.add(room);
                }
            }
            main.post(() -> callback.onSuccess(result));
        });
    }

    private static boolean matches(Context context, BingRoom room, BingTopFilter filter) {
        if (BingTopFilter.NEW == filter) {
            return BingRoom.ConfirmStatus.NOT_CONFIRMED == room.getConfirmStatus(context) || room.hasNewReply();
        }
        if (BingTopFilter.STAR == filter) {
            return room.starred;
        }
        return true;
    }

    private static boolean matches(Context context, BingRoom room, BingSecondFilter filter) {
        if (BingSecondFilter.SEND == filter) {
            return room.isSelfCreated(context);
        }
        if (BingSecondFilter.RECEIVE == filter) {
            return !room.isSelfCreated(context);
        }
        return true;
    }

    private List<BingRoom> snapshot() {
        synchronized (rooms) {
            return new ArrayList<>(rooms.values());
        }
    }

    /** How many valid rooms have something unread: the bing itself or a reply. */
    public void getUnreadRoomCount(ResultCallback<Integer> callback) {
        Context context = AppContextHolder.getAppContext();
        AppExecutors.getExecutor().execute(() -> {
            reload(context);
            int count = 0;
            for (BingRoom room : snapshot()) {
                if (room.isValid() && (!room.unreadIds.isEmpty() || room.hasNewReply())) {
                    count++;
                }
            }
            int unreadCount = count;
            main.post(() -> callback.onSuccess(unreadCount));
        });
    }

    /** Whether the user has confirmed the bing (the sender always has). */
    public void isConfirmed(String bingId, ResultCallback<Boolean> callback) {
        Context context = AppContextHolder.getAppContext();
        AppExecutors.getExecutor().execute(() -> {
            BingRoom room = getBingRoom(context, bingId);
            boolean confirmed = null != room && BingRoom.ConfirmStatus.CONFIRMED == room.getConfirmStatus(context);
            main.post(() -> callback.onSuccess(confirmed));
        });
    }

    /**
     * The bing's replies, oldest first: the ones kept here together with the ones the server holds
     * (kept here too once fetched).
     */
    public void queryReplies(Context context, String bingId, ResultCallback<List<ChatPostMessage>> callback) {
        AppExecutors.getExecutor().execute(() -> {
            BingRoom room = getBingRoom(context, bingId);
            if (null != room) {
                NetOfflineResult fetched = BingMessageApi.loadBingMessages(context, bingId, room.mDomainId, -1L);
                List<ChatPostMessage> fresh = new ArrayList<>();
                if (fetched.success) {
                    for (PostTypeMessage message : fetched.messages) {
                        if (message instanceof ChatPostMessage && !room.replies.contains(message)) {
                            fresh.add((ChatPostMessage) message);
                        }
                    }
                }
                if (!fresh.isEmpty()) {
                    BingReplyDao.getInstance().saveMessages(fresh);
                    for (ChatPostMessage reply : fresh) {
                        room.addReply(reply, false);
                    }
                }
            }
            List<ChatPostMessage> replies = new ArrayList<>();
            if (null != room) {
                for (ChatPostMessage reply : room.replies) {
                    if (ChatStatus.UnDo != reply.chatStatus) {
                        replies.add(reply);
                    }
                }
                Collections.sort(replies, (a, b) -> Long.compare(a.deliveryTime, b.deliveryTime));
            }
            main.post(() -> callback.onSuccess(replies));
        });
    }

    /** Drops the bings older than the domain's bing age (unless still unread), here and in the database. */
    public void scheduleCalibration() {
        long minTime = DomainSettingsManager.getInstance().getBingMinDeliveryTime();
        if (minTime < 0) {
            return;
        }
        AppExecutors.getExecutor().execute(() -> {
            Set<String> expired = BingMessageDao.getInstance().getMsgIdsDeliveredBefore(minTime);
            if (expired.isEmpty()) {
                return;
            }
            BingMessageDao.getInstance().deleteMessagesByIds(new ArrayList<>(expired));
            synchronized (rooms) {
                rooms.values().removeIf(room -> expired.contains(room.mBingPostMessage.deliveryId));
            }
            BingRefreshBroadcaster.sendRefreshUiTotally();
        });
    }

    // ---- a new bing, its arrival

    /** Sends a bing: a voice bing's recording is uploaded first, then the bing is posted. */
    public void sendBingRequest(Context context, BingRequestBuilder request, ApiCallback callback) {
        String audioPath = null == request.body ? null : request.body.getAudioPath();
        if (request.isTextMode() || null == audioPath) {
            submitBingRequest(context, request, callback);
            return;
        }
        String uploadId = UUID.randomUUID().toString();
        MediaCenterNetManager.UploadTask task = new MediaCenterNetManager.UploadTask() {
            @Override
            public MediaCenterNetManager.UploadType getType() {
                return MediaCenterNetManager.UploadType.COMMON_FILE;
            }

            @Override
            public String getUploadId() {
                return uploadId;
            }

            @Override
            public void onSuccess(String mediaId) {
                MediaCenterNetManager.removeUploadListener(this);
                request.body.setMediaId(mediaId);
                submitBingRequest(context, request, callback);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, boolean doRefresh) {
                MediaCenterNetManager.removeUploadListener(this);
                callback.onError(errorCode, errorMsg);
            }
        };
        MediaCenterNetManager.sMediaUploadListenerList.add(task);
        MediaCenterNetManager.upload(context, HttpRequestBuilder.newBuilder().setType(MediaCenterNetManager.COMMON_FILE)
                .setMsgId(uploadId).setFilePath(audioPath));
    }

    /** Posts the bing (its media already uploaded). */
    public void submitBingRequest(Context context, BingRequestBuilder request, ApiCallback callback) {
        AppExecutors.getExecutor().execute(() -> {
            HttpResult result = BingMessageApi.postBingRequest(context, request);
            main.post(() -> answer(result, callback));
        });
    }

    private static boolean succeeded(HttpResult result) {
        return result.isRequestSuccess() && (null == result.resultResponse || 0 == result.resultResponse.status);
    }

    private static void answer(HttpResult result, ApiCallback callback) {
        if (succeeded(result)) {
            callback.onSuccess();
        } else {
            ResponseDispatcher.dispatchResult(result, callback);
        }
    }

    // ---- the user's actions on a bing

    /** The user confirms a bing they received: told to the server, then kept here. */
    public void completeBing(BingRoom room, ApiCallback callback) {
        Context context = AppContextHolder.getAppContext();
        HandleBingRequest request = new HandleBingRequest();
        request.bingId = room.mBingId;
        AppExecutors.getExecutor().execute(() -> {
            HttpResult result = BingMessageApi.sendBingRequest(context, request);
            if (succeeded(result)) {
                String me = LoginUserInfo.getInstance().getLoginUserId(context);
                room.confirmedIds.add(me);
                if (!room.mBingPostMessage.mConfirmedIds.contains(me)) {
                    room.mBingPostMessage.mConfirmedIds.add(me);
                }
                room.setReadStatus(ReadStatus.AbsolutelyRead);
                room.unreadIds.remove(room.mBingId);
                BingUnreadDao.getInstance().clearRoomUnread(room.mBingId);
                BingMessageDao.getInstance().saveMessage(context, room.mBingPostMessage);
                BingRefreshBroadcaster.sendRefreshUiTotally();
                BingRefreshBroadcaster.sendRefreshBingCount();
                BingDetailFragment.sendRefreshUiBroadcast();
            }
            main.post(() -> answer(result, callback));
        });
    }

    /**
     * Stars a bing (or takes the star off) on this device. The caller flips the detail screen's
     * mFavor on success; the list's starred and the kept message change here.
     */
    public void stickBingRoom(String bingId, String domainId, boolean favor, BingRequestCallback callback) {
        Context context = AppContextHolder.getAppContext();
        AppExecutors.getExecutor().execute(() -> {
            BingRoom room = getBingRoom(context, bingId);
            if (null == room) {
                main.post(() -> callback.networkFail(-1, "no bing " + bingId));
                return;
            }
            room.starred = favor;
            room.mBingPostMessage.mFavor = favor;
            BingMessageDao.getInstance().saveMessage(context, room.mBingPostMessage);
            main.post(callback::onSuccess);
        });
    }

    // ---- replies

    /**
     * A reply the user sends in a bing room: kept, added to the room and handed to the chat screens;
     * taking a reply back (a BingUndoEventMessage) is kept and sent the same way.
     */
    public void sendAndPersist(PostTypeMessage postMessage) {
        if (postMessage instanceof BingUndoEventMessage) {
            handleUndo((BingUndoEventMessage) postMessage);
            ChatMessageSender.send(postMessage);
            return;
        }
        if (!(postMessage instanceof ChatPostMessage)) {
            return;
        }
        ChatPostMessage message = (ChatPostMessage) postMessage;
        Context context = AppContextHolder.getAppContext();
        BingMessageService.getInstance().saveChatMessage(context, message);
        BingRoom room = findRoom(context, message.to);
        if (null != room) {
            room.addReply(message, false);
        }
        ChatMessageSender.sendMessage(message);
        BingRefreshBroadcaster.sendRefreshBingReply();
    }

    /** A reply of the room was sent (its delivery id known to the server): it is no longer unread here. */
    public void addEnvIdToRoom(String roomId, String deliveryId) {
        BingRoom room = findRoom(AppContextHolder.getAppContext(), roomId);
        if (null != room) {
            room.unreadIds.remove(deliveryId);
        }
    }

    /** The replies are read: their unread marks go, and the room has no new replies. */
    public void sendReadAcks(Context context, BingRoom room, List<ChatPostMessage> messages) {
        Set<String> ids = new java.util.HashSet<>();
        for (ChatPostMessage message : messages) {
            ids.add(message.deliveryId);
            message.read = ReadStatus.LocalRead;
        }
        room.unreadIds.removeAll(ids);
        room.newReplies.removeAll(messages);
        if (room.newReplies.isEmpty()) {
            room.hasUnreadReply = false;
            room.atMe = false;
        }
        AppExecutors.getExecutor().execute(() -> BingUnreadDao.getInstance().removeUnreadBatch(room.mBingId, ids));
    }

    /** The read acks of the user's other devices: the room is read there too. */
    public void onAckReceived(AckPostMessage message) {
        BingRoom room = findRoom(AppContextHolder.getAppContext(), message.bingFrom);
        if (null != room && message.ackIds.contains(room.mBingId)) {
            room.setReadStatus(ReadStatus.AbsolutelyRead);
            BingMessageService.getInstance().markAbsolutelyRead(room.mBingPostMessage.deliveryId);
        }
    }

    /**
     * The user takes back a reply of a room: the undo is kept, applied and sent as any taken-back
     * reply, then the detail screen drops the reply (ACTION_UNDO_REPLY with its delivery ids) and
     * hears that the undo went out (UNDO_REPLY_SEND_SUCCESSFULLY).
     */
    public void sendAndPersist(BingUndoEventMessage event) {
        sendAndPersist((PostTypeMessage) event);
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(AppContextHolder.getAppContext());
        broadcaster.sendBroadcast(new android.content.Intent("ACTION_UNDO_REPLY")
                .putStringArrayListExtra("DATA_MSG_ID_LIST", new ArrayList<>(event.mEnvIds)));
        broadcaster.sendBroadcast(new android.content.Intent("UNDO_REPLY_SEND_SUCCESSFULLY"));
    }

    /** A reply taken back: kept as taken back and left out of the room. */
    public void handleUndo(BingUndoEventMessage event) {
        Context context = AppContextHolder.getAppContext();
        BingMessageService.getInstance().saveBingUndoEvent(context, event);
        BingRoom room = findRoom(context, event.to);
        if (null != room) {
            for (ChatPostMessage reply : new ArrayList<>(room.replies)) {
                if (event.mEnvIds.contains(reply.deliveryId)) {
                    reply.chatStatus = ChatStatus.UnDo;
                    room.replies.remove(reply);
                    room.newReplies.remove(reply);
                    room.unreadIds.remove(reply.deliveryId);
                }
            }
        }
        BingRefreshBroadcaster.sendRefreshBingReply();
    }

    /** The bing and its replies are read. */
    public void clearUnread(String bingId) {
        BingRoom room = findRoom(AppContextHolder.getAppContext(), bingId);
        if (null != room) {
            room.unreadIds.clear();
            room.newReplies.clear();
            room.hasUnreadReply = false;
            room.atMe = false;
        }
        BingMessageService.getInstance().deleteMessages(bingId);
    }

    // ---- notifications

    /** Takes every bing notification off the status bar. */
    public void clearNotice() {
        NotificationManager manager = notificationManager();
        for (StatusBarNotification notification : manager.getActiveNotifications()) {
            if (NOTIFICATION_TAG.equals(notification.getTag())) {
                manager.cancel(NOTIFICATION_TAG, notification.getId());
            }
        }
    }

    /** Takes the bing's notification off the status bar. */
    public void clearNoticeForBing(String bingId) {
        notificationManager().cancel(NOTIFICATION_TAG, null == bingId ? 0 : bingId.hashCode());
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) AppContextHolder.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // ---- content and names

    public List<BingHyperlink> filterHyperlinks(List<BingItem> items) {
        List<BingHyperlink> links = new ArrayList<>();
        for (BingItem item : items) {
            if (item instanceof BingHyperlink) {
                links.add((BingHyperlink) item);
            }
        }
        return links;
    }

    public List<BingAttachment> filterAttachments(List<BingItem> items) {
        List<BingAttachment> attachments = new ArrayList<>();
        for (BingItem item : items) {
            if (item instanceof BingAttachment) {
                attachments.add((BingAttachment) item);
            }
        }
        return attachments;
    }

    /** Shows the sender's name in the builder's view, in its format. */
    public void bindSenderView(MessageBuilder builder) {
        ShowNameHelper.setShowName(builder);
    }

    /** Shows the sender of a reply in the view (read in the session's discussion when it has one). */
    public void bindMessageView(TextView view, ChatPostMessage message, String sessionId) {
        ShowNameHelper.setShowName(MessageBuilder.newBuilder().setTextView(view).setUserId(message.from)
                .setDomainId(message.mFromDomain).setDiscussionId(sessionId));
    }
}
