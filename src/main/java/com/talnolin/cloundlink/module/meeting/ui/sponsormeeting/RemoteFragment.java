/*
 * Shows one meeting's remote video inside a pager page and chooses which attendee that video
 * follows. While the page is visible, broadcast actions are turned into RemoteHandler messages on
 * the main looper. The handler reaches the fragment only through a weak reference and calls back
 * into showSvcLayout, showAvcLayout, watchSvcMember or watchVoiceAttendee. With isSvc true, one
 * attendee is watched through ConferenceManager at a size taken from MeetingState; otherwise the
 * AVC containers are shown and ConferenceManager.watchAttendee is used. The member field is shared
 * by the receiver, the handler and loadData. It is cleared when the page is hidden, and bindViews
 * creates the presenter and handler that later steps rely on.
 */
package com.talnolin.cloundlink.module.meeting.ui.sponsormeeting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.ecterminalsdk.base.TsdkWatchSvcAttendees;
import com.talnolin.cloundlink.App;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.base.PermissionCallback;
import com.talnolin.cloundlink.bean.meeting.Member;
import com.talnolin.cloundlink.bean.meeting.MyTsdkCallInfo;
import com.talnolin.cloundlink.meeting.presenter.VideoContainerHelper;
import com.talnolin.cloundlink.modulev2.session.ConferenceManager;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.modulev2.ui.controller.e.SelectionListener;
import com.talnolin.cloundlink.modulev2.ui.controller.SvcWatchStatus;
import com.talnolin.cloundlink.modulev2.utils.EmptyChecks;
import com.talnolin.cloundlink.receiver.BroadcastListener;
import com.talnolin.cloundlink.receiver.BroadcastManager;
import com.talnolin.cloundlink.core.video.manager.VideoManager;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.DisplayUtils;
import com.talnolin.cloundlink.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.List;

@SuppressLint("ValidFragment")
public class RemoteFragment extends LazyLoadFragment implements PermissionCallback, SelectionListener {
    private static final String TAG = "RemoteFragment";

    FrameLayout            remoteVideo;
    TextView                        meetingNameText;
    FrameLayout    localBigVideo;

    private VideoContainerHelper presenter;
    
    private RemoteHandler handler;

    /**
     * Placeholder until bindViews replaces it with the current configuration orientation; the same
     * value is passed to the presenter on bind and in onDestroy.
     */
    private int orientation = 2;

    private boolean isSvc;

    /**
     * Call whose pip SSRC, read through MeetingState.getPipSsrc, becomes the label id of every SVC
     * watch request.
     */
    private MyTsdkCallInfo callInfo;

    /**
     * Attendee asked for, set by the constructor, refreshParams and the watch broadcasts. It is
     * cleared by UPDATE_MEMBERS and whenever the page is hidden, after which lookups fall back to
     * the activity's or MeetingState's member.
     */
    private Member         member;

    private List<Member>   memberList;

    /**
     * Loudest speaker last watched by watchVoiceSpeaker. watchSvcAttendees resets it to null, so
     * after a manual watch even the same speaker number is watched again on the next speaker
     * event.
     */
    private Member lastWatchedMember;

    private boolean isAvcMode = false;
    
    /**
     * Result code of the last watchSingleSvcAttendee call; refreshParams treats 0 as a watch that
     * is still in place.
     */
    private int            watchResult;

    /**
     * Copy of the user-visible hint; onResume re-applies a layout only while it is true.
     */
    private boolean isVisible = false;

    /**
     * One array is used for both register and unregister, so the two calls always cover the same
     * set of actions.
     */
    private String[] refreshActions = new String[]{"com.talnolin.cloundlink.call.addlocalview",
            "com.talnolin.cloundlink.conf.refreshsvcview",
            "com.talnolin.cloundlink.call.hwcloudlink.watchattendee",
            "sponsor_meeting_reflushed",
            "com.talnolin.cloundlink.conf.speakerlistind",
            "com.talnolin.cloundlink.bandChangedWatch",
            "com.talnolin.cloundlink.float_visibility",
            "sponsor_meeting_broad_member_cancel", "com.talnolin.cloundlink.conf.confstateupdate",
            "com.talnolin.cloundlink.scchangerefresh", "session_modified_refresh"};

