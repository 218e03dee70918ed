/*
 * Drives account login for a JoinView and reacts to login and conference result actions.
 * loginWithCheck is the entry point. It blocks while a no-login join is in progress and tries to
 * initialise the SDK when TsdkManager is absent. It then requires certificate verification before
 * doLogin validates input, configures transport, server and local address, and calls the SDK
 * login. Results come back through onEvent, which maps numeric result codes to string resources
 * shown in the view, toasts or dialogs. State shared across calls lives in EncryptedSPTool keys
 * and in LoginActivityV2.autoLoginFlag.
 */
package com.talnolin.cloundlink.modulev2.mvp.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.huawei.ecterminalsdk.base.TsdkAuthType;
import com.huawei.ecterminalsdk.base.TsdkLocalAddress;
import com.huawei.ecterminalsdk.base.TsdkLoginParam;
import com.huawei.ecterminalsdk.base.TsdkServerType;
import com.huawei.ecterminalsdk.models.TsdkCommonResult;
import com.huawei.ecterminalsdk.models.TsdkManager;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.bean.MeetingSettings;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.mvp.view.JoinView;
import com.talnolin.cloundlink.modulev2.ui.activity.LoginActivityV2;
import com.talnolin.cloundlink.modulev2.utils.AssetCopier;
import com.talnolin.cloundlink.modulev2.utils.BackgroundExecutor;
import com.talnolin.cloundlink.modulev2.utils.SdkSetup;
import com.talnolin.cloundlink.modulev2.widget.CustomAlertDialog;
import com.talnolin.cloundlink.service.SdkService;
import com.talnolin.cloundlink.utils.AddressUtils;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.DateUtils;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.common.utils.ToastUtils;

public class LoginPresenter extends BasePresenter<JoinView> {
    private static final String TAG = "com.talnolin.cloundlink.modulev2.mvp.i.b.v4";

