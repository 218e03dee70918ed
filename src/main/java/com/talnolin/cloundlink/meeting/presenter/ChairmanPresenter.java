/*
 * Runs the meeting-chair actions and the local participant's actions: requesting and releasing the
 * chair, toggling subtitles, raising or lowering the hand, and applying device-state events to the
 * microphone and audio route. Each action calls a ConferenceManager or CallSessionManager
 * singleton and reads the integer result, where 0 means success. It then maps that result to a
 * toast or message on the ConfView. After a successful chair request, the password is kept in
 * EncryptedSPTool under "meeting_chairman", and a successful release overwrites it.
 */
package com.talnolin.cloundlink.meeting.presenter;

import android.app.Activity;

import com.huawei.ecterminalsdk.base.TsdkDeviceState;
import com.huawei.ecterminalsdk.base.TsdkOnEvtDeviceStateNotify;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.bean.meeting.Member;
import com.talnolin.cloundlink.manager.AudioRouteManager2;
import com.talnolin.cloundlink.manager.AudioRouteManager;
import com.talnolin.cloundlink.meeting.conf.view.ConfView;
import com.talnolin.cloundlink.modulev2.session.CallSessionManager;
import com.talnolin.cloundlink.modulev2.session.ConferenceManager;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.cloundlink.utils.AppLogger;

public class ChairmanPresenter  extends BaseConfPresenter {

    private static final String TAG = "j";

    public ChairmanPresenter(ConfView view, Activity context) {
        super(view,context);
        this.view = view;
    }

    /**
     * Only two result codes are handled. 67109022 clears the chair flag in MeetingState and shows
     * the failure toast, and 0 saves the password. Any other code gives no feedback.
     */
    public void requestChairman(String password) {
        int result = ConferenceManager.getInstance().requestChairman(password);
        if(result == 67109022){
            MeetingState.getInstance().setChairman(false);
            view.showToast(R.string.cloudLink_meeting_requestChairmanFailed);
        }else if(result == 0){
            EncryptedSPTool.putString("meeting_chairman",password);
        }
    }

    /**
     * isCaptionOn is the current state, so the SDK is asked for the opposite. For example, false
     * sends true and shows the enabled or enable-failed toast.
     */
    public void setCaption(boolean isCaptionOn) {
        int result = ConferenceManager.getInstance().setConfSubtitle(!isCaptionOn);
        if (result == 0) {
            view.showToast(isCaptionOn ? R.string.cloudLink_meeting_caption_disabled : R.string.cloudLink_meeting_caption_enabled);
        } else {
            view.showToast(isCaptionOn ? R.string.cloudLink_meeting_disabled_caption_failed : R.string.cloudLink_meeting_caption_enable_failed);
        }
    }

    public void unmuteAudio() {
        view.updateAudioRoute(true);
    }

    /**
     * 处理设备状态通知（麦克风、扬声器）
     *
     * @param obj
     */
    public void onDeviceStateNotify(TsdkOnEvtDeviceStateNotify.Param obj) {
        AppLogger.logTagged(TAG, "Switching SC State obj = " + obj);
        TsdkDeviceState deviceState = obj.getDeviceState();

        // Mic state 1 mutes the call's microphone and any other value unmutes it, so each
        // notification sets the mute state outright.
        if (deviceState.getMicState() == 1) {
            CallSessionManager.getInstance().muteMic(obj.getCallId(), true);
        } else {
            CallSessionManager.getInstance().muteMic(obj.getCallId(), false);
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
        super.unregisterBroadcasts();
    }

    /**
     * 举手
     *
     * @param isHandUp 是否举手
     */
    public void raiseHand(boolean isHandUp) {
        Member currentMember = ConferenceManager.getInstance().getCurrentMember();
        // With no current member there is nothing to flag, so the method returns without a toast.
        if (currentMember == null) {
            return;
        }
        int result = ConferenceManager.getInstance().handup(isHandUp, currentMember);
        AppLogger.logParams(TAG, "handUpSelf()", "isHandUp is " + isHandUp + "; result is " + result);
        if (isHandUp) {
            // When raising, 67109039 gets its own not-chairman toast, 67109018 shows nothing, and
            // any other non-zero code shows the generic failure.
            switch (result) {
                case 0:
                    view.showToast(R.string.cloudLink_meeting_handupSuccess);
                    break;
                case 67109039:
                    view.showToast(R.string.cloudLink_meeting_notChainmanHandupFail);
                    break;
                case 67109018:
                    break;
                default:
                    view.showToast(R.string.cloudLink_meeting_handupFail);
                    break;
            }
        } else {
            // When lowering, 67109018 is also silent, but there is no separate 67109039 toast.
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


    public void releaseChairman() {
        // Only success gives feedback; any failure leaves the stored password as it was and shows
        // nothing.
        int result = ConferenceManager.getInstance().releaseChairman();
        if (result == 0) {
            view.showMessage(context.getString(R.string.cloudLink_meeting_releaseChairmanSuccess));
            EncryptedSPTool.putString("meeting_chairman", "");
        }
    }
}
