/*
 * Contract of the meeting feature: starting, reserving, configuring, querying, inviting to,
 * joining, cancelling and sharing meetings. One-shot operations answer through a ResultCallback
 * with a typed value. Meeting lookups and status changes arrive on a MeetingListener, whose
 * methods default to doing nothing, so callers override only the events they wait for. Sharing
 * reports back through a ShareListener, and setMeetingOptions sets how a joined meeting is shown
 * and who hears of joining and leaving.
 */
package com.selnotro.zoom.api;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.selnotro.zoom.api.model.MeetingData;
import com.selnotro.zoom.api.model.MeetingUser;
import com.selnotro.zoom.api.model.ParticipantsData;
import com.selnotro.zoom.api.model.ResponseMeetingInfo;
import com.selnotro.zoom.api.model.ShareMeetingData;
import com.selnotro.zoom.api.model.ToggleStatus;

import java.util.ArrayList;

public interface ZoomMeetingService {


    /**
     * 发起新会议
     */
    void startInstantMeeting(Activity activity, String session, MeetingUser user);

    /**
     * Reserves a meeting for the given session under a title; the callback receives the meeting's
     * info as a ResponseMeetingInfo.
     */
    void reserveMeeting(Context context, String sessionId, String title, ResultCallback<ResponseMeetingInfo> callback);

    void updateMeetingSettings(Context context, boolean pmiMeeting, int recurringType, String startTime, String endTime, String timeZoneId,
                               boolean meetingPassword, boolean waitingRoom, boolean joinFirst, ResultCallback<Boolean> callback);

    /**
     * Takes the same schedule values as updateMeetingSettings plus earlier setup data, and answers
     * with a ToggleStatus.
     */
    void fetchMeetingInfo(Context context, boolean pmiMeeting, int recurringType, String startTime, ResponseMeetingInfo setupData, ResultCallback<ToggleStatus> callback);

    void queryMeetings(Context context, ArrayList<String> invitees, ResultCallback<ArrayList<MeetingData>> result);

    void inviteParticipants(Context context, MeetingUser membersDto, int meetingNumber, String meetingDate, ArrayList<ParticipantsData> participantsData, ResultCallback<Boolean> callback);

    void cancelMeeting(Context context, String meetingSessionId, String password, ResultCallback<Boolean> listener);

    /**
     * The meeting is named by its number; what is learned about it reaches the listener, e.g.
     * onMeetingInfoAck once it is found or onMeetingNoFound otherwise.
     */
    void startMeeting(Context context, MeetingUser membersDto, int meetingNumber, String meetingDate, MeetingListener listener);

    /**
     * 通过会议号和会议名开始会议
     *
     * @param activity
     * @param joinNumber
     * @param appUserName
     */
    void joinByCode(Activity activity, String joinNumber, String appUserName);


    void openMeetingPage(FragmentActivity fragmentActivity, MeetingUser user, boolean isGroupChat);

    /**
     * 设置会议配置
     *
     * @param context
     * @param options
     */
    void setMeetingOptions(Context context, MeetingOptions options);

    void releaseUser(MeetingUser memberDto);

    /**
     * 注册监听
     *
     * @param listener
     */
    void registerListener(Context context, String meetingSessionId, MeetingListener listener);

    /**
     * The meeting of this id (or number) as the user sees it, told by onMeetingInfoLoadFinished
     * (onMeetingNoFound when there is none).
     */
    void queryMeetingInfo(Context context, MeetingUser user, int type, String meetingId, MeetingListener listener);

    /**
     * 分享会议
     */
    void shareMeeting(FragmentActivity fragmentActivity, ShareMeetingData shareMeetingData, boolean standard, ShareListener listener);
}