    @SuppressLint("CheckResult")
    private void doLogin(String username, String password, String serverAddress, int serverPort) {

        // The address is stored before validation, so even an empty address is saved.
        EncryptedSPTool.putString("login_server_address", serverAddress);
        // A port of -1 counts as missing. Address and port are checked before credentials, so with
        // both missing only the address error is shown.
        if (TextUtils.isEmpty(serverAddress) || serverPort == -1) {
            getView2().showErrorCode(R.string.cloudLink_inputAddressInfoNull);
        } else if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            getView2().showErrorCode(R.string.cloudLink_login_inputPersonInfoNull);
        } else {
            SdkService.getInstance().configTransportModes(MeetingSettings.getInstance().getLoginServerSrtpMode(), MeetingSettings.getInstance().getBfcpTransportMode());
            String savedAddress = EncryptedSPTool.getString2(getContext(), "login_server_address");
            // The server is configured with the address read back from storage, not with the
            // serverAddress parameter.
            SdkService.getInstance().configServer("" + serverPort, savedAddress, 1);
            String sipUri = EncryptedSPTool.getStringValue("login_server_sip_url");
            if (TsdkManager.getInstance() != null) {
                // A null or non-IPv6 saved address selects the local IPv4 address; only an IPv6
                // saved address selects the local IPv6 address.
                if (savedAddress == null || !CommonUtils2.isIpv6(savedAddress)) {
                    String ipv4Address = AddressUtils.getLocalIpv4Address(false);
                    TsdkLocalAddress tsdkLocalAddress = new TsdkLocalAddress(ipv4Address);
                    AppLogger.logParams(TAG, "TsdkLocalAddress", getContext().getString(R.string.cloudLink_login_log_set_ip_4), AppLogger.maskSecret(tsdkLocalAddress.getIpAddress()));
                    TsdkManager.getInstance().setConfigParam(tsdkLocalAddress);
                } else {
                    String ipv6Address = AddressUtils.getLocalIpv6Address();
                    TsdkLocalAddress tsdkLocalAddress2 = new TsdkLocalAddress(ipv6Address);
                    AppLogger.logParams(TAG, "TsdkLocalAddress", getContext().getString(R.string.cloudLink_login_log_set_ip_6), AppLogger.maskSecret(tsdkLocalAddress2.getIpAddress()));
                    TsdkManager.getInstance().setConfigParam(tsdkLocalAddress2);
                }
            }
            // Fixed values: user id 1, normal auth, SMC server type and an empty ticket. Only the
            // name, password and stored SIP URI vary.
            TsdkLoginParam tsdkLoginParam = new TsdkLoginParam();
            tsdkLoginParam.setUserId(1);
            tsdkLoginParam.setAuthType(TsdkAuthType.TSDK_E_AUTH_NORMAL.getIndex());
            tsdkLoginParam.setUserName(username);
            tsdkLoginParam.setPassword(password);
            tsdkLoginParam.setSipUri(sipUri);
            tsdkLoginParam.setServerType(TsdkServerType.TSDK_E_SERVER_TYEP_SMC.getIndex());
            tsdkLoginParam.setUserTicket("");
            AppLogger.logTagged(TAG, "tsdkLoginParam:" + tsdkLoginParam.toString());
            // The asset copy is queued on the background executor and not awaited, so login
            // proceeds while it may still be running.
            BackgroundExecutor.INSTANCE.execute(AssetCopier::copyAssetsToSdCard);
            if (TsdkManager.getInstance() != null) {
                // A non-zero return shows the loading state; a zero return changes nothing in the
                // view here.
                if (TsdkManager.getInstance().getLoginManager().login(tsdkLoginParam) != 0) {
                    getView2().showLoading();
                }
            }
        }
    }

    /**
     * The payload must be an Integer. 33554444 selects the DNS message and every other code the
     * generic failure. The dialog has a single confirm button that dismisses it.
     */
    private void handleAuthFailed(Object data) {
        int num = (Integer) data;
        getView2().finishView();
        String message;
        if (num != 33554444) {
            message = getContext().getString(R.string.cloudLink_login_loginFail);
        } else {
            message = getContext().getString(R.string.cloudLink_dnsError);
        }
        if (!TextUtils.isEmpty(message)) {
            CustomAlertDialog customAlertDialog = new CustomAlertDialog(getContext());
            customAlertDialog.setHideNoButton(true);
            customAlertDialog.setYesButton(getContext().getString(R.string.cloudLink_sure), null, () -> customAlertDialog.dismiss());
            customAlertDialog.setMessage(message, null);
            customAlertDialog.show();
        }
    }

    /**
     * The payload is "code-detail". For example, "33554466-3" gives code 33554466 and detail "3",
     * producing loginFailIndex1 + "3" + loginFailIndex2, while "33554466-0" gives loginFailZero. A
     * payload without "-" throws ArrayIndexOutOfBoundsException, and a non-numeric code throws
     * NumberFormatException.
     */
    private void handleLoginFailed(Object data) {
        getView2().finishView();
        String errorInfo = (String) data;
        String message;
        int parseInt = Integer.parseInt(errorInfo.split("-")[0]);
        String detail = errorInfo.split("-")[1];
        switch (parseInt) {
            case 33554441:
            case 50331659:
            case 50331754:
                message = getContext().getString(R.string.cloudLink_login_loginTimeOut);
                break;
            case 33554444:
                message = getContext().getString(R.string.cloudLink_dnsError);
                break;
            case 33554448:
                message = getContext().getString(R.string.cloudLink_login_serviceError);
                break;
            case 33554449:
            case 33554467:
                message = getContext().getString(R.string.cloudLink_login_accountLocked);
                break;
            case 33554454:
                message = getContext().getString(R.string.cloudLink_login_searchServerFail);
                break;
            case 33554457:
                // A detail other than "0" leaves the message empty, and that empty text is still
                // passed to showName.
                if (detail.equals("0")) {
                    message = getContext().getString(R.string.cloudLink_login_accountLocked);
                } else {
                    message = "";
                }
                break;
            case 33554466:
                if (detail.equals("0")) {
                    message = getContext().getString(R.string.cloudLink_mine_loginFailZero);
                } else {
                    message = getContext().getString(R.string.cloudLink_mine_loginFailIndex1) + detail + getContext().getString(R.string.cloudLink_mine_loginFailIndex2);
                }
                break;
            case 33554482:
                message = getContext().getString(R.string.cloudLink_login_err_32);
                break;
            case 33554487:
                message = getContext().getString(R.string.cloudLink_login_error_2037);
                break;
            case 50331749:
                // The flag is cleared after one use, so a later failure with the same code shows
                // the password error instead.
                if (LoginActivityV2.autoLoginFlag) {
                    message = getContext().getString(R.string.cloudLink_login_changePwdSuccessToLogin);
                    LoginActivityV2.autoLoginFlag = false;
                } else {
                    message = getContext().getString(R.string.cloudLink_login_loginPassError);
                }
                break;
            case 50331762://重复登录
                message = getContext().getString(R.string.cloudLink_login_loginRepeat);
                break;
            default:
                message = getContext().getString(R.string.cloudLink_login_loginFail);
                break;
        }
        getView2().showName(message);
    }

    /**
     * The payload is a numeric String. When the tip applies, 0 shows the expiry toast and 255
     * shows nothing. Any other value, for example 7, shows pwd_data + "7" + pwd_data_2.
     */
    private void handleLoginSuccess(Object data) {
        getView2().showTip();
        int parseInt = Integer.parseInt((String) data);
        if (CommonUtils2.shouldShowPasswordTip()) {
            if (parseInt == 0) {
                ToastUtils.show(getContext().getString(R.string.cloudLink_login_pwd_expire));
            } else if (parseInt != 255) {
                ToastUtils.show(getContext().getString(R.string.cloudLink_login_pwd_data) + parseInt + getContext().getString(R.string.cloudLink_login_pwd_data_2));
            }
        }
    }

    public void onEvent(String action, Object data) {
        switch (action) {
            case "com.talnolin.cloundlink.networkstate": {
                boolean booleanValue = (Boolean) data;
                getView2().setMuted(booleanValue);
                break;
            }
            case "com.talnolin.cloundlink.conf.gettempuserresult": {
                int result = ((TsdkCommonResult) data).getResult();
                // A zero result marks a no-login join as in progress, which makes loginWithCheck
                // refuse logins. Non-zero results show 33554498 as a protocol error and every
                // other code as 503. showJoining runs in all cases.
                if (result != 0) {
                    if (result != 33554498) {
                        getView2().showErrorCode(R.string.cloudLink_meeting_join_503);
                    } else {
                        getView2().showErrorCode(R.string.cloudLink_meeting_joinMeeting_protocol_error);
                    }
                } else {
                    EncryptedSPTool.putBoolean("join_meeting_nologin_ing", true);
                }
                getView2().showJoining();
                break;
            }
            case "com.talnolin.cloundlink.login.authfailed":
                handleAuthFailed(data);
                break;
            case "com.talnolin.cloundlink.call.end":
                // Clearing the in-progress flag lets loginWithCheck accept logins again.
                EncryptedSPTool.putBoolean("join_meeting_nologin_ing", false);
                getView2().finishView();
                getView2().showData(data);
                break;
            case "com.talnolin.cloundlink.login.firstchangepwd":
                getView2().finishView();
                getView2().showMuteHint();
                break;
            case "com.talnolin.cloundlink.conf.conf_call_failed":
                getView2().finishView();
                // A null payload skips both specific codes and falls through to the generic join
                // failure.
                if (data != null && ((Integer) data).intValue() == 67108876) {
                    getView2().showErrorCode(R.string.cloudLink_login_auth_Fail);
                    break;
                }
                if (data != null && ((Integer) data).intValue() == 50331678) {
                    getView2().showErrorCode(R.string.cloudLink_contacts_networkError);
                    break;
                }
                getView2().showErrorCode(R.string.cloudLink_meeting_joinMeetingFail);
                break;
            case "com.talnolin.cloundlink.login.failed":
                handleLoginFailed(data);
                break;
            case "com.talnolin.cloundlink.closeactivity":
                getView2().clearState();
                break;
            case "com.talnolin.cloundlink.login.success":
                handleLoginSuccess(data);
                break;
            default:
                break;
        }
    }

    /**
     * The checks run in order: no-login join in progress, missing SDK, then certificates. When the
     * SDK is missing, initSdk is started but the login is not retried; the user must try again.
     * The time is logged after doLogin returns, even when doLogin rejected the input.
     */
    public void loginWithCheck(String username, String pwd, String loginServerAddress, int loginServerPort) {
        if (EncryptedSPTool.getBooleanOrDefault("join_meeting_nologin_ing", false)) {
            ToastUtils.show(getContext().getString(R.string.cloudLink_meeting_nologin));
        } else if (TsdkManager.getInstance() == null) {
            ToastUtils.show(getContext().getString(R.string.cloudLink_login_loginFail3));
            SdkSetup.initSdk();
        } else if (SdkSetup.verifyCertificates()) {
            doLogin(username, pwd, loginServerAddress, loginServerPort);
            AppLogger.logTagged(TAG, getContext().getString(R.string.cloudLink_login_log_user_action_login_time) + DateUtils.getCurrentTime());
        } else {
            ToastUtils.show(getContext().getString(R.string.cloudLink_certificate));
        }
    }

    /**
     * Builds the same single-button dialog as handleAuthFailed, for a caller-supplied message.
     */
    public void showMessageDialog(String message) {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(getContext());
        customAlertDialog.setHideNoButton(true);
        customAlertDialog.setYesButton(getContext().getString(R.string.cloudLink_sure), null, () -> customAlertDialog.dismiss());
        customAlertDialog.setMessage(message, null);
        customAlertDialog.show();
    }
}