    /**
     * Runs the work through the handler so it happens on the main looper. For the two watch
     * actions, the Member payload is stored in the member field before the message is sent, so the
     * handler reads whatever value the field holds when it runs.
     */
    private BroadcastListener refreshReceiver = new BroadcastListener() {
        @Override
        public void onBroadcastReceived(final String action, Object data) {
            // Until bindViews creates the handler, every broadcast is dropped.
            if (handler == null) {
                return;
            }
            Message message;
            switch (action) {
                case "com.talnolin.cloundlink.float_visibility": {
                    // The float visibility action skips the handler and rebinds the SVC containers
                    // directly on the UI thread.
                    ThreadUtils.runOnUiThread(() -> refreshSvcContainers());
                    break;
                }
                case "com.talnolin.cloundlink.call.hwcloudlink.watchattendee": {
                    message = handler.obtainMessage();
                    message.what = RemoteHandler.WATCH_ATTENDEE;
                    if (data != null) {
                        // The payload is cast without a check, so any non-null data other than a
                        // Member throws ClassCastException here.
                        member = (Member) data;
                    } else {
                        member = null;
                    }
                    handler.sendMessage(message);
                    break;
                }
                case "sponsor_meeting_reflushed": {
                    message = handler.obtainMessage();
                    message.what = RemoteHandler.WATCH_ATTENDEE_FROM_NA;
                    if (data != null) {
                        member = (Member) data;
                    } else {
                        member = null;
                    }
                    handler.sendMessage(message);
                    break;
                }
                case "sponsor_meeting_broad_member_cancel": {
                    message = handler.obtainMessage();
                    message.what = RemoteHandler.UPDATE_MEMBERS;
                    handler.sendMessage(message);
                    break;
                }
                case "com.talnolin.cloundlink.bandChangedWatch": {
                    message = handler.obtainMessage();
                    message.what = RemoteHandler.BAND_WATCH;
                    handler.sendMessage(message);
                    break;
                }
                case "com.talnolin.cloundlink.conf.speakerlistind": {
                    message = handler.obtainMessage();
                    message.what = RemoteHandler.VOICE_SPEAKER_WATCH;
                    handler.sendMessage(message);
                    break;
                }
                case "com.talnolin.cloundlink.scchangerefresh": {
                    message = handler.obtainMessage();
                    message.what = RemoteHandler.REFRESH_SC_STATE;
                    handler.sendMessage(message);
                    break;
                }
                case "session_modified_refresh": {
                    message = handler.obtainMessage();
                    message.what = RemoteHandler.REFRESH_SC_STATE_2;
                    handler.sendMessage(message);
                    break;
                }
                // A conference state update and an added local view both lead to the same
                // container refresh.
                case "com.talnolin.cloundlink.conf.confstateupdate":
                case "com.talnolin.cloundlink.call.addlocalview": {
                    message = handler.obtainMessage();
                    message.what = RemoteHandler.UPDATE_BIG;
                    handler.sendMessage(message);
                    break;
                }
                case "com.talnolin.cloundlink.conf.refreshsvcview": {
                    message = handler.obtainMessage();
                    message.what = RemoteHandler.UPDATE_SVC_LAYOUT;
                    handler.sendMessage(message);
                    break;
                }

            }
        }
    };

    /**
     * Used when the system recreates the fragment. Fields then keep their defaults: isSvc is false
     * and memberList is null, so watchSvcMember and refreshParams return early.
     */
    public RemoteFragment() {}

    @SuppressLint("ValidFragment")
    public RemoteFragment(Boolean isP2p, MyTsdkCallInfo callInfo, Member member, List<Member> memberList,
            boolean isAvcMode) {
        // The isP2p argument is what selects the SVC path for the fragment's whole life, until
        // refreshParams replaces it.
        this.isSvc = isP2p;
        this.callInfo = callInfo;
        this.member = member;
        this.memberList = memberList;
        this.isAvcMode = isAvcMode;
    }

