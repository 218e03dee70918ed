/*
 * Holds one process-wide meeting session as a lazily created singleton: call and conference
 * handles, meeting identity strings, chairman and media flags, watch layout settings and a list of
 * selection listeners. Callers read and write its public fields and accessors directly, and the
 * title bar's timer reads startTime from it on every tick. getMiniSSrc and getPipSsrc each flip
 * their own flag on every call, so repeated calls can alternate their result. getSsrcsForWatch
 * picks video sizes from the current watch status. reset clears most per-meeting values between
 * meetings but leaves the call and conference handles and several layout settings in place.
 */
package com.talnolin.cloundlink.modulev2.ui.controller;

import android.content.Intent;

import com.huawei.ecterminalsdk.base.TsdkLableSsrcData;
import com.huawei.ecterminalsdk.models.call.TsdkCall;
import com.huawei.ecterminalsdk.models.conference.TsdkConference;
import com.talnolin.cloundlink.bean.meeting.CallInfo;
import com.talnolin.cloundlink.bean.meeting.Member;
import com.talnolin.cloundlink.bean.meeting.MyTsdkCallInfo;
import com.talnolin.cloundlink.modulev2.ui.controller.e.SelectionListener;
import com.talnolin.cloundlink.modulev2.utils.VideoSizeUtils;
import com.talnolin.cloundlink.utils.AppLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MeetingState {
    /**
     * Tag that setChairman, getMiniSSrc, getPipSsrc and setShowRequestAddVideo pass to
     * AppLogger.logParams.
     */
    private static final String logTag = "c";

    /**
     * Carries the single instance. getInstance fills it on the first call, and every later call
     * returns that same object.
     */
    public static class Holder {
        private static MeetingState instance;
    }

    // 获取单例实例
    public static MeetingState getInstance() {
        if (Holder.instance == null) {
            Holder.instance = new MeetingState();
        }
        return Holder.instance;
    }

    public Member getCurrentMember() {
        return currentMember;
    }

    public void setAutoStartCamera(boolean autoStartCamera) {
        this.autoStartCamera = autoStartCamera;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setUnmuteFlag(boolean unmuteFlag) {
        this.unmuteFlag = unmuteFlag;
    }

    public boolean isSharing() {
        return sharing;
    }

    public void setWatching(boolean watching) {
        this.watching = watching;
    }

    public boolean isVideoFlag() {
        return videoFlag;
    }

    public void setAutoRecording(boolean autoRecording) {
        this.autoRecording = autoRecording;
    }

    public boolean isAudioFlag() {
        return audioFlag;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isChairman() {
        return this.chairman;
    }

    public void setMode(int modeValue) {
        this.mode = modeValue;
    }

    public boolean isBroadcasting() {
        return broadcasting;
    }

    public void setHandUp(boolean handUp) {
        this.handUp = handUp;
    }

    public boolean isMicMuted() {
        return this.micMuted;
    }

    public void setRollCalled(boolean rollCalled) {
        this.rollCalled = rollCalled;
    }

    public boolean isMicEnabled() {
        return this.micEnabled;
    }

    /**
     * Null until setLabelSsrcList runs. The getter returns this stored list itself, so a caller
     * that changes it changes the shared state.
     */
    private ArrayList<TsdkLableSsrcData> labelSsrcList;

    /**
     * Callers read and write these public flags directly. reset clears muted, speaking, count,
     * requestPending, muteRequested, pinned and selfFlag, but leaves videoOn and audioOn as they
     * are.
     */
    public boolean muted = false;
    public boolean speaking = false;
    public boolean videoOn = false;
    public boolean audioOn = false;
    public int count = 0;
    public boolean requestPending = false;
    public boolean muteRequested = false;
    public boolean pinned = false;
    public boolean selfFlag = false;
    private String title = "";
    private String ownerName = "";
    private String meetingPassword = "";
    private String meetingName = "";
    private String meetingId = "";
    private String guestPassword = "";
    private String chairPassword = "";
    private String subject = "";
    private String hostName = "";
    public boolean conferenceJoined = false;
    private boolean videoFlag = false;
    private boolean audioFlag = false;
    /**
     * Index passed to every VideoSizeUtils call in getSsrcsForWatch. It is set through
     * setWatchIndexIfNonZero or setWatchIndexAndFlag, and reset does not clear it.
     */
    private int watchIndex = 0;
    private boolean ignored = false;
    private boolean minimized = false;
    private boolean floatWindowShown = false;
    public boolean firstEnter = true;
    public boolean dataConfJoined = false;
    public boolean auxSharing = false;
    public boolean localVideoClosed = false;
    public boolean autoOpenAttendeeCamera = false;
    private boolean chairmanFlag = false;
    private boolean sharing = false;
    private Member mainMember = null;
    /**
     * Starts true, and reset puts it back to true.
     */
    public boolean ready = true;
    public int watchCount = 0;
    public boolean reconnecting = false;
    private boolean showRequestAddVideo = false;
    public boolean hostFlag = false;
    private int maxCount = 0;
    /**
     * Epoch milliseconds of the meeting start, or 0 when unknown. The title bar measures elapsed
     * time from it and falls back to its own tick count at 0. reset sets it back to 0.
     */
    public long startTime = 0;
    public boolean timerRunning = false;
    public boolean networkPoor = false;
    public boolean callEnded = false;
    /**
     * Defaults to true and survives reset. isAutoStartEnabled, isNotAutoStart and the three
     * isNetwork methods all derive from it.
     */
    public boolean autoStart = true;
    public boolean autoStartCamera = false;
    private boolean allowMute = false;
    private boolean unmuteFlag = false;
    private boolean svcBigConf = false;
    /**
     * Toggled by each getMiniSSrc call and never cleared by reset, so the next result depends on
     * how many calls came before.
     */
    public boolean svcMiniFlag = false;
    /**
     * Toggled by each getPipSsrc call, independently of svcMiniFlag, and also kept across reset.
     */
    public boolean svcPipFlag = false;
    public boolean svcGalleryFlag = false;
    private boolean watching = false;
    private boolean muteAll = false;
    private boolean broadcasting = false;
    /**
     * Starts true, and reset restores it to true rather than false.
     */
    private boolean showMuteFlag = true;
    private int handCount = 0;
    private Member selectedMember = null;
    private boolean autoRecording = false;
    private boolean rollCalled = false;
    private TsdkConference conference;
    private boolean handUp = false;
    private boolean recording;
    private int callType;
    private TsdkCall call;
    private int mode;
    private CallInfo callInfo;
    private Member member;
    /**
     * Null until the first addListener. Weak references mean registering a listener does not by
     * itself keep it reachable. reset empties the list but keeps the list object.
     */
    private List<WeakReference<SelectionListener>> listeners;
    private Intent intent;
    /**
     * Chooses which VideoSizeUtils method getSsrcsForWatch calls. reset leaves it unchanged.
     */
    private SvcWatchStatus watchStatus;
    private boolean pipShown;
    private boolean micEnabled;
    public boolean micMuted;
    private boolean galleryShown;
    private boolean locked;
    private boolean chairman;
    /**
     * Written only by setWatchIndexAndFlag, and read only by the thumbnail and gallery branches of
     * getSsrcsForWatch.
     */
    private boolean speakerOn;


    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public int getHandCount() {
        return handCount;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public TsdkCall getCall() {
        return call;
    }

    /**
     * A 0 index leaves the previous watchIndex in place. setWatchIndexAndFlag, by contrast, stores
     * any value, 0 included.
     */
    public void setWatchIndexIfNonZero(int index) {
        if (index != 0) {
            this.watchIndex = index;
        }
    }

    public int getCallType() {
        return callType;
    }

    public void setWatchIndexAndFlag(int index, boolean speakerOn) {
        this.watchIndex = index;
        this.speakerOn = speakerOn;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMainMember(Member mainMember) {
        this.mainMember = mainMember;
    }

    public Member getMainMember() {
        return mainMember;
    }

    public String getMeetingName() {
        return meetingName;
    }

    public void setSharing(boolean b) {
        this.sharing = b;
    }

    public String getTitle() {
        return title;
    }

    public void setHandCount(int handCount) {
        this.handCount = handCount;
    }

    public TsdkConference getConference() {
        return this.conference;
    }

    public void setCall(TsdkCall call) {
        this.call = call;
    }

    public String getMeetingPassword() {
        return meetingPassword;
    }

    public void setVideoFlag(boolean videoFlag) {
        this.videoFlag = videoFlag;
    }

    public String getChairPassword() {
        return chairPassword;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public String getGuestPassword() {
        return guestPassword;
    }

    public void setAudioFlag(boolean flag) {
        this.audioFlag = flag;
    }

    /**
     * Logs every value, then stores it in chairman, which isChairman reads. chairmanFlag and
     * hostFlag are separate fields that this does not touch.
     */
    public void setChairman(boolean chairman) {
        AppLogger.logParams(logTag, "setChairman", " chairman = " + chairman);
        this.chairman = chairman;
    }

    public Member getSelectedMember() {
        return selectedMember;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    /**
     * Picks an SSRC from the call info's table and flips svcMiniFlag on every call. Outside a
     * large SVC conference it always returns table start + 1. Inside one it alternates: with start
     * 10, end 20 and the flag false, successive calls return 19, 11, 19.
     */
    public int getMiniSSrc(MyTsdkCallInfo info) {
        AppLogger.logParams(logTag, "getMiniSSrc()", " svcBigConfMiniFlag == " + svcMiniFlag);
        int index = 0;
        if (!this.svcBigConf || this.svcMiniFlag) {
            index = info.getSsrcTableStart() + 1;
        } else {
            index = info.getSsrcTableEnd() - 1;
        }
        // Flipped even when svcBigConf is false, so a later switch into a large conference starts
        // from whatever parity the earlier calls left behind.
        svcMiniFlag = !svcMiniFlag;
        return index;
    }

    public void setMeetingName(String name) {
        this.meetingName = name;
    }

    /**
     * True only when mode is exactly 1. mode is written by setMode, setModeAndFlag,
     * setModeIfNonZero and setModeValue, and it survives reset.
     */
    public boolean isModeOne() {
        return this.mode == 1;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Same alternation as getMiniSSrc, but driven by svcPipFlag, so the two sequences advance
     * independently of each other.
     */
    public int getPipSsrc(MyTsdkCallInfo info) {
        AppLogger.logParams(logTag, "getSSrc", "svcBigConfPipFlag == " + svcPipFlag);
        int index = 0;
        if (!this.svcBigConf || this.svcPipFlag) {
            index = info.getSsrcTableStart() + 1;
        } else {
            index = info.getSsrcTableEnd() - 1;
        }
        svcPipFlag = !svcPipFlag;
        return index;
    }

    public void setConference(TsdkConference conference) {
        this.conference = conference;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String name) {
        this.hostName = name;
    }

    public void setBroadcasting(boolean flag) {
        this.broadcasting = flag;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setMeetingPassword(String password) {
        this.meetingPassword = password;
    }

    public ArrayList<TsdkLableSsrcData> getLabelSsrcList() {
        return labelSsrcList;
    }

    public void setLabelSsrcList(ArrayList<TsdkLableSsrcData> labelSsrcList) {
        this.labelSsrcList = labelSsrcList;
    }

    public void setChairPassword(String password) {
        this.chairPassword = password;
    }

    public SvcWatchStatus getWatchStatus() {
        return watchStatus;
    }

    public void setWatchStatus(SvcWatchStatus watchStatus) {
        this.watchStatus = watchStatus;
    }

    public void setGuestPassword(String password) {
        this.guestPassword = password;
    }

    public CallInfo getCallInfo() {
        return callInfo;
    }

    public void setCallInfo(CallInfo callInfo) {
        this.callInfo = callInfo;
    }

    public void setMicMuted(boolean muted) {
        this.micMuted = muted;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setMicEnabled(boolean enabled) {
        this.micEnabled = enabled;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    /**
     * Draws its inputs from fields set elsewhere: watchIndex in every branch, and speakerOn in the
     * AUX_DATA and GALLERY_WATCH branches.
     */
    public int[] getSsrcsForWatch(int viewCount) {
        SvcWatchStatus watchStatus = getWatchStatus();
        // watchStatus is null until set. null, None and PIP_WATCH all use the PIP sizes. viewCount
        // only affects the gallery and PIP results.
        if (watchStatus == SvcWatchStatus.AUX_DATA) {
            return VideoSizeUtils.getThumbnailSize(this.watchIndex, this.speakerOn);
        } else if (watchStatus == SvcWatchStatus.MINI_WATCH) {
            return VideoSizeUtils.getDefaultVideoSize(this.watchIndex);
        } else if (watchStatus == SvcWatchStatus.GALLERY_WATCH) {
            return VideoSizeUtils.getGalleryVideoSize2(viewCount, this.watchIndex, this.speakerOn);
        } else {
            return VideoSizeUtils.getPipVideoSize2(viewCount, this.watchIndex);
        }
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public void setSelectedMember(Member member) {
        this.selectedMember = member;
    }

    /**
     * Reads autoStart, as isNetworkAvailable does, so the two always return the same value.
     */
    public boolean isAutoStartEnabled() {
        return autoStart;
    }

    public void setShowMuteFlag(boolean showMuteFlag) {
        this.showMuteFlag = showMuteFlag;
    }

    public boolean isShowMuteFlag() {
        return this.showMuteFlag;
    }

    public boolean isAutoStartCamera() {
        return this.autoStartCamera;
    }

    /**
     * Logs each value before storing it. reset sets it back to false.
     */
    public void setShowRequestAddVideo(boolean showRequestAddVideo) {
        AppLogger.logParams(logTag, "setShowRequestAddVideo", "showRequestAddVideo =" + showRequestAddVideo);
        this.showRequestAddVideo = showRequestAddVideo;
    }

    public boolean isShowRequestAddVideo() {
        return this.showRequestAddVideo;
    }

    public boolean isUnmuteFlag() {
        return this.unmuteFlag;
    }

    public void setMuteAll(boolean muteAll) {
        this.muteAll = muteAll;
    }

    public boolean isMuteAll() {
        return this.muteAll;
    }

    public boolean isWatching() {
        return this.watching;
    }

    public void setAllowMute(boolean allowMute) {
        this.allowMute = allowMute;
    }

    public boolean isAllowMute() {
        return this.allowMute;
    }

    public void setOwnerName(String name) {
        this.ownerName = name;
    }

    public boolean isAutoRecording() {
        return this.autoRecording;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setSvcBigConf(boolean svcBigConf) {
        this.svcBigConf = svcBigConf;
    }

    public boolean isSvcBigConf() {
        return this.svcBigConf;
    }

    /**
     * Negates autoStart. The separate notAutoStart field that setNotAutoStart writes does not
     * affect this result.
     */
    public boolean isNotAutoStart() {
        return !autoStart;
    }

    public boolean isHandUp() {
        return this.handUp;
    }

    public boolean isRollCalled() {
        return this.rollCalled;
    }

    public void setCurrentMember(Member member) {
        this.currentMember = member;
    }

    public void setChairmanFlag(boolean chairmanFlag) {
        this.chairmanFlag = chairmanFlag;
    }

    public boolean isChairmanFlag() {
        return this.chairmanFlag;
    }

    /**
     * Matches by identity and removes every entry holding this listener, so a listener added twice
     * is removed by one call. Entries whose referent has been collected are skipped, not removed.
     * The method needs the list that the first addListener creates.
     */
    public void removeListener(SelectionListener listener) {
        Iterator<WeakReference<SelectionListener>> it = listeners.iterator();
        while (it.hasNext()) { // 遍历集合中的每个元素
            WeakReference<SelectionListener> item = it.next(); // 获取当前元素
            if (item == null || item.get() == null) {
                continue;
            }
            if (item.get() == listener) {
                // Removing through the iterator keeps the loop valid. Calling remove on the list
                // inside this loop would throw ConcurrentModificationException.
                it.remove(); //删除该元素
            }
        }
    }

    /**
     * Calls onSelected with the value on each still-reachable listener, in registration order. It
     * does nothing before the first addListener. A listener registered twice is called twice.
     */
    public void notifyListenerValue(int value) {
        if (listeners == null) {
            return;
        }
        // The loop walks the ArrayList directly, so an onSelected that adds or removes listeners
        // would throw ConcurrentModificationException.
        for (WeakReference<SelectionListener> item : listeners) {
            SelectionListener listener = item == null ? null : item.get();
            if (listener == null) {
                continue;
            }
            listener.onSelected(value);
        }

    }

    /**
     * There is no duplicate check: every call appends a new weak reference, even for a listener
     * already in the list.
     */
    public void addListener(SelectionListener listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<WeakReference<SelectionListener>>();
        }
        WeakReference<SelectionListener> weakReference = new WeakReference<SelectionListener>(listener);
        this.listeners.add(weakReference);
    }

    private Member currentMember;

    public Intent getIntent() {
        return intent;
    }

    /**
     * Returns per-meeting values to their defaults. It leaves call, conference, callInfo,
     * callType, mode, svcBigConf, the SVC toggle flags, watchStatus, watchIndex and currentMember
     * as they were. Of the fields declared after the constructor, it clears only callFailedShown.
     */
    public void reset() {
        this.muted = false;
        this.speaking = false;
        this.locked = false;
        this.chairman = false;
        this.dataConfJoined = false;
        this.localVideoClosed = false;
        this.chairmanFlag = false;
        this.autoOpenAttendeeCamera = false;
        this.sharing = false;
        this.ready = true;
        this.micMuted = false;
        this.count = 0;
        this.pinned = false;
        this.maxCount = 0;
        this.requestPending = false;
        this.muteRequested = false;
        this.auxSharing = false;
        this.timerRunning = false;
        this.meetingId = "";
        this.selfFlag = false;
        this.reconnecting = false;
        this.watchCount = 0;
        this.mainMember = null;
        this.startTime = 0;
        this.conferenceJoined = false;
        this.callEnded = false;
        this.intent = null;
        this.title = "";
        this.ownerName = "";
        this.meetingPassword = "";
        this.meetingName = "";
        this.guestPassword = "";
        this.subject = "";
        this.hostName = "";
        this.autoStartCamera = false;
        this.showRequestAddVideo = false;
        // The list is cleared rather than set to null, so later notify and remove calls find an
        // empty list. The null check covers the case where addListener was never called.
        if (this.listeners != null) {
            this.listeners.clear();
        }
        this.member = null;
        this.watching = false;
        this.galleryShown = false;
        this.pipShown = false;
        this.muteAll = false;
        this.ready = true;
        this.showMuteFlag = true;
        this.handUp = false;
        this.handCount = 0;
        this.selectedMember = null;
        this.autoRecording = false;
        this.rollCalled = false;
        // Clearing this lets shouldShowCallFailed return true again for the next meeting.
        this.callFailedShown = false;

    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private MeetingState() {
    }

    // ---- the state its screens and managers read and set under these names ----
    public boolean applyingChairman, attendeeWatched, audioReady, autoChairmanPending, autoMuteOn, baseInfoReceived;
    /**
     * frontCamera is the only field in these lines that starts true. reset touches none of these
     * public fields.
     */
    public boolean cameraOn, cameraOpen, cameraOpened, chairmanRequested, frontCamera = true, fullScreen;
    public boolean hasMultipleAttendees, inMeeting, isMute, isMuted, joinConf, joinConfirmed, muteSynced, openCamera;
    public boolean remoteVideoShown, selfInitialized, selfMuted, upgradeAllowed, videoEnabled, videoOpened, watchingFlag;
    public int extendMinutes, postponeMinutes, memberCount;
    public long meetingStartTime;
    private String accessNumber;
    private String confMode;
    private String meetingStartText;
    private String meetingEndText;
    private Member watchMember;
    private boolean watchToggle;
    private int attendeeCount;
    private boolean hasChairman;
    private boolean foregroundNotification;
    private boolean allowUnmute;
    private boolean creatingConf;
    private boolean handUpEnabled = true;
    private boolean joiningConf;
    private boolean lockOperating;
    private boolean callOutgoing;
    private boolean callIncoming;
    private boolean rejoining;
    private boolean speakerAllowed = true;
    private boolean speakingFlag;
    private boolean autoHangUp;
    private boolean confInfoLoading;
    private boolean confInfoReady;
    private boolean confInfoRefreshing;
    private boolean deviceStateReceived;
    private boolean videoAllowed = true;
    private boolean videoPending;
    private boolean callFailedShown;

    public String getAccessNumber() { return accessNumber; }
    public void setAccessNumber(String accessNumber) { this.accessNumber = accessNumber; }
    public String getConfMode() { return confMode; }
    public void setConfMode(String confMode) { this.confMode = confMode; }
    /**
     * Returns the text held in meetingStartText, not the public long startTime that the title
     * bar's timer reads. setStartTime likewise writes only the text.
     */
    public String getStartTime() { return meetingStartText; }
    public void setStartTime(String startTime) { this.meetingStartText = startTime; }
    public String getEndTime() { return meetingEndText; }
    public void setEndTime(String endTime) { this.meetingEndText = endTime; }
    /**
     * These two are aliases that read chairPassword and ownerName through their regular getters.
     */
    public String getChairmanPwd() { return getChairPassword(); }
    public String getOrganizer() { return getOwnerName(); }
    public Member getWatchMember() { return watchMember; }
    public void setWatchMember(Member watchMember) { this.watchMember = watchMember; }
    public boolean getWatchToggle() { return watchToggle; }
    public void setWatchToggle(boolean watchToggle) { this.watchToggle = watchToggle; }
    public int getAttendeeCount() { return attendeeCount; }
    public void setAttendeeCount(int attendeeCount) { this.attendeeCount = attendeeCount; }
    public boolean hasChairman() { return hasChairman; }
    public void setHasChairman(boolean hasChairman) { this.hasChairman = hasChairman; }
    public boolean hasForegroundNotification() { return foregroundNotification; }
    public void setForegroundNotification(boolean shown) { this.foregroundNotification = shown; }
    public boolean isAllowUnmute() { return allowUnmute; }
    public void setAllowUnmute(boolean allowUnmute) { this.allowUnmute = allowUnmute; }
    public boolean isCreatingConf() { return creatingConf; }
    public void setCreatingConf(boolean creatingConf) { this.creatingConf = creatingConf; }
    public boolean isHandUpEnabled() { return handUpEnabled; }
    public boolean isJoiningConf() { return joiningConf; }
    /**
     * Writes joiningConf, the field isJoiningConf reads, even though the method name differs.
     */
    public void setJoiningMeeting(boolean joining) { this.joiningConf = joining; }
    public boolean isLockOperating() { return lockOperating; }
    public void setLockOperating(boolean lockOperating) { this.lockOperating = lockOperating; }
    public boolean isOutgoingCall() { return callOutgoing; }
    public void setCallOutgoing(boolean outgoing) { this.callOutgoing = outgoing; }
    public boolean isIncomingCall() { return callIncoming; }
    public void setCallIncoming(boolean incoming) { this.callIncoming = incoming; }
    public boolean isRejoining() { return rejoining; }
    public void setRejoining(boolean rejoining) { this.rejoining = rejoining; }
    public boolean isSpeakerAllowed() { return speakerAllowed; }
    /**
     * Reads speakingFlag, a field separate from the public speaking flag.
     */
    public boolean isSpeakingFlag() { return speakingFlag; }
    /**
     * Reads the public watchingFlag field, not the private watching field behind isWatching.
     */
    public boolean isWatchingFlag() { return watchingFlag; }
    public void setAutoHangUp(boolean autoHangUp) { this.autoHangUp = autoHangUp; }
    public boolean isAutoHangUp() { return autoHangUp; }
    public void setConfInfoLoading(boolean loading) { this.confInfoLoading = loading; }
    public void setConfInfoReady(boolean ready) { this.confInfoReady = ready; }
    public boolean isConfInfoReady() { return confInfoReady; }
    public void setConfInfoRefreshing(boolean refreshing) { this.confInfoRefreshing = refreshing; }
    public void setDeviceStateReceived(boolean received) { this.deviceStateReceived = received; }
    public void setMinimized(boolean minimized) { this.minimized = minimized; }
    public void setVideoAllowed(boolean allowed) { this.videoAllowed = allowed; }
    public void setVideoPending(boolean pending) { this.videoPending = pending; }
    /** Set once a meeting's screen has shown its info; apart from the online state that autoStart holds. */
    private boolean notAutoStart;
    public void setNotAutoStart(boolean notAutoStart) { this.notAutoStart = notAutoStart; }
    /** The bandwidth's mode, and whether the call is a large SVC conference. */
    public void setModeAndFlag(int mode, boolean svcBigConf) {
        setMode(mode);
        setSvcBigConf(svcBigConf);
    }
    /** A call is up (a point-to-point call or a conference's). */
    public boolean isInCall() { return getCall() != null; }
    /**
     * Reads conferenceJoined, which reset clears. isConferenceStarted reads the separate public
     * inMeeting field, which reset leaves alone.
     */
    public boolean isInConference() { return conferenceJoined; }
    public boolean isConferenceStarted() { return inMeeting; }
    /** The network state that NetWorkStateReceiver stores through setAutoStart. */
    public boolean isNetworkAvailable() { return autoStart; }
    /**
     * Both this method and isNetworkDisconnected negate autoStart, as isNotAutoStart does, so all
     * three always agree.
     */
    public boolean isNetworkUnavailable() { return !autoStart; }
    public boolean isNetworkDisconnected() { return !autoStart; }
    private String address;

    /** The conference's scheduler, as the title's address line. */
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }

    /** A bandwidth of 0 leaves the mode as it was. */
    public void setModeIfNonZero(int mode) {
        if (mode != 0) {
            setMode(mode);
        }
    }

    /** The mode reported with the site's microphone state. */
    public void setModeValue(int mode) {
        setMode(mode);
    }

    /** The call-failed notice shows once a call. */
    public boolean shouldShowCallFailed() {
        // The first call after construction or reset returns true and marks the notice shown.
        // Every later call returns false.
        boolean show = !callFailedShown;
        callFailedShown = true;
        return show;
    }
}
