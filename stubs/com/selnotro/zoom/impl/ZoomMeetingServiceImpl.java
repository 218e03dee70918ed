/*
 * Stand-in for the Zoom meeting SDK module that implements ZoomMeetingService (a meeting engine and
 * its server, not rebuilt; the module is not in this project). It keeps the meetings in memory
 * as the meeting server would: made (instant: started at once; reserved: waiting), started,
 * joined, cancelled and ended, each with its participants; registered listeners hear each change on
 * the main thread. No meeting picture or sound, and the SDK's own pages are not shown: joining
 * records the participant only, and the meeting page starts an instant meeting for its user.
 * Registered under META-INF/services, as the library's generated service registration would.
 */
package com.selnotro.zoom.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.selnotro.zoom.api.MeetingListener;
import com.selnotro.zoom.api.MeetingOptions;
import com.selnotro.zoom.api.ResultCallback;
import com.selnotro.zoom.api.ShareListener;
import com.selnotro.zoom.api.ZoomMeetingService;
import com.selnotro.zoom.api.model.MeetingData;
import com.selnotro.zoom.api.model.MeetingUser;
import com.selnotro.zoom.api.model.ParticipantsData;
import com.selnotro.zoom.api.model.ResponseMeetingInfo;
import com.selnotro.zoom.api.model.ShareMeetingData;
import com.selnotro.zoom.api.model.ToggleStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class ZoomMeetingServiceImpl implements ZoomMeetingService {

    public static final String WAITING = "Waiting";
    public static final String STARTED = "Started";
    public static final String ENDED = "Ended";
    public static final String CANCELED = "Canceled";

    private static final AtomicLong NEXT_NUMBER = new AtomicLong(810000001L);

    /** The meetings by number. */
    private static final Map<String, Meeting> MEETINGS = new LinkedHashMap<>();

    private MeetingOptions options;

    static class Meeting {
        final ResponseMeetingInfo info;
        final MeetingData data;
        final List<MeetingListener> listeners = new ArrayList<>();

        Meeting(ResponseMeetingInfo info, MeetingData data) {
            this.info = info;
            this.data = data;
        }
    }

    /** A new meeting on the server: instant ones start now, reserved ones wait for their start. */
    public static synchronized ResponseMeetingInfo createMeeting(String topic, MeetingUser host, boolean instant, long reserveStart, long reserveEnd) {
        String number = String.valueOf(NEXT_NUMBER.getAndIncrement());
        long now = System.currentTimeMillis();
        ResponseMeetingInfo info = new ResponseMeetingInfo();
        info.setMeetingId(UUID.randomUUID().toString());
        info.setMeetingNum(number);
        info.setMeetingName(topic);
        info.setCallType(instant ? 1 : 2);
        info.setStartTime(instant ? now : -1);
        info.setReserveStartTime(instant ? -1 : reserveStart);
        info.setReserveEndTime(instant ? -1 : reserveEnd);
        info.setParticipants(new ArrayList<>());
        MeetingData data = new MeetingData();
        data.setId(info.getMeetingId());
        data.setMeetingNum(number);
        data.setMeetingTopic(topic);
        data.setRingType(info.getCallType());
        data.setHostId(null == host ? null : host.getUserId());
        data.setHostName(null == host ? null : host.getName());
        data.setStatus(instant ? STARTED : WAITING);
        data.setStartTime(instant ? now : 0);
        data.setReserveStartTime(instant ? 0 : reserveStart);
        data.setReserveEndTime(instant ? 0 : reserveEnd);
        MEETINGS.put(number, new Meeting(info, data));
        return info;
    }

    /** The meeting with this number or id, or null. */
    private static synchronized Meeting find(String numberOrId) {
        Meeting meeting = MEETINGS.get(numberOrId);
        if (null != meeting) {
            return meeting;
        }
        for (Meeting each : MEETINGS.values()) {
            if (each.info.getMeetingId().equals(numberOrId)) {
                return each;
            }
        }
        return null;
    }

    /** Listeners hear of meetings on the main thread. */
    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }

    /** The numbers of the meetings the server holds, oldest first. */
    public static synchronized List<String> meetingNumbers() {
        return new ArrayList<>(MEETINGS.keySet());
    }

    /** The meeting's status as the server holds it, or null for an unknown meeting. */
    public static synchronized String statusOf(String numberOrId) {
        Meeting meeting = find(numberOrId);
        return null == meeting ? null : meeting.data.getStatus();
    }

    /** The names of those who joined or were invited. */
    public static synchronized List<String> participantsOf(String numberOrId) {
        List<String> names = new ArrayList<>();
        Meeting meeting = find(numberOrId);
        if (null != meeting) {
            for (ParticipantsData participant : meeting.info.getParticipants()) {
                names.add(participant.getName());
            }
        }
        return names;
    }

    /** The host ends the meeting. */
    public static void endMeeting(String numberOrId) {
        setStatus(find(numberOrId), ENDED);
    }

    private static void setStatus(Meeting meeting, String status) {
        if (null == meeting) {
            return;
        }
        List<MeetingListener> listeners;
        synchronized (ZoomMeetingServiceImpl.class) {
            meeting.data.setStatus(status);
            long now = System.currentTimeMillis();
            if (STARTED.equals(status)) {
                meeting.data.setStartTime(now);
                meeting.info.setStartTime(now);
            } else if (ENDED.equals(status)) {
                meeting.data.setEndTime(now);
            }
            listeners = new ArrayList<>(meeting.listeners);
        }
        String number = meeting.info.getMeetingNum();
        for (MeetingListener listener : listeners) {
            post(() -> listener.onMeetingInfoChanged(number, status));
        }
    }

    private static synchronized boolean isOpen(Meeting meeting) {
        return null != meeting && (WAITING.equals(meeting.data.getStatus()) || STARTED.equals(meeting.data.getStatus()));
    }

    private static synchronized void addParticipant(Meeting meeting, String id, String name) {
        for (ParticipantsData participant : meeting.info.getParticipants()) {
            if (null != id && id.equals(participant.getId()) || null == id && null != name && name.equals(participant.getName())) {
                return;
            }
        }
        meeting.info.getParticipants().add(new ParticipantsData(id, name, name));
    }

    @Override
    public void startInstantMeeting(Activity activity, String session, MeetingUser user) {
        ResponseMeetingInfo info = createMeeting(session, user, true, -1, -1);
        addParticipant(find(info.getMeetingNum()), user.getUserId(), user.getName());
    }

    @Override
    public void reserveMeeting(Context context, String sessionId, String title, ResultCallback<ResponseMeetingInfo> callback) {
        long start = System.currentTimeMillis() + 3600_000L;
        ResponseMeetingInfo info = createMeeting(title, null, false, start, start + 3600_000L);
        post(() -> callback.onResult(info));
    }

    @Override
    public void updateMeetingSettings(Context context, boolean pmiMeeting, int recurringType, String startTime, String endTime, String timeZoneId,
                                      boolean meetingPassword, boolean waitingRoom, boolean joinFirst, ResultCallback<Boolean> callback) {
        post(() -> callback.onResult(true));
    }

    @Override
    public void fetchMeetingInfo(Context context, boolean pmiMeeting, int recurringType, String startTime, ResponseMeetingInfo setupData, ResultCallback<ToggleStatus> callback) {
        Meeting meeting = null == setupData ? null : find(setupData.getMeetingNum());
        ToggleStatus status = null == meeting ? new ToggleStatus(false, 0)
                : new ToggleStatus(isOpen(meeting), meeting.info.getParticipants().size());
        post(() -> callback.onResult(status));
    }

    @Override
    public void queryMeetings(Context context, ArrayList<String> invitees, ResultCallback<ArrayList<MeetingData>> result) {
        ArrayList<MeetingData> found = new ArrayList<>();
        synchronized (ZoomMeetingServiceImpl.class) {
            for (String number : invitees) {
                Meeting meeting = find(number);
                if (null != meeting) {
                    found.add(meeting.data);
                }
            }
        }
        post(() -> result.onResult(found));
    }

    @Override
    public void inviteParticipants(Context context, MeetingUser membersDto, int meetingNumber, String meetingDate, ArrayList<ParticipantsData> participantsData, ResultCallback<Boolean> callback) {
        Meeting meeting = find(0 == meetingNumber ? meetingDate : String.valueOf(meetingNumber));
        boolean open = isOpen(meeting);
        if (open) {
            for (ParticipantsData participant : participantsData) {
                addParticipant(meeting, participant.getId(), participant.getName());
            }
        }
        post(() -> callback.onResult(open));
    }

    @Override
    public void cancelMeeting(Context context, String meetingSessionId, String password, ResultCallback<Boolean> listener) {
        Meeting meeting = find(meetingSessionId);
        boolean waiting = null != meeting && WAITING.equals(statusOf(meetingSessionId));
        if (waiting) {
            setStatus(meeting, CANCELED);
        }
        post(() -> listener.onResult(waiting));
    }

    @Override
    public void startMeeting(Context context, MeetingUser membersDto, int meetingNumber, String meetingDate, MeetingListener listener) {
        Meeting meeting = find(String.valueOf(meetingNumber));
        if (!isOpen(meeting)) {
            post(() -> listener.onMeetingNoFound(String.valueOf(meetingNumber), "no such meeting"));
            return;
        }
        addParticipant(meeting, membersDto.getUserId(), membersDto.getName());
        registerListener(context, meeting.info.getMeetingNum(), listener);
        if (WAITING.equals(statusOf(meeting.info.getMeetingNum()))) {
            setStatus(meeting, STARTED);
        }
    }

    @Override
    public void joinByCode(Activity activity, String joinNumber, String appUserName) {
        Meeting meeting = find(joinNumber);
        if (!isOpen(meeting)) {
            return;
        }
        addParticipant(meeting, null, appUserName);
        if (WAITING.equals(statusOf(joinNumber))) {
            setStatus(meeting, STARTED);
        }
    }

    @Override
    public void openMeetingPage(FragmentActivity fragmentActivity, MeetingUser user, boolean isGroupChat) {
        // The meeting page's start: an instant meeting hosted by the user.
        startInstantMeeting(fragmentActivity, user.getName(), user);
    }

    @Override
    public void setMeetingOptions(Context context, MeetingOptions options) {
        this.options = options;
    }

    @Override
    public void releaseUser(MeetingUser memberDto) {
    }

    @Override
    public void registerListener(Context context, String meetingSessionId, MeetingListener listener) {
        Meeting meeting = find(meetingSessionId);
        if (null == meeting) {
            post(() -> listener.onMeetingNoFound(meetingSessionId, "no such meeting"));
            return;
        }
        String number;
        String status;
        synchronized (ZoomMeetingServiceImpl.class) {
            if (!meeting.listeners.contains(listener)) {
                meeting.listeners.add(listener);
            }
            number = meeting.info.getMeetingNum();
            status = meeting.data.getStatus();
        }
        post(() -> {
            listener.onMeetingInfoAck(meeting.info);
            listener.onMeetingInfoChanged(number, status);
        });
    }

    @Override
    public void queryMeetingInfo(Context context, MeetingUser user, int type, String meetingId, MeetingListener listener) {
        Meeting meeting = find(meetingId);
        if (null == meeting) {
            post(() -> listener.onMeetingNoFound(meetingId, "no such meeting"));
            return;
        }
        post(() -> listener.onMeetingInfoLoadFinished(meeting.info));
    }

    /** Shares a meeting the service holds; one it doesn't is cancelled. */
    @Override
    public void shareMeeting(FragmentActivity fragmentActivity, ShareMeetingData shareMeetingData, boolean standard, ShareListener listener) {
        boolean known = null != find(shareMeetingData.getMeetingId());
        post(() -> {
            if (known) {
                listener.onShareFinished();
            } else {
                listener.onCancel();
            }
        });
    }
}