    /**
     * Passes null as the remote container, so only the activity's frame is given to the presenter.
     */
    private void refreshSvcContainers() {
        presenter.setSvcVideoContainers(null, getRemoteVideoFrame());
    }

    /**
     * Main-looper handler that dispatches the receiver's message codes. Its weak reference lets a
     * pending message outlive the fragment without keeping it alive; once the fragment is
     * collected, every message is ignored.
     */
    public static class RemoteHandler extends Handler {
        public static final int              UPDATE_BIG = 100;
        public static final int              UPDATE_SVC_LAYOUT = 110;
        public static final int              WATCH_ATTENDEE_FROM_NA = 130;
        public static final int              WATCH_ATTENDEE = 120;
        public static final int              BAND_WATCH = 150;
        public static final int              UPDATE_MEMBERS = 160;
        public static final int              REFRESH_SC_STATE = 168;
        public static final int              REFRESH_SC_STATE_2 = 170;

        public static final int              VOICE_SPEAKER_WATCH = 119;

        private WeakReference<RemoteFragment> fragmentRef;

        public RemoteHandler(RemoteFragment fragment) {
            super(Looper.getMainLooper());
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppLogger.logTagged(TAG, "handleMessage: " + msg);
            // The fragment is checked once here and then fetched again through get() in each case
            // below.
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            Member tempMember;
            switch (msg.what) {
                case UPDATE_BIG: {
                    // In AVC mode the layout is applied only after bindViews has found
                    // remoteVideo; in SVC mode showSvcLayout relies on its own isAdded check.
                    if (!fragmentRef.get().isSvc) {
                        if (fragmentRef.get().remoteVideo != null) {
                            fragmentRef.get().showAvcLayout();
                        }
                    }
                    else {
                        fragmentRef.get().showSvcLayout();
                    }
                    break;
                }
                case UPDATE_SVC_LAYOUT: {
                    if (!fragmentRef.get().isSvc) {
                        break;
                    }
                    // The view is made visible again, and the caption takes the first entry of
                    // ConferenceManager's watch list when EmptyChecks reports more than zero
                    // entries.
                    if (fragmentRef.get().remoteVideo != null && fragmentRef.get().meetingNameText != null) {
                        if (fragmentRef.get().remoteVideo.getVisibility() == View.GONE) {
                            fragmentRef.get().remoteVideo.setVisibility(View.VISIBLE);
                        }
                        List<Member> memberList = ConferenceManager.getInstance().getWatchMembers();
                        if (EmptyChecks.hasMoreThan(memberList, 0)) {
                            fragmentRef.get().meetingNameText.setText(memberList.get(0).getDisplayName());
                        }
                    }
                    break;
                }
                case REFRESH_SC_STATE_2:
                case REFRESH_SC_STATE: {
                    if (!fragmentRef.get().isSvc) {
                        AppLogger.logTagged(TAG, "REFRESH_SC_STATE is not SVC");
                        break;
                    }
                    // The member is chosen in this order: the field, then the activity's watch
                    // member, then MeetingState's member. When a local member is found,
                    // MeetingState's stored member is cleared so it is not picked up again later.
                    if (fragmentRef.get().member == null) {
                        fragmentRef.get().member = fragmentRef.get().getActivityMember();
                    }

                    if (fragmentRef.get().member == null) {
                        tempMember = MeetingState.getInstance().getMember();
                    }
                    else {
                        tempMember = fragmentRef.get().member;
                        MeetingState.getInstance().setMember(null);
                    }
                    fragmentRef.get().watchSvcMember(tempMember);
                    break;
                }

                // Ignored in AVC mode; in SVC mode it behaves like WATCH_ATTENDEE.
                case WATCH_ATTENDEE_FROM_NA:
                    AppLogger.logTagged(TAG, "WATCH_ATTENDEE_FROM_NA");
                    if (fragmentRef.get().isSvc) {
                        fragmentRef.get().showSvcLayout();
                        fragmentRef.get().watchSvcMember(fragmentRef.get().member);
                    }
                    break;
                case WATCH_ATTENDEE:
                    // SVC goes through watchSvcMember and its cached-member rules, while AVC
                    // passes the member straight to ConferenceManager, null included.
                    if (fragmentRef.get().isSvc) {
                        AppLogger.logTagged(TAG, "WATCH_ATTENDEE isSvc");
                        fragmentRef.get().showSvcLayout();
                        fragmentRef.get().watchSvcMember(fragmentRef.get().member);
                    }
                    else {
                        AppLogger.logTagged(TAG, "WATCH_ATTENDEE isAVC");
                        fragmentRef.get().showAvcLayout();
                        ConferenceManager.getInstance().watchAttendee(fragmentRef.get().member);
                    }
                    break;

                case UPDATE_MEMBERS: {
                    // Drops the requested member so the next refresh falls back to the activity or
                    // MeetingState member.
                    fragmentRef.get().member = null;
                    break;
                }

                case BAND_WATCH: {
                    // Only the first element, the width used in watch requests, is compared. For
                    // example, a stored [1280, 720] followed by a new [1280, 360] counts as the
                    // same and returns here.
                    int[] resolution = MeetingState.getInstance().getSsrcsForWatch(1);
                    if (null != fragmentRef.get().lastBandResolution && fragmentRef.get().lastBandResolution[0] == resolution[0]) {
                        AppLogger.logParams(TAG, "BAND_WATCH", "the same resolution");
                        return;
                    }
                    fragmentRef.get().lastBandResolution = resolution;
                    // Resolves the member with the same fallback order as REFRESH_SC_STATE,
                    // including clearing MeetingState's member, and then logs the result.
                    if (fragmentRef.get().member == null) {
                        fragmentRef.get().member = fragmentRef.get().getActivityMember();
                    }

                    if (fragmentRef.get().member == null) {
                        tempMember = MeetingState.getInstance().getMember();
                    }
                    else {
                        tempMember = fragmentRef.get().member;
                        MeetingState.getInstance().setMember(null);
                    }

                    if (null != tempMember) {
                        AppLogger.logParams(TAG, "sc_change_BAND_WATCH:", "name is " + tempMember.getDisplayName());
                    }
                    else {
                        AppLogger.logParams(TAG, "sc_change_BAND_WATCH:", "tempMember is null");
                    }
                    break;
                }
                case VOICE_SPEAKER_WATCH: {
                    watchVoiceSpeaker();
                    break;
                }

                default:
                    break;
            }
        }

