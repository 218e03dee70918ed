/*
 * Turns app-wide broadcast actions into ControlView updates, and starts anonymous conference joins
 * through the terminal SDK. The constructor registers one listener for a fixed action list, and
 * detach removes it with the same list. Each broadcast is re-posted onto the Handler's thread
 * before handleEvent runs. handleEvent reads MeetingState's recording and broadcasting flags to
 * decide whether to show placeholders or errors, or to end a call with no stream. handleEvent does
 * nothing while no view is attached.
 */
package com.talnolin.cloundlink.modulev2.mvp.presenter;

import android.os.Handler;

import com.huawei.ecterminalsdk.base.TsdkConfAnonymousAuthType;
import com.huawei.ecterminalsdk.base.TsdkConfAnonymousJoinParam;
import com.huawei.ecterminalsdk.models.TsdkManager;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.mvp.view.ControlView;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.receiver.BroadcastListener;
import com.talnolin.cloundlink.receiver.BroadcastManager;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.Constant;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.cloundlink.utils.NetworkUtils2;
import com.talnolin.common.utils.ToastUtils;

public class ConferencePresenter extends BasePresenter<ControlView> {
    private static final String TAG = "w4";
    /**
     * The same array is used to register and unregister. An action missing here never reaches
     * handleEvent. start_before_service and stop_before_service are registered but fall to the
     * default case and are ignored.
     */
    private String[] receiverActions = {"com.talnolin.cloundlink.loguploading", "com.talnolin.cloundlink.networkstate", "com.talnolin.cloundlink.start_before_service", "com.talnolin.cloundlink.backtodesk", "com.talnolin.cloundlink.backtoapp", "com.talnolin.cloundlink.nostreamduration", "com.talnolin.cloundlink.stop_before_service", "com.talnolin.cloundlink.call.end", "com.talnolin.cloundlink.login.logout", "com.talnolin.cloundlink.noduration"};
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the presenter, so
     * construction must happen on a thread with a Looper (normally the main thread).
     */
    private Handler handler = new Handler();
    /**
     * Kept as a field so detach can unregister the same listener instance that the constructor
     * registered.
     */
    private BroadcastListener listener = (action, data) -> {
        postEvent(action, data);
    };

    public ConferencePresenter() {
        BroadcastManager.getInstance().registerListener(this.listener, this.receiverActions);
    }

    private void dispatchEvent(String action, Object data) {
        handleEvent(action, data);
    }

    private void postEvent(String action, Object data) {
        // Posting defers handling until the current callback returns, and runs it on the handler's
        // thread whatever thread the broadcast came from.
        handler.post(() -> dispatchEvent(action, data));
    }

    @Override
    public void detach() {
        // Events already queued on the handler can still run after this point; the null-view check
        // in handleEvent is what makes them harmless.
        BroadcastManager.getInstance().unregisterListener(this.listener, this.receiverActions);
        super.detach();
    }

    /**
     * Each check counts only when its flag is enabled, and a failure in either hides the controls.
     * Nothing here shows them again; the noduration action does that.
     */
    public void checkRequirements() {
        if (NetworkUtils2.isPrimaryCheckEnabled() && !NetworkUtils2.isPrimaryConditionMet(getContext())) {
            getView2().hideControls();
        }
        if (NetworkUtils2.isSecondaryCheckEnabled() && !NetworkUtils2.isSecondaryConditionMet(getContext())) {
            getView2().hideControls();
        }
    }

