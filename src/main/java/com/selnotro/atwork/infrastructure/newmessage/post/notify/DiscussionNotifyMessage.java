package com.selnotro.atwork.infrastructure.newmessage.post.notify;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.discussion.DiscussionMember;
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionOperator;
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionOwner;
import com.selnotro.atwork.infrastructure.model.discussion.MemberType;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserIdentity;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoticeMessage;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's notice about a group discussion (body type DISCUSSION): what was done (operation),
 * by whom (operator), to which members, with the rest (new name, avatar, owner, notice text) in
 * more_info. The discussion is the message's "to".
 */
public class DiscussionNotifyMessage extends NotifyPostMessage {

    public static final String DISCUSSION = "DISCUSSION";

    /** The operations a discussion notice tells of; an operation this build doesn't know is UNKNOWN. */
    public enum GroupOperation {
        CREATED, MEMBER_INVITED, MEMBER_JOINED, MEMBER_KICKED, MEMBER_LEAVED, NAME_CHANGED, AVATAR_CHANGED,
        TAG_CHANGED, NOTICE_CHANGED, DISMISSED, TRANSFER, OWNER, UNKNOWN;

        /** Whether the discussion held here is out of date after it (its name, avatar, notice or owner changed). */
        public boolean isNeedRefreshDiscussion() {
            return this == NAME_CHANGED || this == AVATAR_CHANGED || this == NOTICE_CHANGED || this == TRANSFER || this == OWNER;
        }

        public static GroupOperation fromString(String value) {
            for (GroupOperation each : values()) {
                if (each.name().equalsIgnoreCase(value)) {
                    return each;
                }
            }
            return UNKNOWN;
        }
    }

    /** The user who did the operation, with the name to show. */
    public static class Operator extends UserIdentity {
        public String displayName = "";
    }

    public GroupOperation mOperation = GroupOperation.UNKNOWN;

    public Operator mOperator = new Operator();

    public List<DiscussionMember> mMembers = new ArrayList<>();

    public Map<String, String> mMoreInfo = new HashMap<>();

    /** The discussion's kind (MemberType's values), when the notice names it. */
    public String mType;

    /** The new owner (more_info's "owner", "userId@domainId"); null when the notice names none. */
    public DiscussionOwner mDiscussionOwner;

    /** The device the operation came from. */
    public String mFromDevice = "";

    public ReadStatus read = ReadStatus.Unread;

    public String getDiscussionId() {
        return to;
    }

    public boolean isInternalDiscussion() {
        return MemberType.internalOrgType.equals(mType);
    }

    public boolean isFromThisDevice() {
        return AtworkConfig.getDeviceId().equalsIgnoreCase(mFromDevice);
    }

    public boolean isFromSelfFromThisDevice(Context context) {
        return null != mOperator && User.isLocalUser(context, mOperator.userId) && isFromThisDevice();
    }

    public boolean isOwnerLegal() {
        return null != mDiscussionOwner;
    }

    public boolean isYouOwner(Context context) {
        return isOwnerLegal() && User.isLocalUser(context, mDiscussionOwner.userId);
    }

    /** A notice change as the chat message that shows it (its text is more_info's "notice"); null for any other operation. */
    public DiscussionNoticeMessage convertDiscussionNoticeChangeMessage(Context context) {
        if (GroupOperation.NOTICE_CHANGED != mOperation) {
            return null;
        }
        DiscussionNoticeMessage message = new DiscussionNoticeMessage();
        message.originalRawMessageData = originalRawMessageData;
        message.deliveryId = deliveryId;
        message.deliveryTime = deliveryTime;
        message.from = mOperator.userId;
        message.mFromDomain = mOperator.domainId;
        message.to = to;
        message.mToDomain = mToDomain;
        message.mToType = mToType;
        message.read = read;
        String text = mMoreInfo.get("notice");
        message.setText(null == text ? "" : text);
        DiscussionOperator operator = new DiscussionOperator();
        operator.userId = mOperator.userId;
        operator.domainId = mOperator.domainId;
        operator.name = mOperator.displayName;
        message.setOperator(operator);
        return message;
    }

    public static DiscussionNotifyMessage getDiscussionNotifyMessageFromJson(Map<String, Object> jsonMap) {
        DiscussionNotifyMessage message = new DiscussionNotifyMessage();
        message.initPostTypeMessageValue(jsonMap);
        message.originalRawMessageData = jsonMap;
        if (!(jsonMap.get(BODY) instanceof Map)) {
            return message;
        }
        Map<?, ?> body = (Map<?, ?>) jsonMap.get(BODY);
        message.mOperation = GroupOperation.fromString(getString(body, "operation"));
        message.mType = getString(body, "type");
        message.mFromDevice = null == getString(body, "from_device") ? "" : getString(body, "from_device");
        if (body.get("operator") instanceof Map) {
            Map<?, ?> operator = (Map<?, ?>) body.get("operator");
            message.mOperator.userId = getString(operator, "user_id");
            message.mOperator.domainId = getString(operator, "domain_id");
            String name = getString(operator, "name");
            message.mOperator.displayName = null == name ? "" : name;
        }
        if (body.get("members") instanceof List) {
            for (Object each : (List<?>) body.get("members")) {
                if (each instanceof Map) {
                    Map<?, ?> member = (Map<?, ?>) each;
                    DiscussionMember discussionMember = new DiscussionMember(message.to, getString(member, "user_id"), getString(member, "domain_id"));
                    discussionMember.name = getString(member, "name");
                    message.mMembers.add(discussionMember);
                }
            }
        }
        if (body.get("more_info") instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) body.get("more_info")).entrySet()) {
                message.mMoreInfo.put(String.valueOf(entry.getKey()), null == entry.getValue() ? null : String.valueOf(entry.getValue()));
            }
        }
        message.mDiscussionOwner = DiscussionOwner.parse(message.mMoreInfo.get("owner"));
        return message;
    }
}
