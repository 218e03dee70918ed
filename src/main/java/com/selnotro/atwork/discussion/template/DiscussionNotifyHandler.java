/*
 * Turns discussion (group chat) notify messages into local state changes and system chat tips.
 * Live notifications enter through handleNotifyMessage, which serializes work per discussion with
 * a lock from getLock. It then either records a tip for an operation this device made itself
 * (saveNotifyMessage) or routes the operation through dispatchOperation to a handler that updates
 * the DAOs, DiscussionCache and chat sessions. Batches go through handleMessages and
 * processMessages, and handleLatestNotify only removes a discussion the user has left. Tip text
 * for all paths comes from buildOperationText and the name helpers, which show the login user as
 * the localized "you" string.
 */
package com.selnotro.atwork.discussion.template;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velbevan.cache.DiscussionCache;
import com.velbevan.db.service.dao.DiscussionDao2;
import com.velbevan.db.service.dao.DiscussionMemberDao;
import com.selnotro.atwork.audio.voice.recorder.ChatMessageBuilder;
import com.selnotro.atwork.audio.voice.recorder.DiscussionChatCleaner;
import com.selnotro.atwork.datasync.DiscussionService;
import com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionMember;
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionOwner;
import com.selnotro.atwork.infrastructure.model.discussion.MemberType;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserAccount;
import com.selnotro.atwork.infrastructure.model.user.UserIdentity;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.DiscussionNotifyMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.EmployeeManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ChatNotificationUtil;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscussionNotifyHandler {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * synchronization.
     */
    private static DiscussionNotifyHandler instance = new DiscussionNotifyHandler();
    /**
     * One monitor object per key taken from the message's to field, which the handlers use as the
     * discussion id. Entries are added on first request and never removed, so repeat messages for
     * the same discussion keep locking on the same object.
     */
    private HashMap<String, Object> locks = new HashMap<>();

    private DiscussionNotifyHandler() {
    }

    public static DiscussionNotifyHandler getInstance() {
        return instance;
    }

    /**
     * Takes a non-empty batch for one discussion; an empty list makes messages.get(-1) throw
     * IndexOutOfBoundsException. Only the last message decides whether the user is still in the
     * discussion. If it dismisses the discussion or kicks the user, the batch is dropped with no
     * tips. Otherwise the discussion is refreshed, and a null result also drops the batch. After
     * the tips are written, the cached copy is evicted and the session name is updated from the
     * refreshed discussion.
     */
    public void handleMessages(final Context context, final String discussionId, List<DiscussionNotifyMessage> messages) {
        final UserAccount currentUser = LoginUserInfo.getInstance().getLoginUserBasic(context);
        final DiscussionNotifyMessage lastMessage = messages.get(messages.size() - 1);

        if (isSelfRemoved(lastMessage, currentUser.userId)) {
            return;
        }
        // The refreshed discussion is used after processMessages to update the session name, so
        // the name reflects server state rather than the tips.
        Discussion discussion = DiscussionManager.getInstance().refreshDiscussion(context, discussionId);
        if (discussion == null) {
            return;
        }
        processMessages(context, messages, currentUser);
        // Evicted after processing so the next lookup does not reuse a copy cached before this
        // batch.
        DiscussionCache.getInstance().removeDiscussion(discussionId);
        ChatSessionManager.getInstance().updateDiscussionName(discussion);
    }

    /**
     * Handles each message on its own, in list order. Notice changes go to the notice dispatcher
     * with false as the last argument. dispatchOperation passes true for the same call, so the
     * flag separates batch from live handling. Every other operation becomes a tip only when
     * buildOperationText returns text. Operations it does not cover, such as avatar or tag
     * changes, are skipped without any state change.
     */
    public void processMessages(Context context, List<DiscussionNotifyMessage> messages, UserAccount currentUser) {
        for (DiscussionNotifyMessage message : messages) {
            if (DiscussionNotifyMessage.GroupOperation.NOTICE_CHANGED == message.mOperation) {
                DiscussionNotifyDispatcher.dispatchNotice(context, message, message.convertDiscussionNoticeChangeMessage(context), false);
            } else {
                final String tip = buildOperationText(context, message);
                if (StringUtils.isEmpty(tip)) {
                    continue;
                }
                // The tip is stored in the session and then raised as a notification, the same two
                // steps dispatchOperation performs for live messages.
                SystemChatMessage systemMessage = ChatMessageBuilder.buildSystemMessage(tip, currentUser.userId, message);
                ChatSessionManager.getInstance().handleMessage(systemMessage);
                ChatNotificationUtil.notifyMessage(context, systemMessage);
            }
        }
    }


    /**
     * The whole body holds the per-discussion lock, so two notifications for one discussion never
     * interleave their DAO and cache updates. Notifications for different discussions can still
     * run in parallel. A local operation only gets its tip recorded, because this device already
     * applied the change. Everything else is fully dispatched.
     */
    public void handleNotifyMessage(final DiscussionNotifyMessage notifyMessage) {
        synchronized (getLock(notifyMessage)) {
            final Context context = AppContextHolder.getAppContext();
            final UserAccount user = LoginUserInfo.getInstance().getLoginUserBasic(context);

            if (isLocalOperation(notifyMessage, user.userId)) {
                saveNotifyMessage(context, notifyMessage);
                return;
            }
            dispatchOperation(notifyMessage, user);
        }
    }

    /**
     * Synchronized on the handler itself so that two threads asking for the same new key cannot
     * each create their own lock object. Without that, both threads would enter
     * handleNotifyMessage together.
     */
    private synchronized Object getLock(DiscussionNotifyMessage notifyMessage) {
        if (!locks.containsKey(notifyMessage.to)) {
            locks.put(notifyMessage.to, new Object());
        }
        return locks.get(notifyMessage.to);
    }

    /**
     * Ignores every message except the last. Unlike handleMessages, this path writes no tips.
     */
    public void handleLatestNotify(Context context, final String discussionId, final List<DiscussionNotifyMessage> messages) {
        UserIdentity userIdentity = LoginUserInfo.getInstance().getLoginUserBasic(context);
        cleanupRemoved(messages.get(messages.size() - 1), userIdentity.userId);
    }

    /**
     * Acts only when the last message dismisses the discussion or kicks the login user. Discussion
     * and sessions are removed first; removeSessionsByIdSync runs synchronously here, while the
     * live handlers use background removal. Then the chat is cleared: the whole discussion chat
     * for a dismissal, or the member chat for a kick. In both cases cleanupChat gets false,
     * whereas the live handlers pass true.
     */
    private void cleanupRemoved(DiscussionNotifyMessage lastMessage, String userId) {
        if (!isSelfRemoved(lastMessage, userId)) {
            return;
        }
        DiscussionService.getInstance().deleteDiscussion(lastMessage.to);
        ChatSessionManager.getInstance().removeSessionsByIdSync(lastMessage.to, true);
        if (DiscussionNotifyMessage.GroupOperation.DISMISSED.equals(lastMessage.mOperation)) {
            DiscussionChatCleaner.clearDiscussionChat(lastMessage.to);
            DiscussionChatCleaner.cleanupChat(lastMessage, false);
        } else if (DiscussionNotifyMessage.GroupOperation.MEMBER_KICKED.equals(lastMessage.mOperation)) {
            DiscussionChatCleaner.clearMemberChat(lastMessage.to);
            DiscussionChatCleaner.cleanupChat(lastMessage, false);
        }
    }

    /**
     * Always returns null; the Void return carries no value. Null or UNKNOWN operations stop
     * before any refresh. Operations whose isNeedRefreshDiscussion is true are refreshed before
     * the branch runs, so handlers that look up the discussion see fresh data. Only the name,
     * created, member and owner branches can yield a tip, and each of those stores its tip in the
     * session. The common step after the chain only raises the notification.
     */
    @Nullable
    private Void dispatchOperation(
            @NonNull DiscussionNotifyMessage notifyMessage, @NonNull UserAccount user) {
        final Context context = AppContextHolder.getAppContext();
        final String discussionId = notifyMessage.to;
        final DiscussionNotifyMessage.GroupOperation operation = notifyMessage.mOperation;
        if (operation == null || DiscussionNotifyMessage.GroupOperation.UNKNOWN.equals(operation)) {
            return null;
        }

        // Uses notifyMessage.mOperation rather than the local operation; both hold the same value,
        // which was checked for null above.
        if (notifyMessage.mOperation.isNeedRefreshDiscussion()) {
            refreshDiscussion(context, discussionId);
        }

        SystemChatMessage systemChatMessage = null;

        if (DiscussionNotifyMessage.GroupOperation.NAME_CHANGED.equals(operation)) {
            systemChatMessage = updateName(context, discussionId, notifyMessage, user);
        } else if (DiscussionNotifyMessage.GroupOperation.AVATAR_CHANGED.equals(operation)) {
            updateAvatar(discussionId, notifyMessage);
        } else if (DiscussionNotifyMessage.GroupOperation.TAG_CHANGED.equals(operation)) {
            updateMembers(discussionId, notifyMessage);
        } else if (DiscussionNotifyMessage.GroupOperation.DISMISSED.equals(operation)) {
            handleDismissed(notifyMessage);
        } else if (DiscussionNotifyMessage.GroupOperation.CREATED.equals(operation)) {
            systemChatMessage = handleCreated(context, discussionId, notifyMessage);
        } else if (DiscussionNotifyMessage.GroupOperation.MEMBER_JOINED.equals(operation)) {
            systemChatMessage = handleMemberJoined(context, discussionId, notifyMessage, user);
        } else if (DiscussionNotifyMessage.GroupOperation.MEMBER_INVITED.equals(operation)) {
            systemChatMessage = handleMemberInvited(context, discussionId, notifyMessage, user);
        } else if (DiscussionNotifyMessage.GroupOperation.MEMBER_KICKED.equals(operation)) {
            systemChatMessage = handleMemberKicked(context, discussionId, notifyMessage, user);
        } else if (DiscussionNotifyMessage.GroupOperation.MEMBER_LEAVED.equals(operation)) {
            systemChatMessage = handleMemberLeaved(context, discussionId, user, notifyMessage);
        } else if (DiscussionNotifyMessage.GroupOperation.TRANSFER.equals(operation)) { // 权限转让
            systemChatMessage = createTransferMessage(context, discussionId, notifyMessage);
        } else if (DiscussionNotifyMessage.GroupOperation.OWNER.equals(operation)) { // 群主变更
            systemChatMessage = createOwnerChangeMessage(context, discussionId, notifyMessage);
        }

        // Null when the branch made no tip: avatar, tag and dismiss operations, an empty name, a
        // skipped org creation, the user being removed, or owner data that is missing or rejected.
        if (systemChatMessage != null) {
            ChatNotificationUtil.notifyMessage(context, systemChatMessage);
        }

        // 设置群公告提示
        if (DiscussionNotifyMessage.GroupOperation.NOTICE_CHANGED.equals(operation)) {
            DiscussionNotifyDispatcher.dispatchNotice(context, notifyMessage, notifyMessage.convertDiscussionNoticeChangeMessage(context), true);
        }
        return null;
    }

    /**
     * 创建变更群拥有者消息
     */
    private SystemChatMessage createOwnerChangeMessage(Context context, String discussionId, DiscussionNotifyMessage notifyMessage) {
        // The session only gets the message when one was built. The DAO owner update inside the
        // builder has already happened by then.
        SystemChatMessage message = buildOwnerChangeMessage(context, discussionId, notifyMessage);
        if (message != null) {
            ChatSessionManager.getInstance().handleMessage(message);
        }
        return message;
    }

    @Nullable
    private SystemChatMessage buildOwnerChangeMessage(Context context, String discussionId, DiscussionNotifyMessage notifyMessage) {
        Map<String, String> moreInfoMap = notifyMessage.mMoreInfo;
        if (moreInfoMap != null) {
            DiscussionOwner owner = DiscussionOwner.parse(moreInfoMap.get("owner"));
            if (owner != null) {
                DiscussionDao2.getInstance().updateOwner(discussionId, owner);
                return createBecomeOwnerMessage(context, owner, notifyMessage);
            }
        }
        return null;
    }

    /**
     * 转让拥者消息
     */
    private SystemChatMessage createTransferMessage(Context context, String discussionId, DiscussionNotifyMessage notifyMessage) {
        // Session handling is the same as for owner changes; only the payload key and tip differ.
        SystemChatMessage systemChatMessage = buildTransferMessage(context, discussionId, notifyMessage);
        if (systemChatMessage != null) {
            ChatSessionManager.getInstance().handleMessage(systemChatMessage);
        }
        return systemChatMessage;
    }

    @Nullable
    private SystemChatMessage buildTransferMessage(Context context, String discussionId, DiscussionNotifyMessage notifyMessage) {
        SystemChatMessage systemChatMessage = null;
        Map<String, String> moreInfoMap = notifyMessage.mMoreInfo;
        if (moreInfoMap != null) {
            DiscussionOwner owner = DiscussionOwner.parse(moreInfoMap.get("new_owner"));
            if (owner != null) {
                DiscussionDao2.getInstance().updateOwner(discussionId, owner);
                systemChatMessage = createYouBecomeOwnerMessage(context, owner, notifyMessage);
            }
        }
        return systemChatMessage;
    }

    /**
     * Updates the stored owner only when the message carries mDiscussionOwner; a null owner leaves
     * storage untouched. The context parameter is not used.
     */
    private void syncOwner(Context context, String discussionId, DiscussionNotifyMessage notifyMessage) {
        if (notifyMessage.mDiscussionOwner != null) {
            DiscussionDao2.getInstance().updateOwner(discussionId, notifyMessage.mDiscussionOwner);
        }
    }

    /** 创建成员被踢消息 */
    @Nullable
    private SystemChatMessage createKickedMessage(Context context, DiscussionNotifyMessage notifyMessage) {
        SystemChatMessage systemChatMessage = null;
        UserIdentity userIdentity = LoginUserInfo.getInstance().getLoginUserBasic(context);
        String tip = buildOperationText(context, notifyMessage);
        if (!StringUtils.isEmpty(tip)) {
            systemChatMessage = ChatMessageBuilder.buildSystemMessage(tip, userIdentity.userId, notifyMessage);
        }
        return systemChatMessage;
    }

    /** 创建新成员邀请提示消息 */
    private SystemChatMessage createInviteMessage(Context context, DiscussionNotifyMessage notifyMessage) {
        // The invite tip is two resources joined: the first is formatted with the member names and
        // then the operator name, and the second is appended unformatted. The text matches the
        // MEMBER_INVITED branch of buildOperationText.
        UserIdentity userIdentity = LoginUserInfo.getInstance().getLoginUserBasic(context);
        String modifyNameTips = context.getResources().getString(R.string.invite_group_member,
                buildMemberNames(context, notifyMessage.mMembers), getOperatorDisplayName(context, notifyMessage.mOperator))
                + context.getResources().getString(R.string.key_tip_invite_group_member);
        return ChatMessageBuilder.buildSystemMessage(modifyNameTips, userIdentity.userId, notifyMessage);
    }

    /** 创建新成员加入提示消息 */
    private SystemChatMessage createJoinMessage(Context context, DiscussionNotifyMessage notifyMessage) {
        // Same wording rules as the MEMBER_JOINED branch of buildOperationText, but this version
        // always returns a message.
        String operatorName;
        String tips;
        UserIdentity userIdentity = LoginUserInfo.getInstance().getLoginUserBasic(context);

        // Internal discussions, and operators whose display name resolves to empty, get the plain
        // "entered" tip with only member names. Otherwise the operator is named first and the
        // members second.
        if (notifyMessage.isInternalDiscussion()) {
            tips = context.getResources().getString(R.string.enter_discussion_tip, buildMemberNames(context, notifyMessage.mMembers));
        } else {
            operatorName = getOperatorDisplayName(context, notifyMessage.mOperator);
            if (StringUtils.isEmpty(operatorName)) {
                tips = context.getResources().getString(R.string.enter_discussion_tip, buildMemberNames(context, notifyMessage.mMembers));
            } else {
                tips = context.getResources().getString(R.string.add_group_member, operatorName,
                        buildMemberNames(context, notifyMessage.mMembers));
            }
        }
        return ChatMessageBuilder.buildSystemMessage(tips, userIdentity.userId, notifyMessage);
    }

    /** 创建了群聊消息 */
    private SystemChatMessage createCreatedMessage(Context context, DiscussionNotifyMessage notifyMessage) {
        // Uses buildNamesWithYou, which separates names with "、" instead of the "，" used by
        // buildMemberNames.
        String discussionId = notifyMessage.to;
        UserIdentity userIdentity = LoginUserInfo.getInstance().getLoginUserBasic(context);
        String tips = context.getResources().getString(R.string.enter_discussion_tip, buildNamesWithYou(context, discussionId, notifyMessage.mMembers));
        return ChatMessageBuilder.buildSystemMessage(tips, userIdentity.userId, notifyMessage);
    }

    /**
     * 新建群聊
     */
    private SystemChatMessage handleCreated(Context context, String discussionId, DiscussionNotifyMessage notifyMessage) {
        // Refreshes the discussion before syncMemberIds, because that method chooses between
        // loading employees and refreshing users from whether the found discussion is an org
        // discussion.
        SystemChatMessage systemChatMessage;
        DiscussionManager.getInstance().refreshDiscussion(context, discussionId);
        syncMemberIds(context, discussionId, notifyMessage.mMembers);
        // 组织架构类型且成员为空时不生成提示消息
        boolean isOrgDiscussionInit = MemberType.orgType.equals(notifyMessage.mType) && ListUtils.isEmpty(notifyMessage.mMembers);
        if (!isOrgDiscussionInit) {
            systemChatMessage = createCreatedMessage(context, notifyMessage);
            ChatSessionManager.getInstance().handleMessage(systemChatMessage);
        } else {
            systemChatMessage = null;
        }
        return systemChatMessage;
    }

    /**
     * 成员被移除
     */
    @Nullable
    private SystemChatMessage handleMemberKicked(Context context, String discussionId, DiscussionNotifyMessage notifyMessage, UserAccount user) {
        // Returns null when the login user is among the kicked members, or when no tip is built
        // for a kick of others.
        SystemChatMessage systemChatMessage = null;

        // The match is case-insensitive on user id. An empty user id never matches, so it is
        // treated as not kicked.
        boolean youKicked = containsMember(notifyMessage.mMembers, user.userId);
        if (youKicked) {
            // The discussion is removed asynchronously and the session in the background.
            // cleanupChat gets true here, while cleanupRemoved passes false for the same kind of
            // message.
            DiscussionService.getInstance().removeDiscussionAsync(discussionId);
            ChatSessionManager.getInstance().removeSessionInBackground(discussionId);
            DiscussionChatCleaner.clearMemberChat(discussionId);
            DiscussionChatCleaner.cleanupChat(notifyMessage, true);

        } else {
            systemChatMessage = createKickedMessage(context, notifyMessage);
            if (systemChatMessage != null) {
                ChatSessionManager.getInstance().handleMessage(systemChatMessage);
            }

            // Runs one membership check per kicked member before the cached discussion is evicted.
            for (DiscussionMember member : notifyMessage.mMembers) {
                DiscussionMemberDao.getInstance().isMember(discussionId, member.userId);
            }
            // The cache entry is dropped so the next lookup loads the member list again instead of
            // the pre-kick copy.
            DiscussionCache.getInstance().removeDiscussion(discussionId);
        }
        return systemChatMessage;
    }

    /**
     * Treats a leave as the login user's own when the operator id equals the login user id. This
     * is an exact, case-sensitive match, unlike containsMember. It needs a non-null mOperator and
     * user id. The user's own leave removes the discussion, its session and its member chat, with
     * no tip. Another user's leave produces a tip only when buildOperationText allows it.
     */
    private SystemChatMessage handleMemberLeaved(Context context, String discussionId, UserAccount user, final DiscussionNotifyMessage notifyMessage) {
        SystemChatMessage systemChatMessage = null;

        boolean youLeave = user.userId.equals(notifyMessage.mOperator.userId);
        if (youLeave) {
            DiscussionService.getInstance().removeDiscussionAsync(discussionId);
            ChatSessionManager.getInstance().removeSessionInBackground(discussionId);
            DiscussionChatCleaner.clearMemberChat(discussionId);

        } else {
            final String tip = buildOperationText(context, notifyMessage);
            if (!StringUtils.isEmpty(tip)) {
                systemChatMessage = ChatMessageBuilder.buildSystemMessage(tip, user.userId, notifyMessage);
                ChatSessionManager.getInstance().handleMessage(systemChatMessage);
            }
            DiscussionMemberDao.getInstance().isMember(discussionId, notifyMessage.mOperator.userId);
            final DiscussionManager discussionManager = DiscussionManager.getInstance();
            // The discussion is looked up before the cache is evicted below, so the membership
            // test may see the cached copy.
            final Discussion discussion = discussionManager.findDiscussion(context, discussionId);
            // When the leaver still appears as a member locally, the stored owner is cleared to
            // null.
            if (discussion != null && discussion.isMember(notifyMessage.mOperator.userId)) {
                DiscussionDao2.getInstance().updateOwner(discussion.discussionId, null);
            }
            DiscussionCache.getInstance().removeDiscussion(discussionId);
            // Runs last so that an owner carried in the message replaces the null owner set just
            // above. When the message has no owner, the owner stays cleared.
            syncOwner(context, discussionId, notifyMessage);
        }
        return systemChatMessage;
    }

    /**
     * 新成员邀请, 消息提示 {@link #createInviteMessage}
     */
    private SystemChatMessage handleMemberInvited(final Context context,
                                                  final String discussionId,
                                                  final DiscussionNotifyMessage notifyMessage, UserAccount user) {
        // The invite tip is stored before the member data is updated, so it is written even if the
        // refresh below returns null.
        SystemChatMessage systemChatMessage = createInviteMessage(context, notifyMessage);
        ChatSessionManager.getInstance().handleMessage(systemChatMessage);
        final boolean youAdded = containsMember(notifyMessage.mMembers, user.userId);
        // When the login user is among the invitees, local member data may be missing, so the
        // whole discussion is fetched and the remote member list is synced. Otherwise the invited
        // members are saved from the message itself, their users are refreshed, and the cached
        // discussion is evicted.
        if (youAdded) {
            final Discussion remote = DiscussionManager.getInstance().refreshDiscussion(context, discussionId);
            if (remote != null) {
                syncMemberIds(context, discussionId, remote.members);
            }
        } else {
            DiscussionMemberDao.getInstance().saveMembers(notifyMessage.mMembers);
            syncMemberIds(context, discussionId, notifyMessage.mMembers);
            DiscussionCache.getInstance().removeDiscussion(discussionId);
        }
        return systemChatMessage;
    }

    private SystemChatMessage handleMemberJoined(final Context context, final String discussionId, final DiscussionNotifyMessage notifyMessage, UserAccount user) {
        // Mirrors handleMemberInvited step for step; only the tip text comes from
        // createJoinMessage.
        SystemChatMessage systemChatMessage = createJoinMessage(context, notifyMessage);
        ChatSessionManager.getInstance().handleMessage(systemChatMessage);
        final boolean youJoined = containsMember(notifyMessage.mMembers, user.userId);
        if (youJoined) {
            final Discussion remote = DiscussionManager.getInstance().refreshDiscussion(context, discussionId);
            if (remote != null) {
                syncMemberIds(context, discussionId, remote.members);
            }
        } else {
            DiscussionMemberDao.getInstance().saveMembers(notifyMessage.mMembers);
            syncMemberIds(context, discussionId, notifyMessage.mMembers);
            DiscussionCache.getInstance().removeDiscussion(discussionId);
        }
        return systemChatMessage;
    }

    /**
     * The discussion and its session are always removed. The chat history is kept only when the
     * message comes from the login user on this device; otherwise the discussion chat is cleared
     * and cleanupChat gets true.
     */
    private void handleDismissed(final DiscussionNotifyMessage notifyMessage) {
        DiscussionService.getInstance().deleteDiscussion(notifyMessage.getDiscussionId());
        ChatSessionManager.getInstance().removeSessionInBackground(notifyMessage.getDiscussionId());
        final Context context = AppContextHolder.getAppContext();
        if (notifyMessage.isFromSelfFromThisDevice(context)) {
            // from this device don't delete chat
        } else {
            DiscussionChatCleaner.clearDiscussionChat(notifyMessage.getDiscussionId());
            DiscussionChatCleaner.cleanupChat(notifyMessage, true);
        }
    }

    private void updateMembers(String discussionId, final DiscussionNotifyMessage notifyMessage) {
        // Writes the new member tags to the DAO first. Any cached discussion is then patched in
        // place rather than evicted.
        DiscussionMemberDao.getInstance().updateMembersTags(notifyMessage.mMembers);
        // If cache it, then update it.
        final Discussion oldDiscussion = DiscussionCache.getInstance().getDiscussion(discussionId);
        if (oldDiscussion != null) {
            // removeAll matches by equals, so entries equal to an incoming member are dropped and
            // the incoming objects are appended. The cached list then holds the new tag data,
            // though those members move to the end of the list.
            oldDiscussion.members.removeAll(notifyMessage.mMembers);
            oldDiscussion.members.addAll(notifyMessage.mMembers);
        }
    }

    private void updateAvatar(String discussionId, final DiscussionNotifyMessage notifyMessage) {
        // Needs a non-null mMoreInfo; the avatar comes from its "display_avatar" key and may be
        // null.
        String avatar = notifyMessage.mMoreInfo.get("display_avatar");
        DiscussionDao2.getInstance().updateAvatar(discussionId, avatar);
        final Discussion oldDiscussion = DiscussionCache.getInstance().getDiscussion(discussionId);
        // With a cached copy, the object itself is updated and pushed back through updateCache.
        // Without one, updateFields gets only the avatar, with null for name, pinyin and initial.
        if (oldDiscussion != null) {
            oldDiscussion.avatar = avatar;
            DiscussionManager.getInstance().updateCache(oldDiscussion);
        } else {
            DiscussionManager.getInstance().updateFields(discussionId, null, null, null, avatar);
        }
    }

    /**
     * Does nothing and returns null unless mMoreInfo holds a non-empty "name". Pinyin and initial
     * are optional, and the DAO receives them even when they are null. On a cached copy, though,
     * they only replace existing values when non-empty, so a rename without pinyin keeps the old
     * pinyin in the cache.
     */
    private SystemChatMessage updateName(final Context context,
                                         final String discussionId, final DiscussionNotifyMessage notifyMessage, final UserAccount user) {
        SystemChatMessage systemChatMessage = null;

        String name = null;
        String pinyin = null;
        String initial = null;
        if (notifyMessage.mMoreInfo != null) {
            name = notifyMessage.mMoreInfo.get("name");
            pinyin = notifyMessage.mMoreInfo.get("pinyin");
            initial = notifyMessage.mMoreInfo.get("initial");
        }
        if (!StringUtils.isEmpty(name)) {
            String modifyNameTips;
            // Internal discussions get a tip with only the new name. Others name the operator,
            // shown as "you" when the operator is the login user.
            if (notifyMessage.isInternalDiscussion()) {
                modifyNameTips = context.getResources().getString(R.string.internal_discussion_modify_name, name);
            } else {
                modifyNameTips = context.getResources().getString(R.string.modify_group_name, getOperatorDisplayName(context, notifyMessage.mOperator), name);
            }
            systemChatMessage = ChatMessageBuilder.buildSystemMessage(modifyNameTips, user.userId, notifyMessage);
            DiscussionDao2.getInstance().updateName(discussionId, name, pinyin, initial);
            final Discussion oldDiscussion = DiscussionCache.getInstance().getDiscussion(discussionId);
            if (oldDiscussion != null) {
                oldDiscussion.name = name;
                if (!StringUtils.isEmpty(pinyin)) {
                    oldDiscussion.pinyin = pinyin;
                }
                if (!StringUtils.isEmpty(initial)) {
                    oldDiscussion.initial = initial;
                }
                DiscussionManager.getInstance().updateCache(oldDiscussion);
            } else {
                DiscussionManager.getInstance().updateFields(discussionId, name, pinyin, initial, null);
            }
            // The session title is renamed before the tip is stored in that session.
            ChatSessionManager.getInstance().updateSessionName(discussionId, name);
            ChatSessionManager.getInstance().handleMessage(systemChatMessage);
        }
        return systemChatMessage;
    }

    /**
     * Drops the cached copy before fetching, then updates the session name from whatever the
     * refresh returned.
     */
    private void refreshDiscussion(final Context context, final String discussionId) {
        Log.d("PROFILE_CHANGED", "PROFILE_CHANGED");
        // Remove cached discussion
        DiscussionCache.getInstance().removeDiscussion(discussionId);
        final Discussion remote = DiscussionManager.getInstance().refreshDiscussion(context, discussionId);
        ChatSessionManager.getInstance().updateDiscussionName(remote);
    }


    /**
     * Returns tip text for created, joined, invited, kicked, renamed, left, transfer and owner
     * operations, and null for every other operation. The checks are separate if blocks rather
     * than an else-if chain, but an operation equals only one constant, so at most one block sets
     * result. Kicked and left return null early when the leave feature is off, or when
     * isLoginUserOwner rejects the login user.
     */
    @Nullable
    private String buildOperationText(final Context context, final DiscussionNotifyMessage notifyMessage) {
        final String discussionId = notifyMessage.to;
        final DiscussionNotifyMessage.GroupOperation operation = notifyMessage.mOperation;
        String result = null;

        if (DiscussionNotifyMessage.GroupOperation.CREATED.equals(operation)) {
            // Creation lists the members with buildNamesWithYou, so the login user appears as
            // "you" among them.
            result = context.getResources().getString(R.string.enter_discussion_tip, buildNamesWithYou(context, discussionId, notifyMessage.mMembers));
        }
        if (DiscussionNotifyMessage.GroupOperation.MEMBER_JOINED.equals(operation)) {
            if (notifyMessage.isInternalDiscussion()) {
                result = context.getResources().getString(R.string.enter_discussion_tip, buildMemberNames(context, notifyMessage.mMembers));
            } else {
                String operatorName = getOperatorDisplayName(context, notifyMessage.mOperator);
                if (StringUtils.isEmpty(operatorName)) {
                    result = context.getResources().getString(R.string.enter_discussion_tip, buildMemberNames(context, notifyMessage.mMembers));
                } else {
                    result = context.getResources().getString(R.string.add_group_member, operatorName, buildMemberNames(context, notifyMessage.mMembers));
                }
            }
        }
        if (DiscussionNotifyMessage.GroupOperation.MEMBER_INVITED.equals(operation)) {
            result = context.getResources().getString(R.string.invite_group_member, buildMemberNames(context, notifyMessage.mMembers),
                    getOperatorDisplayName(context, notifyMessage.mOperator))
                    + context.getResources().getString(R.string.key_tip_invite_group_member);
        }
        if (DiscussionNotifyMessage.GroupOperation.MEMBER_KICKED.equals(operation)) {
            if (!AtworkConfig.discussionLeaveEnabled.isEnabled())
                return null;
            // 仅限群主才能收到被踢消息
            if (!isLoginUserOwner(notifyMessage))
                return null;
            // For internal discussions, a kick uses the same leave wording as a voluntary leave,
            // listing the kicked members without an operator. Other discussions get the kick
            // wording, naming the operator first.
            if (notifyMessage.isInternalDiscussion()) {
                result = context.getResources().getString(R.string.leave_group_member, buildMemberNames(context, notifyMessage.mMembers));
            } else {
                result = context.getResources().getString(R.string.kick_group_member, getOperatorDisplayName(context, notifyMessage.mOperator),
                        buildMemberNames(context, notifyMessage.mMembers));
            }
        }
        if (DiscussionNotifyMessage.GroupOperation.NAME_CHANGED.equals(operation)) {
            // A rename without mMoreInfo or with an empty name yields null, matching updateName,
            // which then writes nothing.
            String newName = notifyMessage.mMoreInfo != null ? notifyMessage.mMoreInfo.get("name") : null;
            if (!StringUtils.isEmpty(newName)) {
                result = context.getResources().getString(R.string.modify_group_name,
                        getOperatorDisplayName(context, notifyMessage.mOperator), newName);
            }
        }
        if (DiscussionNotifyMessage.GroupOperation.MEMBER_LEAVED.equals(operation)) {
            if (!AtworkConfig.discussionLeaveEnabled.isEnabled())
                return null;
            // 仅限群主才能收到离开消息
            if (!isLoginUserOwner(notifyMessage))
                return null;
            // The leaver is the operator, so the tip names the operator and no member list is
            // used.
            result = context.getResources().getString(R.string.leave_group_member, getOperatorDisplayName(context, notifyMessage.mOperator));
        }

        if (DiscussionNotifyMessage.GroupOperation.TRANSFER.equals(operation)) { // 权限转让提示
            Map<String, String> moreInfoMap = notifyMessage.mMoreInfo;
            if (moreInfoMap != null) {
                DiscussionOwner owner = DiscussionOwner.parse(moreInfoMap.get("new_owner"));
                // Unlike the owner block below, a transfer tip needs owner.isUserValid to accept
                // the new owner. It names the operator through getOperatorName, which never
                // substitutes "you".
                if (owner != null && owner.isUserValid(context)) {
                    result = context.getResources().getString(R.string.you_become_owner, getOperatorName(context, notifyMessage.mOperator));
                }
            }
        }

        if (DiscussionNotifyMessage.GroupOperation.OWNER.equals(operation)) { // 群主变更提示
            Map<String, String> moreInfoMap = notifyMessage.mMoreInfo;
            if (moreInfoMap != null) {
                DiscussionOwner owner = DiscussionOwner.parse(moreInfoMap.get("owner"));
                if (owner != null) {
                    // The new owner is named through getDisplayName with no display-name hint, so
                    // the name comes from the user lookup, or is "you" for the login user.
                    result = context.getResources().getString(R.string.internal_discussion_someone_become_owner, getDisplayName(context, owner.userId, owner.domainId, null));
                }
            }
        }


        return result;
    }

    @Nullable
    private SystemChatMessage createYouBecomeOwnerMessage(Context context, @NonNull DiscussionOwner owner, DiscussionNotifyMessage notifyMessage) {
        if (owner.isUserValid(context)) {
            UserIdentity userIdentity = LoginUserInfo.getInstance().getLoginUserBasic(context);
            String result = context.getString(R.string.you_become_owner, getOperatorName(context, notifyMessage.mOperator));
            return ChatMessageBuilder.buildSystemMessage(result, userIdentity.userId, notifyMessage);
        }
        return null;
    }

    /**
     * Never returns null. The owner is shown as "you" when it is the login user.
     */
    private SystemChatMessage createBecomeOwnerMessage(Context context, @NonNull DiscussionOwner owner, DiscussionNotifyMessage notifyMessage) {
        UserIdentity userIdentity = LoginUserInfo.getInstance().getLoginUserBasic(context);
        String result = context.getResources().getString(R.string.internal_discussion_someone_become_owner, getDisplayName(context, owner.userId, owner.domainId, null));
        return ChatMessageBuilder.buildSystemMessage(result, userIdentity.userId, notifyMessage);
    }

    /**
     * When the message's owner passes isOwnerLegal, the answer comes from isYouOwner. Otherwise
     * the method falls back to whether the locally found discussion lists the login user as a
     * member. A discussion that is not found yields false.
     */
    private boolean isLoginUserOwner(DiscussionNotifyMessage notifyMessage) {
        final Context context = AppContextHolder.getAppContext();
        if (notifyMessage.isOwnerLegal()) {
            return notifyMessage.isYouOwner(context);
        } else {
            Discussion discussion = DiscussionManager.getInstance().findDiscussion(context, notifyMessage.getDiscussionId());
            return discussion != null && discussion.isMember(LoginUserInfo.getInstance().getLoginUserId(context));
        }
    }

    /**
     * 本地操作时, 由本地端自主记录消息
     */
    private void saveNotifyMessage(Context context, DiscussionNotifyMessage notifyMessage) {
        SystemChatMessage systemChatMessage = null;
        if (DiscussionNotifyMessage.GroupOperation.CREATED.equals(notifyMessage.mOperation)) {
            systemChatMessage = createCreatedMessage(context, notifyMessage);
        } else if (DiscussionNotifyMessage.GroupOperation.MEMBER_JOINED.equals(notifyMessage.mOperation)) {
            systemChatMessage = createJoinMessage(context, notifyMessage);
        } else if (DiscussionNotifyMessage.GroupOperation.MEMBER_KICKED.equals(notifyMessage.mOperation)) {
            systemChatMessage = createKickedMessage(context, notifyMessage);
        } else if (DiscussionNotifyMessage.GroupOperation.MEMBER_INVITED.equals(notifyMessage.mOperation)) {
            systemChatMessage = createInviteMessage(context, notifyMessage);
        } else if (DiscussionNotifyMessage.GroupOperation.OWNER.equals(notifyMessage.mOperation)) {
            Map<String, String> moreInfoMap = notifyMessage.mMoreInfo;
            // Here mMoreInfo must be non-null, because get is called on it without the check that
            // buildOwnerChangeMessage makes.
            DiscussionOwner owner = DiscussionOwner.parse(moreInfoMap.get("owner"));
            if (owner != null) {
                systemChatMessage = createBecomeOwnerMessage(context, owner, notifyMessage);
            }
        }
        if (systemChatMessage != null) {
            ChatSessionManager.getInstance().handleMessage(systemChatMessage);
            ChatNotificationUtil.notifyMessage(context, systemChatMessage);
        }
    }

    /**
     * 获取群的操作名称
     */
    public String getOperatorName(Context context, DiscussionNotifyMessage.Operator notifyMessage) {
        return notifyMessage != null ? getUserName(context, notifyMessage.userId, notifyMessage.domainId, notifyMessage.displayName) : "";
    }

    /**
     * Tries three sources in order: a non-empty given displayName, then the looked-up user's
     * non-empty display name, then "". Example: displayName null and no user found gives "".
     */
    public String getUserName(Context context, String userId, String domainId, String displayName) {
        if (!StringUtils.isEmpty(displayName)) {
            return displayName;
        }
        User user = UserManager.getInstance().findUserById(context, userId, domainId);
        if (user != null && !TextUtils.isEmpty(user.getDisplayName())) {
            return user.getDisplayName();
        }
        return "";
    }

    /**
     * 获取群操作名称(如果是你的话, 就显示你)
     */
    public String getOperatorDisplayName(Context context, DiscussionNotifyMessage.Operator operator) {
        return operator != null ? getDisplayName(context, operator.userId, operator.domainId, operator.displayName) : "";
    }

    /**
     * 获取display名称 (如果是你的话, 就显示: 你)
     */
    public String getDisplayName(Context context, String userId, String domainId, String displayName) {
        // The comparison is case-insensitive and needs a non-null login user id. The "you" string
        // comes from the application context rather than the passed context.
        boolean isMe = LoginUserInfo.getInstance().getLoginUserId(context).equalsIgnoreCase(userId);
        return isMe ? AppContextHolder.getAppContext().getString(R.string.you) : getUserName(context, userId, domainId, displayName);
    }

    /**
     * 判断自己是否被踢出，解散
     */
    private boolean isSelfRemoved(DiscussionNotifyMessage msg, String myUserId) {
        // A dismissal counts as removal for every member whatever its member list. A kick counts
        // only when the login user is in mMembers.
        return DiscussionNotifyMessage.GroupOperation.DISMISSED.equals(msg.mOperation)
                || (DiscussionNotifyMessage.GroupOperation.MEMBER_KICKED.equals(msg.mOperation)
                && containsMember(msg.mMembers, myUserId));
    }

    /**
     * Needs a non-null list. Null entries are skipped, and ids are compared case-insensitively.
     * Example: userId "AB12" matches a member with id "ab12".
     */
    public boolean containsMember(List<DiscussionMember> members, String userId) {
        if (StringUtils.isEmpty(userId)) {
            return false;
        }
        for (final DiscussionMember member : members) {
            if (member == null) {
                continue;
            }
            if (userId.equalsIgnoreCase(member.userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every member id is collected, including a null one. Org discussions load the ids as
     * employees of the discussion's org; all other cases, including a discussion not found
     * locally, refresh users asynchronously.
     */
    private void syncMemberIds(final Context context, final String discussionId, final List<DiscussionMember> members) {
        List<String> userIds = new ArrayList<>();
        for (final DiscussionMember member : members) {
            userIds.add(member.userId);
        }

        // refresh
        Discussion discussion = DiscussionManager.getInstance().findDiscussion(context, discussionId);
        if (discussion != null && discussion.isOrgDiscussion()) {
            EmployeeManager.getInstance().loadEmployeesByIds(context, userIds, discussion.getOrgId());
        } else {
            UserManager.getInstance().refreshUsersAsync(context, userIds);
        }
    }

    /**
     * True only when all three hold: the operator id matches the user case-insensitively, the
     * message came from this device, and the operation is one of the six listed. Any of the three
     * failing makes the message go through full dispatch.
     */
    public boolean isOwnOperation(DiscussionNotifyMessage notifyMessage, String userId) {
        // If it comes from other device, the current device also need to process it.
        return userId.equalsIgnoreCase(notifyMessage.mOperator.userId) && notifyMessage.isFromThisDevice()
                && (DiscussionNotifyMessage.GroupOperation.MEMBER_LEAVED.equals(notifyMessage.mOperation)
                || DiscussionNotifyMessage.GroupOperation.MEMBER_JOINED.equals(notifyMessage.mOperation)
                || DiscussionNotifyMessage.GroupOperation.MEMBER_KICKED.equals(notifyMessage.mOperation)
                || DiscussionNotifyMessage.GroupOperation.CREATED.equals(notifyMessage.mOperation)
                || DiscussionNotifyMessage.GroupOperation.TRANSFER.equals(notifyMessage.mOperation)
                || DiscussionNotifyMessage.GroupOperation.OWNER.equals(notifyMessage.mOperation)
        );
    }

    /**
     * Counts an invite as the user's own when it came from this device and the first invitee is
     * the user. Only index 0 is compared, and an empty or null member list gives false.
     */
    public boolean isSelfInvite(final DiscussionNotifyMessage changeMessage, String userId) {
        return changeMessage.isFromThisDevice() && DiscussionNotifyMessage.GroupOperation.MEMBER_INVITED.equals(changeMessage.mOperation)
                && !ListUtils.isEmpty(changeMessage.mMembers) && userId.equalsIgnoreCase(changeMessage.mMembers.get(0).userId);
    }

    /**
     * The null check has to come first, because isOwnOperation reads mOperator.userId without
     * checking it.
     */
    public boolean isLocalOperation(DiscussionNotifyMessage notifyMessage, String userId) {
        if (notifyMessage.mOperator == null) {
            return false;
        }
        return (isOwnOperation(notifyMessage, userId) || isSelfInvite(notifyMessage, userId));
    }

    /**
     * 下面包含我的名字...
     */
    public String buildNamesWithYou(Context context, String discussionId, List<DiscussionMember> discussionMemberList) {
        String userId = LoginUserInfo.getInstance().getLoginUserId(context);
        StringBuilder stringBuilder = new StringBuilder();
        int index = 0;
        for (DiscussionMember discussionMember : discussionMemberList) {
            // The index only decides the separator: one goes before every entry except the first,
            // so the result has no leading or trailing separator.
            if (index != 0) {
                stringBuilder.append("、");
            }
            if (discussionMember.userId.equalsIgnoreCase(userId)) {
                stringBuilder.append(context.getString(R.string.you));
            } else {
                if (TextUtils.isEmpty(discussionMember.name)) {
                    User user = UserManager.getInstance().findUserById(context, discussionMember.userId, discussionMember.domainId);
                    if (user != null && !TextUtils.isEmpty(user.getDisplayName())) {
                        stringBuilder.append(user.getDisplayName());
                    } else {
                        stringBuilder.append(discussionMember.name);
                    }
                } else {
                    stringBuilder.append(discussionMember.name);
                }
            }
            index++;
        }
        return stringBuilder.toString();
    }

    /**
     * 邀请成员，加入新成员等概括信息
     */
    public String buildMemberNames(Context context, List<DiscussionMember> discussionMemberList) {
        String userId = LoginUserInfo.getInstance().getLoginUserId(context);
        StringBuilder stringBuilder = new StringBuilder();
        int index = 0;
        String separator = "，";
        for (DiscussionMember discussionMember : discussionMemberList) {
            if (index != 0) {
                stringBuilder.append(separator);
            }
            String memberUserId = discussionMember.userId;
            if (memberUserId != null && memberUserId.equalsIgnoreCase(userId)) {
                stringBuilder.append(AppContextHolder.getAppContext().getString(R.string.you));
            } else {
                if (TextUtils.isEmpty(discussionMember.name)) {
                    User user = UserManager.getInstance().findUserById(context, discussionMember.userId, discussionMember.domainId);
                    if (user != null && !TextUtils.isEmpty(user.getDisplayName())) {
                        stringBuilder.append(user.getDisplayName());
                    } else {
                        stringBuilder.append(discussionMember.name);
                    }
                } else {
                    stringBuilder.append(discussionMember.name);
                }
            }
            index++;
        }
        return stringBuilder.toString();
    }

    /**
     * Fills delivery id, sender, recipient and type before building the tip, but returns null
     * rather than a partial message when the tip is empty. The sender is the discussion id and the
     * recipient is the user. Unlike the private handlers, it does not store the message in a
     * session or raise a notification.
     */
    public SystemChatMessage buildChatMessage(final Context context, final DiscussionNotifyMessage discussionNotifyMessage, final UserAccount user) {
        final String discussionId = discussionNotifyMessage.to;
        SystemChatMessage systemChatMessage = new SystemChatMessage();
        systemChatMessage.deliveryId = discussionNotifyMessage.deliveryId;
        systemChatMessage.from = discussionId;
        systemChatMessage.to = user.userId;
        systemChatMessage.type = 1;
        final String tip = buildOperationText(context, discussionNotifyMessage);
        if (StringUtils.isEmpty(tip)) {
            return null;
        }
        systemChatMessage.content = tip;
        systemChatMessage.deliveryTime = discussionNotifyMessage.deliveryTime;
        return systemChatMessage;
    }
}