        /**
         * Acts only in SVC mode when no member was asked for, and only while MeetingState reports
         * unmute not allowed or the conference locked. It takes the loudest speaker, skips a
         * speaker with an empty number or one whose number matches the self entry in the current
         * members, and watches only a new number. For example, two events for speaker "1001" in a
         * row lead to one watch.
         */
        private void watchVoiceSpeaker() {
            if (fragmentRef.get().isSvc && fragmentRef.get().member == null) {
                if (!MeetingState.getInstance().isAllowUnmute() || MeetingState.getInstance().isLocked()) {
                    Member member = ConferenceManager.getInstance().getLoudestSpeaker();
                    if (member == null) {
                        AppLogger.logTagged(TAG, "Voice SpeakMember member null");
                        return;
                    }
                    if (TextUtils.isEmpty(member.getNumber())) {
                        return;
                    }
                    List<Member> members = ConferenceManager.getInstance().getCurrentMembers();
                    if (null != members) {
                        for (Member tempM : members) {
                            if (tempM.getNumber().equals(member.getNumber())) {
                                if (tempM.isSelf()) {
                                    AppLogger.logTagged(TAG, "Voice SpeakMember watched self");
                                    return;
                                }
                            }
                        }
                    }

                    // Speakers are compared by number, not by object, so a fresh Member instance
                    // with the same number does not trigger a new watch.
                    if (fragmentRef.get().lastWatchedMember == null
                            || !member.getNumber().equals(fragmentRef.get().lastWatchedMember.getNumber())) {
                        fragmentRef.get().lastWatchedMember = member;
                        fragmentRef.get().watchVoiceAttendee(member);
                    }
                }
                else {
                    AppLogger.logTagged(TAG, "Voice SpeakMember Big is not Chairman");
                }
            }
        }
    }

