/*
 * Turns meeting actions (mute, hand, chair, subtitles, camera, screen share) into calls on
 * ConferenceManager, CallSessionManager, VideoManager and the SDK's TsdkCall. It reports results
 * through the view as toasts, messages or onCallStatusChanged codes. Shared flags such as
 * cameraOn, frontCamera and the chair state live in the MeetingState singleton, which these
 * methods both read and rewrite. The presenter also listens to the proximity sensor to drive a
 * wake lock. unregisterBroadcasts stops that listener and drops the lock before calling the base
 * unregisterBroadcasts.
 */
package com.talnolin.cloundlink.meeting.presenter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.ecterminalsdk.base.TsdkDeviceState;
import com.huawei.ecterminalsdk.base.TsdkOnEvtDeviceStateNotify;
import com.huawei.ecterminalsdk.models.TsdkManager;
import com.huawei.ecterminalsdk.models.call.TsdkCall;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.bean.meeting.Member;
import com.talnolin.cloundlink.manager.AudioRouteManager2;
import com.talnolin.cloundlink.manager.AudioRouteManager;
import com.talnolin.cloundlink.core.video.manager.VideoManager;
import com.talnolin.cloundlink.meeting.mvp.view.ConfViewCallback;
import com.talnolin.cloundlink.modulev2.common.constant.Constant;
import com.talnolin.cloundlink.modulev2.session.CallSessionManager;
import com.talnolin.cloundlink.modulev2.session.ConferenceManager;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.modulev2.widget.CustomAlertDialog;
import com.talnolin.cloundlink.receiver.BroadcastManager;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.ThreadUtils;

public class SponsorMeetingPresenter extends BaseConfPresenter implements SensorEventListener {
    private final int maxMembers = 32;

    /**
     * 释放主席，二次确认框
     */
    private CustomAlertDialog chairmanDialog;
    /**
     * Holds the last value passed to setOpenVideo; switchCamera copies it into
     * MeetingState.cameraOn before deciding whether to switch.
     */
    private boolean openVideo;


    /**
     * Holds the same object as the constructor's view, kept with its ConfViewCallback type for the
     * mic, audio-state and toast calls.
     */
    private ConfViewCallback view2;

    /**
     * 传感器管理器
     */
    private SensorManager sensorManager;
    /**
     * Acquired while the proximity sensor reads 0. unregisterBroadcasts releases and clears it,
     * after which onSensorChanged returns early.
     */
    private PowerManager.WakeLock wakeLock;
    private Sensor proximitySensor;

    public SponsorMeetingPresenter(ConfViewCallback view, Context context) {
        super(view, context);
        this.view2 = view;
    }

    /**
     * 设置自己静音
     *
     * @param isMuted true禁言 false取消禁言
     */
    public void toggleMeetingAudio(boolean isMuted) {
        if (isMuted) {
            view2.closeMic();  //关闭麦克风
        } else {
            view2.openMic();  //打开麦克风
        }
    }

    /**
     * Reports false when there is no view callback instead of failing.
     */
    public boolean isAudioOn() {
        if (view2 != null) {
            return view2.isAudioOn();
        } else {
            return false;
        }
    }

    /**
     * 获取本地视频显示视图
     */
    public SurfaceView getLocalSurfaceView() {
        return VideoManager.getInstance().getLocalView();
    }


    public void handUp(boolean isHandUp) {
        Member currentMember = ConferenceManager.getInstance().getCurrentMember();
        // With no current member there is nothing to flag, so the method returns without a toast.
        if (currentMember == null) {
            return;
        }
        int result = ConferenceManager.getInstance().handup(isHandUp, currentMember);
        AppLogger.logParams("SponsorMeetingPresenter", "handUpSelf()", "isHandUp is " + isHandUp + "; result is " + result);
        // When raising, 0 shows the success toast, 67109018 shows nothing, 67109039 shows the
        // not-chairman toast, and any other code the generic failure. Lowering has only success, a
        // silent 67109018 and a generic failure.
        if (isHandUp) {
            switch (result) {
                case 0:
                    view.showToast(R.string.cloudLink_meeting_handupSuccess);
                    break;
                case 67109018:
                    break;
                case 67109039:
                    view.showToast(R.string.cloudLink_meeting_notChainmanHandupFail);
                    break;
                default:
                    view.showToast(R.string.cloudLink_meeting_handupFail);
                    break;
            }
        } else {
            switch (result) {
                case 0:
                    view.showToast(R.string.cloudLink_meeting_handDownSuccess);
                    break;
                case 67109018:
                    break;
                default:
                    view.showToast(R.string.cloudLink_meeting_cancelHandupFail);
                    break;
            }
        }
    }