    /**
     * Most cases return directly. Only call.end and login.logout break out of the switch, so they
     * alone reach showData(data) at the end.
     */
    public void handleEvent(String action, Object data) {
        if (getView2() != null) {
            MeetingState meetingState = MeetingState.getInstance();
            switch (action) {
                case "com.talnolin.cloundlink.networkstate": {
                    // The networkstate and loguploading payloads must be Booleans; unboxing a null
                    // payload throws NullPointerException.
                    boolean booleanValue = (Boolean) data;
                    getView2().setMicState(booleanValue);
                    return;
                }
                case "com.talnolin.cloundlink.backtoapp":
                    if (!meetingState.isRecording() && !meetingState.isBroadcasting()) {
                        getView2().showPlaceholder();
                    }
                    return;
                case "com.talnolin.cloundlink.call.end":
                    break;
                case "com.talnolin.cloundlink.loguploading": {
                    boolean booleanValue = (Boolean) data;
                    EncryptedSPTool.putBoolean("feedback_update_3", false);
                    getView2().setCameraState(booleanValue);
                    return;
                }
                case "com.talnolin.cloundlink.nostreamduration": {
                    int intValue = (Integer) data;
                    AppLogger.logParams(TAG, "onReceive()", "no stream duration: " + intValue);
                    // Example: 10 or 20 shows the toast, 15 shows nothing, and 0 also passes the
                    // modulo test. At 30 or more, nothing happens unless recording or broadcasting
                    // is active.
                    if (intValue >= 30) {
                        if (!meetingState.isBroadcasting() && !meetingState.isRecording()) {
                            return;
                        }
                        // The flag is stored before endCall, so it is already set when the call
                        // ends.
                        EncryptedSPTool.putBoolean(Constant.isNoSteamDuration, true);
                        if (meetingState.getCall() != null) {
                            meetingState.getCall().endCall();
                            AppLogger.logParams(TAG, "onReceive()", "no stream duration run : endCall()");
                        }
                        return;
                    }
                    if (intValue % 10 == 0) {
                        ToastUtils.show(getContext().getString(R.string.cloudLink_no_stream_duration_time));
                    }
                    return;
                }
                case "com.talnolin.cloundlink.backtodesk":
                    if (!meetingState.isRecording() && !meetingState.isBroadcasting()) {
                        getView2().showError();
                    }
                    return;
                case "com.talnolin.cloundlink.noduration":
                    getView2().showControls();
                    return;
                case "com.talnolin.cloundlink.login.logout":
                    // The status is shown only outside a no-login join and with a non-null
                    // payload; showData still runs either way.
                    if (!EncryptedSPTool.getBooleanOrDefault("join_meeting_nologin", false) && data != null) {
                        getView2().showStatus(data);
                    }
                    // logout is also passed on to showData below
                    break;
                default:
                    return;
            }
            getView2().showData(data);
        }
    }

    /**
     * The layout is shown before anything is attempted. Authentication uses the random value, with
     * SMC version 1. A missing TsdkManager and a non-zero join result both lead to the same retry
     * view and toast. A zero result is only logged.
     */
    public void joinAnonymousConference(String serverAddr, String random) {
        getView2().showLayout();
        TsdkConfAnonymousJoinParam anonymousConfParam = new TsdkConfAnonymousJoinParam();
        anonymousConfParam.setServerAddr(serverAddr);
        anonymousConfParam.setAuthType(TsdkConfAnonymousAuthType.TSDK_E_CONF_ANONYMOUS_AUTH_RANDOM);
        anonymousConfParam.setRandom(random);
        anonymousConfParam.setSmcVersion(1);
        if (TsdkManager.getInstance() != null) {
            int joinConferenceByAnonymous = TsdkManager.getInstance().getConferenceManager().joinConferenceByAnonymous(anonymousConfParam);
            AppLogger.logParams(TAG, "joinConferenceByAnonymous()", "join anonymous conference result ->" + joinConferenceByAnonymous);
            if (joinConferenceByAnonymous != 0) {
                AppLogger.logParams(TAG, "joinConferenceByAnonymous()", "join anonymous conference fail, result ->" + joinConferenceByAnonymous);
                getView2().showRetry();
                ToastUtils.show(getContext().getString(R.string.cloudLink_meeting_joinMeetingFail));
            }
        } else {
            getView2().showRetry();
            ToastUtils.show(getContext().getString(R.string.cloudLink_meeting_joinMeetingFail));
        }
    }
}