    /**
     * Last getSsrcsForWatch(1) result seen by BAND_WATCH; it is null until the first band change,
     * so that first change always passes the comparison.
     */
    private int[] lastBandResolution;

    /**
     * Gets the local video container from SponsorMeetingActivity; under any other host activity,
     * or when detached, it returns null.
     */
    private FrameLayout getRemoteVideoFrame() {
        if (getActivity() instanceof SponsorMeetingActivity) {
            return ((SponsorMeetingActivity) getActivity()).getLocalVideoContainer();
        }
        return null;
    }

    private Member getActivityMember() {
        if (getActivity() instanceof SponsorMeetingActivity) {
            return ((SponsorMeetingActivity) getActivity()).getWatchMember();
        }
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_remote;
    }

    public List<Member> getMemberList() {
        return this.memberList;
    }

    /**
     * Page 0 lifts the caption 56dp off the bottom; every other position sets the bottom margin to
     * 0.
     */
    @Override
    public void onSelected(int position) {
        if (position == 0) {
            setBottomMargin(meetingNameText, 56);
        }
        else {
            setBottomMargin(meetingNameText, 0);
        }
    }

    private void onVideoClicked(View view) {
        if (getActivity() instanceof SponsorMeetingActivity) {
            ((SponsorMeetingActivity) getActivity()).refreshBottomLabel();
        }
    }

    /**
     * Needs the view's layout params to be FrameLayout.LayoutParams and the fragment to be
     * attached, since requireContext throws otherwise. The margin is given in dp and converted to
     * pixels.
     */
    private void setBottomMargin(View view, int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.bottomMargin = DisplayUtils.dp2px(requireContext(), margin);
        view.setLayoutParams(params);
    }


    /**
     * Picks the user id to watch. When not sharing, the member cached in App wins over a member
     * with a different number, and it is also used when member is null. Otherwise the id comes
     * from ConferenceManager. For example, requested B (userId 12) with cached A (userId 7) and no
     * sharing watches user 7.
     */
    private void watchSvcMember(Member member) {
        if (memberList == null) {
            AppLogger.logTagged(TAG, "svcWatchModel mMemberList is null");
            return;
        }
        Member cacheMember = null;
        if (member != null) {
            AppLogger.logTagged(TAG, "svcWatchModel userid = " + member.getUserId());
            if (!MeetingState.getInstance().isSharing()) {
                    Member tempMember = App.getInstance().getMember();
                if (tempMember != null && !member.getNumber().equals(tempMember.getNumber())) {
                    cacheMember = tempMember;
                }
            }
            // A member with user id 0 stops here, after the cache was chosen and before the layout
            // is shown.
            if (member.getUserId() == 0) {
                return;
            }
        }
        else if (App.getInstance().getMember() != null) {
            cacheMember = App.getInstance().getMember();
        }

       showSvcLayout();
        int userId;
        if (cacheMember != null) {
            userId = cacheMember.getUserId();
            AppLogger.logTagged(TAG, "svcWatchModel cacheMember userId = " + userId);
        }
        else {
            userId = ConferenceManager.getInstance().getWatchSingleUserId(member);
        }

        // Zero means no user could be resolved, so no watch request is sent.
        if (userId == 0) {
            AppLogger.logTagged(TAG, "svcWatchModel user id  = " + userId);
            return;
        }
        watchSvcAttendees(MeetingState.getInstance().getPipSsrc(callInfo), userId);
    }

