package com.selnotro.atwork.modules.bing.model;

import android.content.Context;

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.chat.BingConfirmChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMember;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingType;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingVoiceMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A bing and its conversation: the bing message, its replies, who confirmed it and what is unread.
 * The screens read the bing's values under their own names (the list's roomId/type/content/..., the
 * detail screen's mBingId/mBingType/mContent/...); all are set from the bing message in one place,
 * from(), and the state that changes (confirmations, replies, unread, star) is kept on the room.
 */
public class BingRoom {

    public enum ConfirmStatus {
        CONFIRMED, NOT_CONFIRMED
    }

    // the list's names
    public String roomId;
    public BingType type;
    public String content;
    public int voiceDuration;
    public String creatorId;
    public String senderId;
    public String senderDomainId;
    public String orgCode;
    public long time;
    /** The bing's delivery time, the bing list's paging cursor. */
    public long deliveryTime;
    public List<BingMember> members = new ArrayList<>();
    public List<BingHyperlink> links = new ArrayList<>();
    public List<BingAttachment> attachments = new ArrayList<>();
    public String discussionId;
    public String discussionName;
    public boolean starred;
    public ReadStatus readStatus;

    // the detail screen's names
    public BingPostMessage mBingPostMessage;
    public String mBingId;
    public String mDomainId;
    public String mCreatorId;
    public String mCreatorDomainId;
    public String mOrgId;
    public String mDiscussionId;
    public SourceType mSourceType;
    public BingType mBingType;
    public String mContent;
    public int mVoiceDuration;
    public String mVoiceMediaId;
    public long mCreateTime;
    public boolean mFavor;
    public ReadStatus mReadStatus;
    public List<BingMember> mMembers = new ArrayList<>();
    public List<BingHyperlink> mHyperlinks = new ArrayList<>();
    public List<BingAttachment> mAttachments = new ArrayList<>();

    // the conversation's state
    /** Every reply, oldest first. */
    public List<ChatPostMessage> replies = new ArrayList<>();
    /** The replies not read yet. */
    public List<ChatPostMessage> newReplies = new ArrayList<>();
    /** The ids (the bing's and its replies') not read yet. */
    public Set<String> unreadIds = new HashSet<>();
    public boolean hasUnreadReply;
    public String unreadReplyId;
    /** Whether an unread reply mentions the user. */
    public boolean atMe;
    /** The members who confirmed the bing. */
    public Set<String> confirmedIds = new LinkedHashSet<>();

    public static BingRoom from(BingPostMessage message) {
        BingRoom room = new BingRoom();
        room.mBingPostMessage = message;
        room.roomId = room.mBingId = message.mBingId;
        room.mDomainId = message.mFromDomain;
        room.creatorId = room.senderId = room.mCreatorId = message.from;
        room.senderDomainId = room.mCreatorDomainId = message.mFromDomain;
        room.orgCode = room.mOrgId = message.mOrgId;
        room.discussionId = room.mDiscussionId = message.getDiscussionId();
        room.mSourceType = null != room.discussionId ? SourceType.DISCUSSION : SourceType.USER;
        room.type = room.mBingType = BingType.of(message);
        if (message instanceof BingTextMessage) {
            room.content = room.mContent = ((BingTextMessage) message).mContent;
        } else if (message instanceof BingVoiceMessage) {
            room.voiceDuration = room.mVoiceDuration = ((BingVoiceMessage) message).duration;
            room.mVoiceMediaId = ((BingVoiceMessage) message).mediaId;
        }
        room.time = room.mCreateTime = room.deliveryTime = message.deliveryTime;
        room.starred = room.mFavor = message.mFavor;
        room.readStatus = room.mReadStatus = message.read;
        room.members = room.mMembers = message.getMembers();
        room.links = room.mHyperlinks = message.mHyperlinks;
        room.attachments = room.mAttachments = message.mAttachments;
        room.confirmedIds.addAll(message.mConfirmedIds);
        return room;
    }

    /** Adds a reply: a confirmation counts its sender as confirmed. */
    public void addReply(ChatPostMessage reply, boolean unread) {
        if (reply instanceof BingConfirmChatMessage) {
            confirmedIds.add(reply.from);
            return;
        }
        if (replies.contains(reply)) {
            return;
        }
        replies.add(reply);
        if (unread) {
            newReplies.add(reply);
            unreadIds.add(reply.deliveryId);
            hasUnreadReply = true;
            unreadReplyId = reply.deliveryId;
        }
    }

    public void setFavor(boolean favor) {
        starred = mFavor = mBingPostMessage.mFavor = favor;
    }

    public void setReadStatus(ReadStatus status) {
        readStatus = mReadStatus = mBingPostMessage.read = status;
    }

    public boolean isSelfCreated(Context context) {
        return null != mCreatorId && mCreatorId.equals(LoginUserInfo.getInstance().getLoginUserId(context));
    }

    /** The sender always shows the confirmations. */
    public boolean shouldShowConfirmInfo(Context context) {
        return isSelfCreated(context);
    }

    /** A receiver's own confirmation; the sender counts as confirmed. */
    public ConfirmStatus getConfirmStatus(Context context) {
        if (isSelfCreated(context) || confirmedIds.contains(LoginUserInfo.getInstance().getLoginUserId(context))) {
            return ConfirmStatus.CONFIRMED;
        }
        return ConfirmStatus.NOT_CONFIRMED;
    }

    public int getUnconfirmedCount() {
        int count = 0;
        for (BingMember member : mMembers) {
            if (!confirmedIds.contains(member.getId())) {
                count++;
            }
        }
        return count;
    }

    public int getNotConfirmedCount() {
        return getUnconfirmedCount();
    }

    public boolean isAllConfirmed() {
        return 0 == getUnconfirmedCount();
    }

    public boolean hasReply() {
        return !replies.isEmpty();
    }

    public boolean hasNewReply() {
        return !newReplies.isEmpty();
    }

    /** A bing older than the domain's bing age is dropped, unless it is still unread. */
    public boolean isValid() {
        long minTime = DomainSettingsManager.getInstance().getBingMinDeliveryTime();
        return minTime < 0 || mCreateTime >= minTime || unreadIds.contains(mBingId);
    }
}
