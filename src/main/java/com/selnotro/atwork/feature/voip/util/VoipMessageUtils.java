package com.selnotro.atwork.feature.voip.util;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.model.voip.MeetingInfo;
import com.selnotro.atwork.infrastructure.model.voip.UserStatus;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingMember;
import com.selnotro.atwork.infrastructure.newmessage.post.VoipPostMessage;
import com.selnotro.atwork.manager.CallManager;

/**
 * Reads the server's meeting messages for the call handler: whose one-to-one call a message is,
 * and the callee's details for the call's chat record.
 */
public final class VoipMessageUtils {

    private VoipMessageUtils() {
    }

    /** Ties each listed member to the message's meeting. */
    public static void prepareMessage(VoipPostMessage postMessage) {
        for (VoipMeetingMember member : postMessage.mMemberList) {
            member.meetingId = postMessage.mMeetingId;
        }
    }

    /** A one-to-one call of the login user: they created it or they are its callee. */
    public static boolean isSelfMessage(Context context, VoipPostMessage postMessage) {
        return MeetingInfo.Type.USER.equals(postMessage.mMeetingInfo.type)
                && (User.isLoginUser(context, postMessage.mCreator.userId) || User.isLoginUser(context, postMessage.mMeetingInfo.userId));
    }

    /** Done in a one-to-one call of the login user by the other party (its creator or callee). */
    public static boolean isFromPeer(Context context, VoipPostMessage postMessage) {
        String operator = postMessage.mOperator.userId;
        return isSelfMessage(context, postMessage) && !User.isLoginUser(context, operator)
                && (operator.equals(postMessage.mCreator.userId) || operator.equals(postMessage.mMeetingInfo.userId));
    }

    /** The running call is this meeting and this device has joined it. */
    public static boolean isAlreadyJoined(VoipPostMessage postMessage) {
        CallManager.VoipCallLauncher.CallSession call = CallManager.VoipCallLauncher.getCurrentCall();
        return null != call && call.getMeetingId().equals(postMessage.mMeetingId)
                && UserStatus.UserStatus_Joined == call.getCaller().getStatus();
    }

    /** Fills in the domain, name and avatar of handleInfo's user from the message's creator or members. */
    public static void fillUserHandleInfo(Context context, VoipPostMessage postMessage, UserHandleInfo handleInfo) {
        UserHandleInfo found = null;
        if (null != handleInfo.userId && handleInfo.userId.equals(postMessage.mCreator.userId)) {
            found = postMessage.mCreator;
        }
        for (VoipMeetingMember member : postMessage.mMemberList) {
            if (null == found && member.userId.equals(handleInfo.userId)) {
                found = member;
            }
        }
        if (null != found) {
            handleInfo.domainId = found.domainId;
            handleInfo.nickname = null != found.nickname ? found.nickname : found instanceof VoipMeetingMember ? ((VoipMeetingMember) found).name : null;
            handleInfo.avatar = found.avatar;
        }
    }
}