    public void deleteLocalVideo() {
        // Looks up the SDK call for CallSessionManager's current id; when no such call exists,
        // nothing happens.
        int currentCallId = CallSessionManager.getInstance().getCurrentCallId();
        TsdkCall tsdkCall = TsdkManager.getInstance().getCallManager().getCallByCallId(currentCallId);
        if (tsdkCall != null) {
            tsdkCall.delVideo();
        }
    }


    public void resetCallState() {
        MeetingState.getInstance().isLocked();
    }


    public void registerSensor() {
        // Does nothing until sensorManager is set. The listener is this presenter, so readings
        // arrive in onSensorChanged.
        if (sensorManager != null) {
            sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void requestReleaseChairman() {
        showReleaseChairmanDialog();
    }


    /**
     * 显示释放主席二次确认框
     */
    private void showReleaseChairmanDialog() {
        if (chairmanDialog == null) {
            chairmanDialog = new CustomAlertDialog(context);
        }
        // A request made while the dialog is already showing does nothing, so repeated taps cannot
        // stack dialogs. Otherwise the text and both button callbacks are set again before each
        // show.
        if (!chairmanDialog.isShowing()) {
            chairmanDialog.setMessage(context.getString(R.string.cloudLink_meeting_releaseChairmanTip), null);
            chairmanDialog.setYesButton(context.getString(R.string.cloudLink_sure), null, () -> onReleaseChairmanConfirmed());
            chairmanDialog.setNoButton(context.getString(R.string.cloudLink_cancel), null, () -> onReleaseChairmanCancelled());
            chairmanDialog.show();
        }
    }

    private void onReleaseChairmanConfirmed() {
        AppLogger.logTagged("SponsorMeetingPresenter", "releaseChairmanDialog Yes");
        // The release runs before the dismiss, so the dialog stays visible until
        // ConferenceManager.releaseChairman returns.
        releaseChairman();
        chairmanDialog.dismiss();
    }

    private void onReleaseChairmanCancelled() {
        AppLogger.logTagged("SponsorMeetingPresenter", "releaseChairmanDialog No");
        chairmanDialog.dismiss();
    }


    /**
     * 释放主席
     */
    private void releaseChairman() {
        int result = ConferenceManager.getInstance().releaseChairman();
        // Every non-zero result falls to default and is dropped without feedback.
        switch (result) {
            case 0:
                MeetingState.getInstance().setChairman(false);
                view.showMessage(context.getString(R.string.cloudLink_meeting_releaseChairmanSuccess));
                // The saved chair value is replaced with Constant.lastLogTag rather than a
                // password.
                EncryptedSPTool.putString("meeting_chairman", Constant.lastLogTag);
                // The watch-member broadcast is sent only when unmuting is allowed and the chair's
                // watch flag is set. It goes out with no extras, and then the flag and the watched
                // member are cleared.
                if (MeetingState.getInstance().isAllowUnmute()) {
                    //主席开启了视频查看模式
                    if (MeetingState.getInstance().isChairmanFlag()) {
                        BroadcastManager.getInstance().sendBroadcast("sponsor_meeting_watch_member", null);
                        MeetingState.getInstance().setChairmanFlag(false);
                        MeetingState.getInstance().setCurrentMember(null);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void requestChairman(String password) {
        AppLogger.logTagged("SponsorMeetingPresenter", "requestChairman");
        int result = ConferenceManager.getInstance().requestChairman(password);
        // 67109022 clears the chair flag and shows a toast, 0 stores the password under
        // "meeting_chairman", and any other code passes silently.
        if (result == 67109022) {
            MeetingState.getInstance().setChairman(false);
            view2.showToast(R.string.cloudLink_meeting_requestChairmanFailed);
        } else if (result == 0) {
            EncryptedSPTool.putString("meeting_chairman", password);
        }
    }

    public int startScreenShare() {
        AppLogger.logTagged("SponsorMeetingPresenter", "sendAuxData: screen share");
        // The call is found through ConferenceManager's call id, not CallSessionManager's.
        int callId = ConferenceManager.getInstance().getCallId2();
        TsdkCall tsdkCall = TsdkManager.getInstance().getCallManager().getCallByCallId(callId);
        if (tsdkCall == null) {
            view2.showToast(R.string.cloudLink_meeting_shareFailed);
            AppLogger.logParams("SponsorMeetingPresenter", "sendAuxData", "send aux data failed. tsdkCall = null");
            // -1 signals that there is no call. Otherwise the SDK's own result is returned, with a
            // toast for any non-zero value.
            return -1;
        }
        int result = tsdkCall.startAuxData();
        if (result != 0) {
            AppLogger.logParams("SponsorMeetingPresenter", "sendAuxData", "send aux data exception result = " + result);
            view2.showToast(R.string.cloudLink_share_state_exception);
        }
        return result;
    }

    public void setCaption(boolean isCaptionOn) {
        // isCaptionOn is the current state and the opposite is sent, so true turns subtitles off
        // and shows the disabled toast on success.
        int result = ConferenceManager.getInstance().setConfSubtitle(!isCaptionOn);
        if (result == 0) {
            view.showToast(isCaptionOn ? R.string.cloudLink_meeting_caption_disabled : R.string.cloudLink_meeting_caption_enabled);
        } else {
            view.showToast(isCaptionOn ? R.string.cloudLink_meeting_disabled_caption_failed : R.string.cloudLink_meeting_caption_enable_failed);
        }
    }


    /**
     * cameraOn is the current state: true closes the camera and false opens cameraIndex. The
     * stored index is collapsed to 0 or 1, so index 2 is stored as 1. Status code 22 then carries
     * the old cameraOn value. Only NullPointerException is caught, and it skips the status report;
     * other exceptions propagate.
     */
    public void setCameraState(boolean cameraOn, int callId, int cameraIndex) {
        AppLogger.logParams("SponsorMeetingPresenter", "closeOrOpenCamera1", cameraOn, AppLogger.getCallerLocator().getCallerInfo());
        try {
            if (cameraOn) {
                CallSessionManager.getInstance().closeCamera(callId);

            } else {
                CallSessionManager.getInstance().openCamera(callId, cameraIndex);
                VideoManager.getInstance().setCameraIndex(callId, cameraIndex == 0 ? 0 : 1);
            }
            view.onCallStatusChanged(22, cameraOn, "");
        } catch (NullPointerException e) {
            AppLogger.logTagged("SponsorMeetingPresenter", "closeCallOrOpenLocalVideo: " + e.getMessage());
        }
    }

    /**
     * cameraOn is the current state: true closes the camera, as in setCameraState. Returns false
     * only when there is no call (callId 0). It returns true even if an exception was caught. Here
     * cameraIndex is stored as given, not mapped to 0/1.
     */
    public boolean toggleCamera(boolean cameraOn, int cameraIndex) {
        AppLogger.logParams("SponsorMeetingPresenter", "closeOrOpenCamera2", cameraOn, AppLogger.getCallerLocator().getCallerInfo());

        // 获取当前通话的 callId，如果没有活动通话，则直接返回 false
        int callId = ConferenceManager.getInstance().getCallId2();
        if (callId == 0) {
            return false;
        }

        try {
            if (cameraOn) {
                CallSessionManager.getInstance().closeCamera(callId);

            } else{
                CallSessionManager.getInstance().openCamera( callId,cameraIndex);
                VideoManager.getInstance().setCameraIndex(callId, cameraIndex);
            }
            // As in setCameraState, code 22 carries the cameraOn value that was passed in.
            view.onCallStatusChanged(22, cameraOn, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;

    }

    public void showLocalVideoDelayed(ViewGroup view) {
        // The local view is attached after a 100 ms delay on the UI thread, and the container
        // passed in is held until then.
        ThreadUtils.runUiDelayed(() -> showLocalVideo(view), 100L);
    }

    private void showLocalVideo(ViewGroup view) {
        SurfaceView r_view = getLocalSurfaceView();
        attachLocalView(view, r_view);
    }

    /**
     * 将本地视频视图放入指定容器，必要时从原容器中移除
     */
    private void attachLocalView(ViewGroup group, SurfaceView surfaceView) {
        // Both the container and the SurfaceView must exist; otherwise only a log line is written.
        if (surfaceView != null && group != null) {
            ViewGroup parent = (ViewGroup) surfaceView.getParent();
            // The view is hidden while it is moved and shown again below.
            surfaceView.setVisibility(View.GONE);
            // A view with no parent goes straight into the emptied container.
            if (parent == null) {
                group.removeAllViews();
                group.addView(surfaceView);
            } else if (group != parent) {
                group.removeAllViews();
                parent.removeAllViews();
                group.addView(surfaceView);
            }
            group.setVisibility(View.VISIBLE);
            surfaceView.setVisibility(View.VISIBLE);
            AppLogger.logParams("SponsorMeetingPresenter", "LocalHideView", "localHideView  add localHideView");
            return;
        }
        AppLogger.logParams("SponsorMeetingPresenter", "LocalHideView", "addSurfaceView view == null");
    }

    public void setOpenVideo(boolean isOpenVideo) {
        this.openVideo = isOpenVideo;
        AppLogger.logParams("SponsorMeetingPresenter", "setOpenVideo  isOpenVideo : ", isOpenVideo);
    }

    public void setAudioRouting(boolean isChecked) {
        view.updateAudioRoute(isChecked);
    }

    public void switchCamera() {
        int callId = ConferenceManager.getInstance().getCallId2();
        int callId2 = CallSessionManager.getInstance().getCurrentCallId();
        // openVideo overwrites the shared MeetingState.cameraOn flag, so the last setOpenVideo
        // call decides whether switching is allowed.
        if (openVideo != MeetingState.getInstance().cameraOn) {
            MeetingState.getInstance().cameraOn = openVideo;
        }
        if (!MeetingState.getInstance().cameraOn) {
            AppLogger.logTagged("SponsorMeetingPresenter", "Don't switch when the camera is off");
            return;
        }


        // ConferenceManager's call id is used first and CallSessionManager's is the fallback. When
        // both are 0, nothing changes, including frontCamera.
        if (callId == 0) {
            if (callId2 != 0) {
                // frontCamera is flipped before the switch and selects index 0 when true and 1
                // when false. For example, true becomes false and index 1 is requested.
                MeetingState.getInstance().frontCamera = !MeetingState.getInstance().frontCamera;
                CallSessionManager.getInstance().switchCamera(callId2, ((MeetingState.getInstance().frontCamera) ? 0 : 1));
            }
        } else {
            MeetingState.getInstance().frontCamera = !MeetingState.getInstance().frontCamera;
            CallSessionManager.getInstance().switchCamera(callId, ((MeetingState.getInstance().frontCamera) ? 0 : 1));

        }

    }

    public void onDeviceStateNotify(TsdkOnEvtDeviceStateNotify.Param obj) {
        AppLogger.logTagged("SponsorMeetingPresenter", "Switching SC State obj = " + obj);
        TsdkDeviceState deviceState = obj.getDeviceState();
        // Camera state 1 opens the camera at the device's index, stores that index as 0 or 1 and
        // reports code 22 as on. Any other value closes the camera without a status report.
        if (deviceState.getCameraState() == 1) {
            AppLogger.logParams("SponsorMeetingPresenter", "Switching SC State", "open camera");
            CallSessionManager.getInstance().openCamera(obj.getCallId(), deviceState.getCameraIndex());
            VideoManager.getInstance().setCameraIndex(obj.getCallId(), deviceState.getCameraIndex() == 0 ? 0 : 1);
            view.onCallStatusChanged(22, true, "");
        } else {
            AppLogger.logParams("SponsorMeetingPresenter", "Switching SC State", "close camera");
            CallSessionManager.getInstance().closeCamera(obj.getCallId());
        }
        // Only mic state 1 acts here: the mic is muted and code 13 is reported. Other values leave
        // the mic as it is.
        if (deviceState.getMicState() == 1) {
            CallSessionManager.getInstance().muteMic(obj.getCallId(), true);
            view.onCallStatusChanged(13, true, "");
        }
        // The headset flag takes AudioRouteManager2's loudspeaker value, the speaker flag is true
        // only for speaker state 1, and the Bluetooth flag takes the pending route update.
        new AudioRouteManager.Builder()
                .setHeadsetOn(AudioRouteManager2.Companion.getInstance().getLoudspeakerOn())
                .setSpeakerOn(deviceState.getSpeakerState() == 1)
                .setBluetoothOn(AudioRouteManager2.Companion.getInstance().getRouteUpdatePending())
                .build();

    }

    @Override
    public void unregisterBroadcasts() {
        // Removing the listener and releasing the lock come before the base call, and clearing
        // wakeLock makes later sensor events return at once.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
        super.unregisterBroadcasts();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        AppLogger.logTagged("SponsorMeetingPresenter", "onAccuracyChanged");
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        if (wakeLock == null) {
            AppLogger.logParams("SponsorMeetingPresenter", "onSensorChanged", "wakeLock is null");
            return;
        }

        if (event.values == null) {
            return;
        }

        // Only proximity readings are handled; other sensor types change nothing.
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // A reading of 0 acquires the lock unless it is already held, so repeated 0 readings
            // add no further acquisitions.
            if (event.values[0] == 0) {
                if (wakeLock.isHeld()) {
                    return;
                }
                wakeLock.acquire();
            } else {
                if (wakeLock.isHeld()) {
                    return;
                }
                wakeLock.setReferenceCounted(false);
                wakeLock.release();
            }
        }
    }

}