    /**
     * Marks the watch status as PIP_WATCH before sending the request, so refreshParams' check sees
     * it even if the request fails. Width and height come from getSsrcsForWatch(1), and the label
     * id is the call's pip SSRC.
     */
    private void watchSvcAttendees(int pip, int userId) {
        AppLogger.logTagged(TAG, "watchSvcAttendees userId = " + userId);
        // Clears the voice-speaker memory so watchVoiceSpeaker treats its next speaker as new.
        lastWatchedMember = null;
        TsdkWatchSvcAttendees attendee = new TsdkWatchSvcAttendees();
        MeetingState.getInstance().setWatchStatus(SvcWatchStatus.PIP_WATCH);
        int[] resolution = MeetingState.getInstance().getSsrcsForWatch(1);
        attendee.setWidth(resolution[0]);
        attendee.setHeight(resolution[1]);
        attendee.setLableId(pip);
        watchResult = ConferenceManager.getInstance().watchSingleSvcAttendee(attendee, userId);
        if (watchResult != 0) {
            // On a non-zero result the App cached member is dropped, so watchSvcMember will not
            // keep choosing it.
            App.getInstance().setMember(null);
            AppLogger.logTagged(TAG, "watchSvcAttendees fail result : " + watchResult);
        }
    }

    /**
     * Sends the same kind of request as watchSvcAttendees but through the voice watch call. It
     * also stores the speaker in MeetingState, so later member fallbacks can pick it up, and it
     * leaves watchResult and the App member unchanged.
     */
    private void watchVoiceAttendee(Member member) {
        int pip = MeetingState.getInstance().getPipSsrc(callInfo);
        TsdkWatchSvcAttendees attendee = new TsdkWatchSvcAttendees();
        MeetingState.getInstance().setWatchStatus(SvcWatchStatus.PIP_WATCH);
        MeetingState.getInstance().setMember(member);
        int[] resolution = MeetingState.getInstance().getSsrcsForWatch(1);
        attendee.setWidth(resolution[0]);
        attendee.setHeight(resolution[1]);
        attendee.setLableId(pip);

        int result = ConferenceManager.getInstance().watchVoiceSvcAttendee(attendee, member);
        if (result != 0) {
            AppLogger.logTagged(TAG, "watchVoiceSvcAttendees fail result : " + result);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Added here and removed in onDestroyView, so selection callbacks only reach a fragment
        // that has a view.
        MeetingState.getInstance().addListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters again because the page can be destroyed while still visible, without a hint
        // change to false.
        BroadcastManager.getInstance().unregister(refreshReceiver, refreshActions);
        try {
            presenter.updateVideoState(getContext(), false, orientation);
        } catch (NullPointerException e) {
            // views may not have been bound
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MeetingState.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the layout only for the visible page, so a resumed off-screen page does not
        // take the shared video frame.
        if (isVisible) {
            if (isSvc) {
                showSvcLayout();
            }
            else {
                showAvcLayout();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // Each time the page becomes visible the receiver is registered; when it is hidden, the
        // member request is dropped, video is paused, the local view is detached and the receiver
        // is removed.
        if (isVisibleToUser) {
            BroadcastManager.getInstance().register(refreshReceiver, refreshActions);
        }
        else {
            member = null;
            VideoManager.getInstance().pauseVideo();
            // The presenter is null when the hint changes before bindViews has run.
            if (presenter != null) {
                presenter.detachLocalView();
            }
            BroadcastManager.getInstance().unregister(refreshReceiver, refreshActions);
        }
    }
    
    @Override
    protected void setupViews() {
        remoteVideo.setOnClickListener(this::onVideoClicked);
    }
    
    @Override
    protected void bindViews() {

        // The presenter and handler are created here, so layout calls and handler dispatch depend
        // on this having run.
        this.remoteVideo = rootView.findViewById(R.id.remote_video);
        this.meetingNameText = (TextView) rootView.findViewById(R.id.tvSVCMeetingName);
        this.localBigVideo = rootView.findViewById(R.id.local_big_video);

        presenter = new VideoContainerHelper();
        handler = new RemoteHandler(this);
        orientation = getResources().getConfiguration().orientation;
        presenter.updateVideoState(remoteVideo, true, orientation);
        // Sets watch label 1, the same index passed to getSsrcsForWatch for the watch size.
        VideoManager.getInstance().setWatchLabel(1);
        if (this.meetingNameText != null) {
            this.meetingNameText.setText("");
        }
    }

    /**
     * Does nothing at all when no list was ever given, so a recreated fragment ignores these
     * updates. The memberList argument must be non-null because its size is read in the log line.
     */
    public void refreshParams(Boolean isP2p, MyTsdkCallInfo callInfo, Member member, List<Member> memberList,
            boolean isAvcMode) {
        if (this.memberList == null) {
            AppLogger.logTagged(TAG, "refreshParams mMemberList is null");
            return;
        }
        AppLogger.logTagged(TAG, "refreshParams mMemberList size =" + this.memberList.size() + " memberList.size == "
                + memberList.size());
        this.isSvc = isP2p;
        this.callInfo = callInfo;
        this.member = member;
        this.isAvcMode = isAvcMode;
        // When the old list held one entry, the new list is taken and the watch is rebuilt without
        // further checks.
        if (this.memberList.size() == 1) {
            this.memberList = memberList;
            loadData();
        }
        else {
            // For other sizes, a changed count on the visible page re-checks the watch; an
            // unchanged count only stores the list.
            if (this.memberList.size() != memberList.size()) {
                if (getUserVisibleHint()) {
                    int userId = ConferenceManager.getInstance().getWatchSingleUserId(this.member);
                    if (userId == 0) {
                        AppLogger.logTagged(TAG, "refreshParams big watch fail number=" + this.member + " userId = "
                                + userId);
                        this.memberList = memberList;
                        return;
                    }

                    // Skips a new watch when the single watched member already has this user id
                    // and the last watch succeeded. For example, PIP_WATCH, one watched member
                    // with userId 12, watchResult 0, and userId 12 here only re-shows the layout.
                    if (MeetingState.getInstance().getWatchStatus() == SvcWatchStatus.PIP_WATCH && ConferenceManager.getInstance().getWatchMembers().size() == 1
                            && ConferenceManager.getInstance().getWatchMembers().get(0).getUserId() == userId
                            && watchResult == 0) {
                        AppLogger.logTagged(TAG, "refreshParams big watch cancel number=" + this.member + " userId = "
                                + userId);
                        this.memberList = memberList;
                        if (this.isSvc) {
                            showSvcLayout();
                        }
                        else {
                            showAvcLayout();
                        }
                        return;
                    }
                    loadData();
                }
            }
            this.memberList = memberList;
        }
    }

    /**
     * isAdded keeps the presenter from being given containers while the fragment is detached.
     */
    public void showAvcLayout() {
        if (isAdded()) {
            presenter.setAvcVideoContainers(remoteVideo, getRemoteVideoFrame(), localBigVideo);
        }
    }

    public void showSvcLayout() {
        if (isAdded()) {
            presenter.setSvcVideoContainers(remoteVideo, getRemoteVideoFrame());
        }
    }

    @Override
    protected void readArguments() {}

    /**
     * Builds the watch for the visible page only. SVC resolves the member with the field,
     * activity, MeetingState order; AVC shows its layout and, in AVC mode without sharing, fills a
     * missing member from the activity and then from MeetingState's current member.
     */
    @Override
    protected void loadData() {
        if (!getUserVisibleHint()) {
            return;
        }
        // Sets the SponsorMeetingActivity enable flag before any watch request is made.
        if (getActivity() != null && getActivity() instanceof SponsorMeetingActivity) {
            ((SponsorMeetingActivity) getActivity()).setEnableFlag(true);
        }

        if (isSvc) {
            AppLogger.logTagged(TAG, "lazyLoad isSvc:");
            if (member == null) {
                member = getActivityMember();
            }

            Member tempMember;
            if (member == null) {
                tempMember = MeetingState.getInstance().getMember();
            }
            else {
                tempMember = member;
                MeetingState.getInstance().setMember(null);
            }
            watchSvcMember(tempMember);
        }
        else {
            showAvcLayout();
            if (isAvcMode && !MeetingState.getInstance().isSharing()) {
                // Unlike the SVC path, this branch keeps the chosen member in the field and does
                // not clear MeetingState's member.
                if (member == null) {
                    if (getActivityMember() == null) {
                        member = MeetingState.getInstance().getCurrentMember();
                    }
                    else {
                        member = getActivityMember();
                    }
                }
                AppLogger.logTagged(TAG, "lazyLoad isAvc");
                ConferenceManager.getInstance().watchAttendee(member);
            }
        }
    }

}
