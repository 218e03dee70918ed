/*
 * Shows the auxiliary-stream page of the meeting pager. When the lazy loader makes it visible,
 * loadData creates or reuses a ConfVideoPresenter that moves the local video from the activity's
 * container into this page's container. For SVC calls it also requests the aux stream at the size
 * MeetingState reports. While visible it listens for the add-local-view broadcast and re-applies
 * the container setup on the main thread, unregistering when hidden and on destroy. Several
 * methods cast the host activity to SponsorMeetingActivity, so it must be that activity.
 */
package com.talnolin.cloundlink.module.meeting.ui.sponsormeeting;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.huawei.ecterminalsdk.base.TsdkWatchSvcAttendees;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.base.PermissionCallback;
import com.talnolin.cloundlink.bean.meeting.MyTsdkCallInfo;
import com.talnolin.cloundlink.meeting.presenter.ConfVideoPresenter;
import com.talnolin.cloundlink.modulev2.session.ConferenceManager;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.modulev2.ui.controller.SvcWatchStatus;
import com.talnolin.cloundlink.receiver.BroadcastListener;
import com.talnolin.cloundlink.receiver.BroadcastManager;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.view.ZoomLayout;
import com.talnolin.common.utils.ToastUtils;

import java.util.Objects;

public class AuxMeetingFragment extends LazyLoadFragment implements PermissionCallback {

    FrameLayout auxVideoContainer;
    ZoomLayout zoomLayout;

