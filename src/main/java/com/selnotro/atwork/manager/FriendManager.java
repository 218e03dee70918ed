/*
 * Holds the in-memory friend list, which is loaded lazily from the user database, and applies
 * server friend notifications to it. Loading, clearing, replacing and adding run under the static
 * lock together with needsReload, so the database is queried once until clearCache sets the flag
 * again. Notifications are routed by operation. Applying records a new request and updates a
 * Notice session. Approval posts a system message, saves the relationship and fetches the friend's
 * details into the cache. Removal deletes the relationship, the cached friend and, when the friend
 * feature is on, the chat session. Adding or removing a single friend is followed by
 * FriendCacheNotifier.notifyChanged.
 */
package com.selnotro.atwork.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velbevan.db.service.dao.UserDbService;
import com.selnotro.atwork.api.sdk.user.ApiCallbacks;
import com.selnotro.atwork.audio.voice.recorder.ChatMessageBuilder;
import com.selnotro.atwork.audio.voice.recorder.ChatMessageHelper;
import com.selnotro.atwork.contact.personal.FriendCacheNotifier;
import com.selnotro.atwork.datasync.RelationshipService;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.Relationship;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserAccount;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.FriendNotifyMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.TaskRegistry;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.modules.chat.model.ChatSession;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.ChatMessageSender;
import com.w6s.AppContextHolder;
import common.task.executor.BackgroundExecutors;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FriendManager {

    /**
     * A copy-on-write list lets containsFriend and callers iterate without taking the lock while
     * writers change it.
     */
    private List<User> friends = new CopyOnWriteArrayList<>();

    private static final Object lock = new Object();
    private static FriendManager instance;

    /**
     * Double-checked creation on the same static lock that guards the list.
     */
    public static FriendManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new FriendManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stays true until a database load or replaceFriends fills the list; clearCache sets it again.
     */
    private boolean needsReload = true;

    /**
     * Queries the database at most once per reload cycle. It may be entered again while the lock
     * is already held, as addFriendToCache does, because synchronized is re-entrant.
     */
    private void ensureFriendsLoaded() {
        synchronized (lock) {
            if (!needsReload) {
                return;
            }
            friends.clear();
            friends.addAll(UserDbService.getInstance().queryFriends());
            needsReload = false;
        }
    }

    /**
     * Under lock, empties the list and marks it for reload on the next load.
     */
    public void clearCache() {
        synchronized (lock) {
            if(null != friends) {
                friends.clear();
            }

            needsReload = true;
        }
    }

    /**
     * Scans the list as it stands without loading it, so before the first load it returns false;
     * userId must be non-null.
     */
    public boolean containsFriend(String userId) {
        if (null == friends) {
            return false;
        }
        for (User friend : friends) {
            if (userId.equals(friend.userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the list as it stands without triggering a database load, so it may be empty.
     */
    public @Nullable List<User> getFriendsCache() {
        return friends;
    }

    /**
     * Returns the live shared list rather than a copy, so later clears and additions show through
     * to the caller.
     */
    public List<User> getFriends() {
        ensureFriendsLoaded();
        return friends;
    }

    public  void sendRefreshBroadcast() {
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(AppContextHolder.getAppContext());
        // Goes only to receivers inside this app process, through LocalBroadcastManager.
        Intent intent = new Intent("ACTION_REFRESH_NEW_FRIEND_APPLIES");
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Operations other than these three are ignored.
     */
    public void handleFriendNotify(FriendNotifyMessage notifyMessage, boolean needNotify) {
        switch (notifyMessage.operation) {
            case APPLYING:
                handleApplying(notifyMessage, needNotify);
                break;
            case APPROVED:
                handleApproved(notifyMessage, needNotify);
                break;
            case REMOVED:
                handleRemoved(notifyMessage);
                break;
        }
    }

    private void handleApplying(FriendNotifyMessage notifyMessage, boolean needNotify) {
        Context context = AppContextHolder.getAppContext();

        // Notifications sent by the logged-in user are ignored.
        String userId = LoginUserInfo.getInstance().getLoginUserBasic(AppContextHolder.getAppContext()).userId;

        if (userId.equals(notifyMessage.addresser.userId)) {
            return;
        }

        //设置新的朋友有新消息
        PersonalShareInfo.getInstance().addNewFriendApply(context, notifyMessage.addresser.userId);
        FriendManager.getInstance().sendRefreshBroadcast();

        // The Notice session is keyed by notifyMessage.from and the sender's domain, and it is
        // created on first use.
        ChatSession builder = ChatSession.newInstance().setType(SessionType.Notice).setName("\u65b0\u7684\u670b\u53cb")
                .setIdentifier(notifyMessage.from).setDomainId(notifyMessage.mFromDomain);
        Session s = ChatSessionManager.getInstance().getOrCreateSessionSync(builder);

        ChatSessionManager.getInstance().handleNotifyMessage(s, notifyMessage, needNotify);

        // A system notification is shown only when the caller asks for one and the domain settings
        // allow it.
        if(needNotify) {
            if(DomainSettingsManager.getInstance().isNotifyEnabled()) {
                ChatNotificationManager.getInstance().notifySession(context, s);
            }
        }
    }

    private void handleApproved(FriendNotifyMessage notifyMessage, final boolean needNotify) {
        final Context context = AppContextHolder.getAppContext();
        UserAccount userAccount = LoginUserInfo.getInstance().getLoginUserBasic(AppContextHolder.getAppContext());

        if(notifyMessage.operator == null){
            return;
        }

        // When the logged-in user approved, the pending request from the addresser is cleared.
        if (LoginUserInfo.getInstance().getLoginUserId(context).equals(notifyMessage.operator.userId)) {
            PersonalShareInfo.getInstance().removeNewFriendApply(context, notifyMessage.addresser.userId);
            FriendManager.getInstance().sendRefreshBroadcast();
        }

        if(notifyMessage.operator == null){
            return;
        }

        String myOpUserId = null;
        String myOpDomainId = null;

        // The other party is the addresser if the logged-in user approved, and the operator
        // otherwise; their ids drive the message, the relationship and the detail fetch below.
        if (userAccount.userId.equals(notifyMessage.operator.userId)) {
            myOpUserId = notifyMessage.addresser.userId;
            myOpDomainId = notifyMessage.addresser.domainId;
            FriendManager.getInstance().sendRefreshBroadcast();
        } else {
            myOpUserId = notifyMessage.operator.userId;
            myOpDomainId = notifyMessage.operator.domainId;
        }

        if(notifyMessage.operator == null){
            return;
        }

        // The tip depends on who approved: the approver sees the addresser's name between two
        // resource strings, and the other side sees a fixed text.
        String data = LoginUserInfo.getInstance().getLoginUserId(context).equals(notifyMessage.operator.userId) ? context.getResources().getString(R.string.me_accept_friend_tip_head) + notifyMessage.addresser.name + context.getString(R.string.me_accept_friend_tip_tail) : context.getResources().getString(R.string.other_accept_friend_tip);

        SystemChatMessage systemChatMessage = ChatMessageBuilder.createSystemChatMessage(data, myOpUserId, myOpDomainId, notifyMessage);
        ChatSessionManager.getInstance().handleReceivedMessage(systemChatMessage, needNotify);
        ChatMessageSender.sendMessage(systemChatMessage);
        ChatMessageHelper.refreshChatList();
        // 存入关系数据库
        Relationship relationship = new Relationship();
        // Type 1 is the same relationship type that handleRemoved passes to removeRelationship.
        relationship.type = 1;
        relationship.userId = myOpUserId;
        RelationshipService.getInstance().saveRelationship(relationship, null);

        // Details are fetched asynchronously; the friend enters the cache only when they arrive.
        fetchAndSaveFriend(context, myOpUserId, myOpDomainId);

            notifyFriendSession(context, notifyMessage, needNotify, userAccount, myOpUserId, systemChatMessage);
    }

    /**
     * Only the side that did not approve is notified, and only when a session for the other user
     * already exists.
     */
    private void notifyFriendSession(Context context, FriendNotifyMessage notifyMessage, boolean needNotify, UserAccount userAccount, String myOpUserId, SystemChatMessage systemChatMessage) {
        if(notifyMessage.operator == null){
            return;
        }

        if (!userAccount.userId.equals(notifyMessage.operator.userId)) {
            Session s = ChatSessionManager.getInstance().getSessionById(myOpUserId, systemChatMessage);
            if (s == null) {
                return;
            }

            if (needNotify) {
                if(DomainSettingsManager.getInstance().isNotifyEnabled()) {
                    ChatNotificationManager.getInstance().notify(context, systemChatMessage, s, false);
                }
            }
        }
    }

    private void fetchAndSaveFriend(Context context, final String myOpUserId, final String myOpDomainId) {
        UserManager.getInstance().fetchUserDetail(context, myOpUserId, myOpDomainId, new ApiCallbacks.DataCallback() {
            @Override
            public void onDataLoaded(Object... objects) {
                    // The first data object is cast to User. It is added to the cache on a
                    // background task, announced as updated, and its notify settings are
                    // refreshed.
                    User data = (User) objects[0];
                    saveUserAsync(data);
                    UserManager.getInstance().notifyUserUpdated(data);
                    SessionNotifySettingManager.getInstance().refreshUserSetting(data.userId, data.getDomainId());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // A failed fetch leaves the cache without this friend, although the relationship
                // was already saved.
                ErrorHandleUtil.handleError(errorCode, errorMsg);
            }
        });
    }

    private void handleRemoved(final FriendNotifyMessage notifyMessage) {
        final Context context = AppContextHolder.getAppContext();
        final UserAccount userAccount = LoginUserInfo.getInstance().getLoginUserBasic(context);


        if(notifyMessage.operator == null){
            return;
        }

        // Picks the other party the same way handleApproved does.
        final String myOpUserId = userAccount.userId.equals(notifyMessage.operator.userId) ? notifyMessage.addresser.userId : notifyMessage.operator.userId;

        // The relationship record is removed first; the cached friend and the session are dropped
        // only in its callback.
        RelationshipService.getInstance().removeRelationship(myOpUserId,
                String.valueOf(1), objects -> {
                    removeFriendSession(userAccount, notifyMessage);
                });
    }

    private void removeFriendSession(UserAccount userAccount, FriendNotifyMessage notifyMessage) {
        if(notifyMessage.operator == null){
            return;
        }

        String removeUserId;
        if (userAccount.userId.equals(notifyMessage.operator.userId)) {
            removeUserId = notifyMessage.addresser.userId;

        } else {
            removeUserId = notifyMessage.operator.userId;
        }

        removeFriend(removeUserId);
        refreshSessionOnFriendChange(removeUserId);
    }

    /**
     * 当好友关系变化时，删除原有会话
     */
    private void refreshSessionOnFriendChange(String removeUserId) {

        // When the friend feature is off, the chat session is kept.
        if(!AtworkConfig.FRIEND_CONFIG.isEnabled()) {
            return;
        }

        ChatSessionManager.getInstance().removeSession(removeUserId, true);
    }

    /**
     * Copies the given users, skipping duplicates by equals, and marks the list as loaded, so
     * getFriends will not reload from the database until clearCache runs.
     */
    public void replaceFriends(List<User> friends) {
        synchronized (lock) {
            this.friends.clear();
            for (User user : friends) {
                if (!this.friends.contains(user)) {
                    this.friends.add(user);
                }
            }
            needsReload = false;
        }
    }

    /**
     * Loads from the database first, so the friend joins the full list and a later load cannot
     * wipe it out. Listeners are notified after the lock is released.
     */
    private void addFriendToCache(User friend){
        synchronized (lock) {
            ensureFriendsLoaded();
            if (!friends.contains(friend)) {
                friends.add(friend);
            }
        }
        FriendCacheNotifier.notifyChanged(AppContextHolder.getAppContext());
    }

    @SuppressLint("StaticFieldLeak")
    public void saveUserAsync(User user) {
        new TaskRegistry.TrackedTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void[] objects) {
                addFriendToCache(user);
                return null;
            }
        }.executeOnExecutor(BackgroundExecutors.getExecutor());
    }

    /**
     * Runs on the calling thread without taking the lock, and it loads the list first if needed.
     * Listeners are notified even when no friend matched.
     */
    public void removeFriend(String userId) {
        ensureFriendsLoaded();
        User user = null;
        for (User f : friends) {
            if (userId.equals(f.userId)) {
                user = f;
                break;
            }
        }
        if (null != user) {
            friends.remove(user);
        }
        FriendCacheNotifier.notifyChanged(AppContextHolder.getAppContext());
    }
}
