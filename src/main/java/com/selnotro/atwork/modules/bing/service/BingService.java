package com.selnotro.atwork.modules.bing.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.api.sdk.bing.BingMessageApi;
import com.selnotro.atwork.api.sdk.message.model.NetOfflineResult;
import com.selnotro.atwork.bing.helper.BingRefreshBroadcaster;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.velbevan.db.service.dao.BingMessageDao;
import com.velbevan.db.service.dao.BingUnreadDao;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import common.thread.pool.AppExecutors;

/**
 * The bings the server delivered to the signed-in user. A bing arriving (pulled with the offline
 * messages or through the chat connection) is kept on this device unless held already, unread when
 * another user sent it, and the bing screens are refreshed. The bing list pages back through the
 * ones the server holds with loadMore.
 */
public class BingService {

    private static final int PAGE_SIZE = 20;

    private static final int FETCH_SIZE = 50;

    private static final BingService instance = new BingService();

    private final Handler main = new Handler(Looper.getMainLooper());

    /** A page of bings: success false when the server could not be asked; messages by bing id, newest first. */
    public static class BingLoadResult {
        public boolean success;
        public Map<String, BingPostMessage> messages = new LinkedHashMap<>();
    }

    public interface BingLoadCallback {
        void onLoaded(BingLoadResult result);
    }

    public static BingService getInstance() {
        return instance;
    }

    /**
     * The newest bings delivered at or before maxDeliveryTime (a page of them), kept here when new
     * (the list reloads then); answered on the main thread.
     */
    public void loadMore(long maxDeliveryTime, BingLoadCallback callback) {
        Context context = AppContextHolder.getAppContext();
        AppExecutors.getExecutor().execute(() -> {
            BingLoadResult result = new BingLoadResult();
            List<BingPostMessage> found = new ArrayList<>();
            result.success = true;
            for (int skip = 0; ; skip += FETCH_SIZE) {
                NetOfflineResult page = BingMessageApi.fetchOfflineMessages(context, -1, skip, FETCH_SIZE);
                if (!page.success) {
                    result.success = false;
                    break;
                }
                for (PostTypeMessage message : page.messages) {
                    if (message instanceof BingPostMessage && message.deliveryTime <= maxDeliveryTime) {
                        found.add((BingPostMessage) message);
                    }
                }
                if (page.count < FETCH_SIZE) {
                    break;
                }
            }
            boolean kept = false;
            if (result.success) {
                found.sort((a, b) -> Long.compare(b.deliveryTime, a.deliveryTime));
                for (BingPostMessage bing : found.subList(0, Math.min(PAGE_SIZE, found.size()))) {
                    result.messages.put(bing.mBingId, bing);
                    kept |= keep(context, bing);
                }
            }
            if (kept) {
                BingRefreshBroadcaster.sendRefreshUiTotally();
            }
            main.post(() -> callback.onLoaded(result));
        });
    }

    /** A bing delivered to the user: kept unless held, and the bing screens refreshed. */
    public void receive(Context context, BingPostMessage bing) {
        if (keep(context, bing)) {
            BingRefreshBroadcaster.sendRefreshUiTotally();
            BingRefreshBroadcaster.sendRefreshBingCount();
        }
    }

    /** Keeps the bing unless held (a held one keeps what this device knows of it); unread when another sent it. */
    private static boolean keep(Context context, BingPostMessage bing) {
        if (BingMessageDao.getInstance().hasMessage("bing_message", bing.deliveryId)) {
            return false;
        }
        BingMessageDao.getInstance().saveMessage(context, bing);
        if (!User.isCurrentUser(context, bing.from)) {
            BingUnreadDao.getInstance().addUnread(bing.mBingId);
        }
        return true;
    }
}
