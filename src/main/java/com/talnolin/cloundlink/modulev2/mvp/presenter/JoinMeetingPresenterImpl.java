/*
 * Drives the join-meeting screen: it collects an access number and optional guest password into a
 * ConfBaseInfo, asks ConferenceManager to check, verify or join, and then reacts mostly through
 * broadcasts rather than return values. The constructor registers one listener for seven broadcast
 * actions and detach unregisters the same array. Each join starts a 40-second timer whose expiry
 * is itself sent as the join-overtime broadcast, and any received broadcast cancels that timer. A
 * touch listener on the input field opens a history dialog whose picks go back to the view through
 * showHistory.
 */
package com.talnolin.cloundlink.modulev2.mvp.presenter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.huawei.ecterminalsdk.base.TsdkConfJoinParam;
import com.huawei.ecterminalsdk.base.TsdkOnEvtChcekConfpwdExistedResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtVerifyConfPwdResult;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.bean.meeting.CallInfo;
import com.talnolin.cloundlink.bean.meeting.ConfBaseInfo;
import com.talnolin.cloundlink.bean.meeting.MeetingHistory;
import com.talnolin.cloundlink.livedata.ConfBaseInfoLiveData;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.mvp.view.HistoryView;
import com.talnolin.cloundlink.modulev2.session.ConferenceManager;
import com.talnolin.cloundlink.modulev2.session.LoginStateManager;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.receiver.BroadcastListener;
import com.talnolin.cloundlink.receiver.BroadcastManager;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.cloundlink.view.MeetingHistoryDialog;
import com.talnolin.common.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class JoinMeetingPresenterImpl extends BasePresenter<HistoryView>
{
    private static final String TAG = "com.talnolin.cloundlink.modulev2.mvp.i.b.u4";

    /**
     * Created on the first popup and reused afterwards; joinFromHistory and clearHistory both
     * dismiss it.
     */
    private MeetingHistoryDialog historyDialog;

    /**
     * Actions the listener is registered for; detach passes the same array when unregistering.
     */
    private String[] receiverActions;

    /**
     * Meeting being joined; setAccessNumber and setGuestPassword create it on demand, while
     * joinMeeting replaces it with a fresh instance.
     */
    private ConfBaseInfo confInfo;

    /**
     * Pending join timer from startJoinTimeout, null when none is running.
     */
    private Disposable timeoutSubscription;

    private BroadcastListener receiver;

    public JoinMeetingPresenterImpl()
    {
        this.receiverActions = new String[] { "com.huawei.join_meeting_overtime", "com.talnolin.cloundlink.conf.conf_call_failed", "com.talnolin.cloundlink.conf.confcallconnected", "com.talnolin.cloundlink.call.end", "com.talnolin.cloundlink.query_conf_pwd", "com.talnolin.cloundlink.verify_conf_pwd", "com.talnolin.cloundlink.networkstate" };
        // Handles join outcomes posted on the listed actions. Every broadcast first cancels the
        // join timer; with no view attached the event is only logged.
        this.receiver = new BroadcastListener() {
            @Override
            public void onBroadcastReceived(final String broadcastName, final Object receiverData) {
                AppLogger.logParams(JoinMeetingPresenterImpl.TAG, "onReceive()", "broadcastName is " + broadcastName);
                JoinMeetingPresenterImpl.this.cancelJoinTimeout();
                if (JoinMeetingPresenterImpl.this.getView2() == null) {
                    AppLogger.logParams(JoinMeetingPresenterImpl.TAG, "onReceive()", "getView2() is null");
                    return;
                }
                switch (broadcastName) {
                    // Sent by the expiry of startJoinTimeout, and ends loading with the generic
                    // join failure message.
                    case "com.huawei.join_meeting_overtime": {
                        JoinMeetingPresenterImpl.this.getView2().hideLoading();
                        JoinMeetingPresenterImpl.this.getView2().showMessage(R.string.cloudLink_meeting_joinMeetingFail);
                        break;
                    }
                    case "com.talnolin.cloundlink.conf.confcallconnected": {
                        JoinMeetingPresenterImpl.this.getView2().hideLoading();
                        JoinMeetingPresenterImpl.this.getView2().finish();
                        break;
                    }
                    case "com.talnolin.cloundlink.conf.conf_call_failed": {
                        JoinMeetingPresenterImpl.this.getView2().hideLoading();
                        boolean isNetworkErrs = false;
                        // The payload is an Integer reason code: 67108876 shows an authentication
                        // message, 50331678 a network message, the three codes flagged below only
                        // cancel the timer, and any other code or a null payload shows the generic
                        // join failure.
                        if (receiverData != null) {
                            final int errReason = (int)receiverData;
                            // These failure codes end without a message
                            if (errReason == 67109106 || errReason == 67109107 || errReason == 67109108) {
                                isNetworkErrs = true;
                            }
                            if (errReason == 67108876) {
                                JoinMeetingPresenterImpl.this.getView2().showMessage(R.string.cloudLink_login_auth_Fail);
                                break;
                            }
                            if (errReason == 50331678) {
                                JoinMeetingPresenterImpl.this.getView2().showMessage(R.string.cloudLink_contacts_networkError);
                                break;
                            }
                            if (!isNetworkErrs) {
                                JoinMeetingPresenterImpl.this.getView2().showMessage(R.string.cloudLink_meeting_joinMeetingFail);
                                break;
                            }
                            JoinMeetingPresenterImpl.this.cancelJoinTimeout();
                            break;
                        }
                        else {
                            JoinMeetingPresenterImpl.this.getView2().showMessage(R.string.cloudLink_meeting_joinMeetingFail);
                            break;
                        }
                    }
                    case "com.talnolin.cloundlink.query_conf_pwd": {
                        // Payloads of any other type are ignored.
                        if (receiverData instanceof TsdkOnEvtChcekConfpwdExistedResult.Param) {
                            final TsdkOnEvtChcekConfpwdExistedResult.Param confPwd = (TsdkOnEvtChcekConfpwdExistedResult.Param)receiverData;
                            JoinMeetingPresenterImpl.this.getView2().showPasswordExisted(confPwd);
                            break;
                        }
                        break;
                    }
                    case "com.talnolin.cloundlink.call.end": {
                        JoinMeetingPresenterImpl.this.getView2().hideLoading();
                        // A zero reason code only hides loading; any other code goes to
                        // handleCallEndReason, which also finishes the screen.
                        final CallInfo callInfo = (CallInfo)receiverData;
                        if (callInfo.getReasonCode() != 0) {
                            JoinMeetingPresenterImpl.this.handleCallEndReason(callInfo.getReasonCode());
                            break;
                        }
                        break;
                    }
                    case "com.talnolin.cloundlink.verify_conf_pwd": {
                        if (receiverData instanceof TsdkOnEvtVerifyConfPwdResult.Param) {
                            final TsdkOnEvtVerifyConfPwdResult.Param verifyresult = (TsdkOnEvtVerifyConfPwdResult.Param)receiverData;
                            JoinMeetingPresenterImpl.this.getView2().showPasswordVerified(verifyresult);
                            break;
                        }
                        break;
                    }
                    case "com.talnolin.cloundlink.networkstate": {
                        // Lets the view react to connectivity changes.
                        JoinMeetingPresenterImpl.this.getView2().onNetworkStateChanged();
                        break;
                    }
                }
            }
        };
        BroadcastManager.getInstance().registerReceiver(this.receiver, this.receiverActions);
        AppLogger.logTagged(JoinMeetingPresenterImpl.TAG, "init JoinMeetingPresenterImpl");
    }

    /**
     * Debounced with isNotFastClick. While a conference or call is active only a toast is shown;
     * otherwise the chosen entry and its access number go to the view. The dialog is dismissed in
     * every case.
     */
    private void joinFromHistory(final ArrayList<MeetingHistory> history, final int index)
    {
        if (CommonUtils2.isNotFastClick()) {
            if (MeetingState.getInstance().isInConference() || MeetingState.getInstance().isInCall()) {
                ToastUtils.showToast(this.getContext().getString(R.string.cloudLink_meeting_isMeeting));
            }
            else {
                this.getView2().showHistory(history.get(index), history.get(index).getAccountnumber());
            }
        }
        else {
            ToastUtils.showToast(this.getContext().getString(R.string.cloudLink_fast_click));
        }
        this.historyDialog.dismiss();
    }

    /**
     * Tells the view there is no history, then zeroes the clear icon's bounds and removes the
     * touch listener so the field stops opening the popup.
     */
    private void clearHistory(final Drawable clearDrawable, final View v)
    {
        this.getView2().showNoHistory();
        clearDrawable.setBounds(0, 0, 0, 0);
        v.setOnTouchListener(null);
        this.historyDialog.dismiss();
    }

    /**
     * Opens the popup only on a finger lift (MotionEvent.ACTION_UP is 1) inside the icon's
     * intrinsic width left of the right padding; with width 600, padding 20 and a 48-pixel icon
     * the zone is x above 532. Returning false lets the field's own touch handling still run.
     */
    private boolean onClearIconTouch(final EditText editText, final ArrayList<MeetingHistory> history, final View v, final MotionEvent event)
    {
        // Right compound drawable of the input field
        final Drawable clearDrawable = editText.getCompoundDrawables()[2];
        if (clearDrawable == null) {
            return false;
        }
        if (event.getAction() != 1) {
            return false;
        }
        if (event.getX() > v.getWidth() - v.getPaddingRight() - clearDrawable.getIntrinsicWidth()) {
            this.showHistoryPopup(history, v, clearDrawable);
        }
        return false;
    }

    /**
     * Shared by queryConfPassword and joinConf3 for the immediate return code. A disconnected
     * network or code 50331678 cancels the timer, toasts a network error and hides loading;
     * another non-zero code cancels the timer and hides loading without a message; zero leaves
     * both running until a broadcast arrives.
     */
    private void handleJoinResult(final int result)
    {
        if (!MeetingState.getInstance().isNetworkDisconnected() && result != 50331678) {
            if (result != 0) {
                this.cancelJoinTimeout();
                this.getView2().hideLoading();
            }
        }
        else {
            this.cancelJoinTimeout();
            AppLogger.logParams(JoinMeetingPresenterImpl.TAG, "joinConf()", "network join meeting fail");
            ToastUtils.showToast(this.getContext().getString(R.string.cloudLink_contacts_networkError));
            this.getView2().hideLoading();
        }
    }

    /**
     * Title, list and clear button are rebound on every call so the callbacks use the current
     * history and field; show is skipped if the dialog is already visible.
     */
    private void showHistoryPopup(final ArrayList<MeetingHistory> history, final View v, final Drawable clearDrawable)
    {
        if (this.historyDialog == null) {
            this.historyDialog = new MeetingHistoryDialog(this.getContext());
        }
        this.historyDialog.setHistoryTitle(this.getContext().getString(R.string.cloudLink_meeting_joinMeeting_historytitle));
        this.historyDialog.setHistoryList(history, position -> this.joinFromHistory(history, position));
        this.historyDialog.setClearButton(this.getContext().getString(R.string.cloudLink_meeting_joinMeeting_clearhistory), () -> this.clearHistory(clearDrawable, v));
        if (!this.historyDialog.isShowing()) {
            this.historyDialog.show();
        }
    }

    @SuppressLint({ "ClickableViewAccessibility" })
    public void bindHistoryTouch(final EditText editText, final ArrayList<MeetingHistory> history)
    {
        // Replaces any touch listener the field already had.
        editText.setOnTouchListener((v, event) -> this.onClearIconTouch(editText, history, v, event));
    }

    /**
     * Stores the access number and shows loading before asking whether the meeting needs a
     * password; the answer arrives as the query broadcast handled in the receiver.
     */
    public void queryConfPassword(final String accessNumber)
    {
        this.setAccessNumber(accessNumber);
        this.getView2().showLoading(this.getContext().getString(R.string.cloudLink_meeting_joinJonfIng));
        final int result = ConferenceManager.getInstance().queryConfPassword(accessNumber);
        AppLogger.logResult(JoinMeetingPresenterImpl.TAG, "queryConfPw result = ", result);
        this.handleJoinResult(result);
    }

    /**
     * Creates confInfo on first use so the number and the password can be set in either order.
     */
    public void setAccessNumber(final String accessNumber)
    {
        if (this.confInfo == null) {
            this.confInfo = new ConfBaseInfo();
        }
        this.confInfo.setAccessNumber(accessNumber);
    }

    public void setGuestPassword(final String password)
    {
        if (this.confInfo == null) {
            this.confInfo = new ConfBaseInfo();
        }
        this.confInfo.setGuestPwd(password);
    }

    /**
     * Replaces any pending timer with one that, after 40 seconds on the main thread, sends the
     * join-overtime broadcast with payload -1, which the receiver reports as a join failure.
     */
    public void startJoinTimeout()
    {
        this.cancelJoinTimeout();
        this.timeoutSubscription = Observable.timer(40L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(tick -> BroadcastManager.getInstance().sendBroadcast("com.huawei.join_meeting_overtime", -1));
    }

    /**
     * Verifies the password against the access number stored earlier by setAccessNumber or
     * queryConfPassword. Only the immediate return code is handled here: 50331678 shows a network
     * error, other non-zero codes a password error, and zero waits for the verify broadcast.
     */
    public void authConfPassword(final String password)
    {
        this.setGuestPassword(password);
        final TsdkConfJoinParam tsdkConfJoinMeetingParam = new TsdkConfJoinParam();
        tsdkConfJoinMeetingParam.setAccessNumber(this.confInfo.getAccessNumber());
        tsdkConfJoinMeetingParam.setConfPassword(this.confInfo.getGuestPwd());
        final int result = ConferenceManager.getInstance().verifyConfPassword(tsdkConfJoinMeetingParam);
        AppLogger.logResult(JoinMeetingPresenterImpl.TAG, "authConfPw result = ", result);
        if (result == 50331678) {
            this.getView2().showMessage(this.getContext().getString(R.string.cloudLink_contacts_networkError));
        }
        else if (result != 0) {
            this.getView2().showMessage(this.getContext().getString(R.string.cloudLink_meeting_pswError));
        }
    }

    @Override
    public void detach()
    {
        // Releases the timer and the broadcast listener, using the same action array as
        // registration, before the base detach.
        this.cancelJoinTimeout();
        BroadcastManager.getInstance().unregisterReceiver(this.receiver, this.receiverActions);
        super.detach();
    }

    public void cancelJoinTimeout()
    {
        if (this.timeoutSubscription != null && !this.timeoutSubscription.isDisposed()) {
            this.timeoutSubscription.dispose();
            this.timeoutSubscription = null;
        }
    }

    /**
     * Maps a call-end reason to a message and finishes the view afterwards in every case. Some
     * codes show a message only under a condition: the call-failed text when MeetingState allows
     * it, and the no-login text when the join_meeting_nologin preference is set. Unknown codes
     * show the generic call-end text unless the network is down.
     */
    public void handleCallEndReason(final int reason)
    {
        switch (reason) {
            case 50331678:
            case 50331801: {
                this.getView2().showMessage(R.string.cloudLink_meeting_endCall);
                break;
            }
            case 50331648:
            case 50331750: {
                this.getView2().showMessage(R.string.cloudLink_meeting_confNotExit);
                break;
            }
            case 50331770: {
                if (MeetingState.getInstance().shouldShowCallFailed()) {
                    this.getView2().showMessage(R.string.cloudLink_call_failed);
                    break;
                }
                break;
            }
            case 50331754: {
                if (EncryptedSPTool.getBoolean("join_meeting_nologin")) {
                    this.getView2().showMessage(R.string.cloudLink_joinconf_err_749);
                    break;
                }
                break;
            }
            case 50331776: {
                if (EncryptedSPTool.getBoolean("join_meeting_nologin")) {
                    this.getView2().showMessage(R.string.cloudLink_joinconf_err_749);
                    break;
                }
                this.getView2().showMessage(R.string.cloudLink_joinconf_error);
                break;
            }
            case 50331781: {
                this.getView2().showMessage(R.string.cloudLink_meeting_callHangUp);
                break;
            }
            case 50331769: {
                this.getView2().showMessage(R.string.cloudLink_meeting_callEnd);
                break;
            }
            case 50331817: {
                // With TLS retry enabled the first end with this code only clears the flag, so the
                // next end with the same code shows the TLS error.
                if (!ConferenceManager.getInstance().isTlsRetryEnabled()) {
                    this.getView2().showMessage(R.string.cloudLink_meeting_call_tls_error);
                    break;
                }
                ConferenceManager.getInstance().setTlsRetryEnabled(false);
                break;
            }
            default: {
                if (!MeetingState.getInstance().isNetworkDisconnected()) {
                    this.getView2().showMessage(R.string.cloudLink_meeting_callEnd);
                }
                break;
            }
        }
        this.getView2().finish();
    }

    /**
     * Publishes confInfo through ConfBaseInfoLiveData and marks MeetingState as joining before the
     * SDK call. Requires confInfo to be set, as joinMeeting does.
     */
    public void joinConf3()
    {
        ConfBaseInfoLiveData.getInstance().setValue(this.confInfo);
        MeetingState.getInstance().setJoiningMeeting(true);
        final TsdkConfJoinParam tsdkConfJoinMeetingParam = new TsdkConfJoinParam();
        tsdkConfJoinMeetingParam.setAccessNumber(this.confInfo.getAccessNumber());
        tsdkConfJoinMeetingParam.setConfPassword(this.confInfo.getGuestPwd());
        final int resut = ConferenceManager.getInstance().joinConf(tsdkConfJoinMeetingParam, true, LoginStateManager.getInstance().getNumber());
        AppLogger.logParams(JoinMeetingPresenterImpl.TAG, "joinConf()", "meeting result\uff1a is " + resut);
        this.handleJoinResult(resut);
    }

    public void joinMeeting(final MeetingHistory itemMeeting, final EditText editText)
    {
        // A fresh ConfBaseInfo drops any password from an earlier attempt; a typed number is
        // trimmed and carries no password, while a history entry brings its saved password.
        this.confInfo = new ConfBaseInfo();
        if (itemMeeting == null) {
            this.confInfo.setAccessNumber(editText.getText().toString().trim());
        }
        else {
            this.confInfo.setGuestPwd(itemMeeting.getMeetingpassword());
            this.confInfo.setAccessNumber(itemMeeting.getAccountnumber());
        }
        // The timer starts before joining so handleJoinResult can cancel it on an immediate
        // failure.
        this.startJoinTimeout();
        this.joinConf3();
    }
}