    private ConfVideoPresenter layoutManager;
    private MyTsdkCallInfo callInfo;
    /**
     * Posts broadcast work to the main looper, where view containers can be changed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private String[] localViewActions = new String[] {
            "com.talnolin.cloundlink.call.addlocalview",
    };

    /**
     * Reacts only to the action in localViewActions, passing null as the first container and this
     * page's container as the second.
     */
    private BroadcastListener eventListener = new BroadcastListener() {
        @Override
        public void onBroadcastReceived(String actionType, Object object) {
            switch (actionType) {
                case "com.talnolin.cloundlink.call.addlocalview":
                    AppLogger.logTagged("AuxMeetingFragment", "onReceive: ADD_LOCAL_VIEW");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The presenter exists only after loadData has run, so a broadcast
                            // before the first load does nothing.
                            if (layoutManager != null) {
                                layoutManager.setVideoContainers(getActivity(), null, auxVideoContainer);
                            }
                        }
                    });
                    break;
            }
        }
    };

    private FrameLayout getVideoContainer() {
        FragmentActivity activity = getActivity();
        // Throws if the fragment is detached; the cast then requires the host to be
        // SponsorMeetingActivity.
        Objects.requireNonNull(activity);
        return ((SponsorMeetingActivity) activity).getLocalVideoContainer();
    }

    /**
     * The call info travels in the arguments under call_info so readArguments can restore it, also
     * when the fragment is recreated from saved state.
     */
    public static AuxMeetingFragment newInstance(MyTsdkCallInfo callInfo) {
        Bundle args = new Bundle();
        AuxMeetingFragment fragment = new AuxMeetingFragment();
        args.putSerializable("call_info", callInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     *点击视图
     * @param view view
     */
    private void onVideoClick(View view) {
        // A null activity after detach raises a NullPointerException here, which is caught and
        // logged instead of crashing.
        try {
            ((SponsorMeetingActivity) getActivity()).refreshBottomLabel();
        } catch (NullPointerException e) {
            AppLogger.logTagged("AuxMeetingFragment", e + "");
        }
    }

    private void onVideoClickSilently(View view) {
        // Same work as onVideoClick but the exception is swallowed without a log; this handler is
        // attached on every load after the first.
        try {
            ((SponsorMeetingActivity) getActivity()).refreshBottomLabel();
        } catch (NullPointerException e) {

        }
    }

    /**
     * 观看最小分辨率的SVC辅流
     *
     */
    private void watchSvcAttendees() {
        AppLogger.logWithLocation("AuxMeetingFragment 辅流选看最小分辨率");
        int number = ConferenceManager.getInstance().getWatchSingleUserId(null);
        // A zero id is logged as a failure and no stream is requested.
        if (number == 0) {
            AppLogger.logWithLocation("AuxMeetingFragment 辅流选看最小分辨率失败 number = " + number);
            return;
        }

        TsdkWatchSvcAttendees tsdkWatchSvcAttendees = new TsdkWatchSvcAttendees();

        // Records in the shared MeetingState that the aux stream is being watched, before the size
        // is read.
        MeetingState.getInstance().setWatchStatus(SvcWatchStatus.AUX_DATA);

        // Element 0 becomes the width and element 1 the height of the requested stream.
        int[] ssrcsForWatch = MeetingState.getInstance().getSsrcsForWatch(1);
        tsdkWatchSvcAttendees.setWidth(ssrcsForWatch[0]);
        tsdkWatchSvcAttendees.setHeight(ssrcsForWatch[1]);
        tsdkWatchSvcAttendees.setLableId(MeetingState.getInstance().getPipSsrc(callInfo));

        int result = ConferenceManager.getInstance().watchAuxSingleSvcAttendee(tsdkWatchSvcAttendees, number);
        // A non-zero result is only logged; the watch status set above stays in place.
        if (result != 0) {
            AppLogger.logDebugTagged("AuxMeetingFragment",
                    "AuxMeetingFragment watchSvcAttendee fail result : " + result);
        }
    }

    @Override
    protected void loadData() {
        // Each load turns the activity's enable flag off.
        if (getActivity() != null && getActivity() instanceof SponsorMeetingActivity) {
            ((SponsorMeetingActivity) getActivity()).setEnableFlag(false);
        }

        // The first load builds the presenter and attaches the logging click handler; later loads
        // reuse it and attach the silent one. Both paths move the local view here and update the
        // video state for the current orientation.
        if (layoutManager == null) {
            layoutManager = new ConfVideoPresenter((SponsorMeetingActivity) getActivity(), getContext());
            int orientation = getResources().getConfiguration().orientation;
            // 将本地view挪到辅流界面
            layoutManager.setVideoContainers(getActivity(), getVideoContainer(), auxVideoContainer);
            layoutManager.updateVideoState(auxVideoContainer, false, orientation);
            auxVideoContainer.setOnClickListener(this::onVideoClick);
        } else {
            int orientation = getResources().getConfiguration().orientation;
            // 将本地view挪到辅流界面
            layoutManager.setVideoContainers(getActivity(), getVideoContainer(), auxVideoContainer);
            layoutManager.updateVideoState(auxVideoContainer, false, orientation);
            auxVideoContainer.setOnClickListener(this::onVideoClickSilently);
        }

        // callInfo comes from readArguments, which the base class runs when the view is built,
        // before loadData can run.
        if (callInfo.isSVC()) {
            watchSvcAttendees();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_aux_meeting;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void bindViews() {
        auxVideoContainer = rootView.findViewById(R.id.aux_video);
        zoomLayout = rootView.findViewById(R.id.zoom_layout);

        // While auto-recording, each time the view is built a zoom tip is shown and the mute flag
        // cleared.
        if (MeetingState.getInstance().isAutoRecording()) {
            ToastUtils.showToast(getString(R.string.cloudLink_aux_zoom_tips));
            MeetingState.getInstance().setShowMuteFlag(false);
        }
    }

    @Override
    protected void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            callInfo = (MyTsdkCallInfo) bundle.getSerializable("call_info");
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (zoomLayout != null) {
            // Tells the zoom layout whether the new orientation is portrait.
            zoomLayout.updateOrientation(
                    newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also unregisters here because the listener registered in setUserVisibleHint would
        // otherwise stay registered if the page is destroyed while visible.
        BroadcastManager.getInstance().unregisterListener(eventListener, localViewActions);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (zoomLayout != null) {
            // Runs on every resume, including the direct onResume call the pager adapter makes
            // while refreshing the remote page.
            zoomLayout.resetZoom();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // super runs first, so the base class may already have called loadData before the listener
        // is registered; registration follows pager visibility so only the visible aux page
        // reacts.
        if (isVisibleToUser) {
            Log.d("AuxMeetingFragment", "AuxMeetingFragment setUserVisibleHint: 注册广播" );
            BroadcastManager.getInstance().registerListener(eventListener, localViewActions);
        } else {
            Log.d("AuxMeetingFragment", "AuxMeetingFragment setUserVisibleHint: 反注册广播" );
            BroadcastManager.getInstance().unregisterListener(eventListener, localViewActions);
        }
    }
}
