/*
 * Holds the logged-in user's identity for the process as a lazily created singleton and turns
 * login SDK callbacks into LoginUIListener events. Account fields are filled by
 * handleVoipAccountStatus and the setters, and are partly persisted in EncryptedSPTool. logout2
 * clears them only when the SDK logout call returns 0. handleForceLogout and handleLogoutSuccess
 * share the forceLoggingOut flag, so a forced logout reports its own reason tip in place of the
 * generic logout message. setListener must run before the handlers that notify the listener.
 */
package com.talnolin.cloundlink.modulev2.session;

import android.text.TextUtils;

import com.huawei.ecterminalsdk.base.TsdkFailedInfo;
import com.huawei.ecterminalsdk.base.TsdkForceLogoutInfo;
import com.huawei.ecterminalsdk.base.TsdkLoginFailedInfo;
import com.huawei.ecterminalsdk.base.TsdkLoginSuccessInfo;
import com.huawei.ecterminalsdk.base.TsdkLogoutSuccessInfo;
import com.huawei.ecterminalsdk.base.TsdkServiceAccountType;
import com.huawei.ecterminalsdk.base.TsdkUserInfoParam;
import com.huawei.ecterminalsdk.base.TsdkVoipAccountInfo;
import com.huawei.ecterminalsdk.models.TsdkCommonResult;
import com.huawei.ecterminalsdk.models.TsdkManager;
import com.talnolin.cloundlink.App;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.listeners.LoginUIListener;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.receiver.BroadcastManager;
import com.talnolin.cloundlink.utils.AppContextHolder;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.Constant;
import com.talnolin.cloundlink.utils.EncryptedSPTool;

public class LoginStateManager {
    private static final String TAG = "g";

    /**
     * Created on the first getInstance call and never reset.
     */
    private static LoginStateManager instance;
    public TsdkUserInfoParam userInfoParam;
    /**
     * Starts as an empty string, but a successful logout2 sets it to null, so callers may see
     * either.
     */
    private String account = "";
    private String sipNumber;
    private String serverAddr;
    private String displayNumber;
    private String userName;
    private String accountKey;
    /**
     * Set while a forced logout is in progress so that handleLogoutSuccess sends no second event.
     */
    private boolean forceLoggingOut = false;

    private LoginUIListener listener;

    private LoginStateManager() {
    }

    public static LoginStateManager getInstance() {
        if (instance == null) {
            instance = new LoginStateManager();
        }
        return instance;
    }

    public String getAccount() {
        return account;
    }

    public String getAccountKey() {
        return accountKey;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Prefers displayNumber, then sipNumber, and returns "" rather than null when neither is set.
     */
    public String getNumber() {
        if (TextUtils.isEmpty(displayNumber)) {
            if (TextUtils.isEmpty(sipNumber)) {
                return "";
            } else {
                return sipNumber;
            }
        } else {
            return displayNumber;
        }
    }

    public String getServerAddr() {
        return serverAddr;
    }

    /**
     * Token过期，重连失败
     */
    public void handleAuthRefreshFailed(TsdkCommonResult result) {
        AppLogger.logTagged(TAG, "handleAuthRefreshFailed result " + result);
        // Logout runs first, so when it succeeds the identity fields are already cleared by the
        // time the listener gets the reason description.
        logout2();
        listener.onLoginEvent(Constant.LoginUIEvent.LOGOUT, 0, result.getReasonDescription());
    }

    /**
     * handle force logout notification
     *
     * @param logoutInfo force logout information
     */
    public void handleForceLogout(TsdkForceLogoutInfo logoutInfo) {
        AppLogger.logTagged(TAG, "handleForceLogout");
        // The flag is set only when the SDK manager exists and is cleared again if logout2 returns
        // nonzero, so it stays set only after a logout call that returned 0.
        forceLoggingOut = TsdkManager.getInstance() != null;
        if (logout2() != 0) {
            forceLoggingOut = false;
        }
        String tip = "";
        // Reasons 0, 1 and 2 each pick a tip string; any other reason sends an empty tip.
        switch (logoutInfo.getReason()) {
            case 0:
                // 被其他设备顶下线
                tip = AppContextHolder.getString(R.string.cloudLink_login_loginRepeat);
                break;
            case 1:
                // 服务器主动下
                tip = AppContextHolder.getString(R.string.cloudLink_theAccountIsStoppedByTheServer);
                break;
            case 2:
                // Token超时未续约
                tip = AppContextHolder.getString(R.string.cloudLink_accountExpired);
                break;
            default:
                break;
        }
        listener.onLoginEvent(Constant.LoginUIEvent.LOGOUT, 0, tip);
    }

    /**
     * handle login failed notification
     *
     * @param loginFailedInfo login failed information
     */
    public void handleLoginFailed(TsdkLoginFailedInfo loginFailedInfo) {
        AppLogger.logTagged(TAG, "handleLoginFailed");
        // The retry count is passed as text, and the reason code is also broadcast under the
        // changepwdclose action.
        listener.onLoginEvent(Constant.LoginUIEvent.LOGIN_FAILED, loginFailedInfo.getReasonCode(), loginFailedInfo.getResidualRetryTimes() + "");
        BroadcastManager.getInstance().sendBroadcast("com.talnolin.cloundlink.changepwdclose", loginFailedInfo.getReasonCode());
    }

    public void handleLoginSuccess(int status, TsdkServiceAccountType type, TsdkLoginSuccessInfo loginInfo) {
        AppLogger.logTagged(TAG, "handleLoginSuccess");
        // Hand-up state is enabled on every login success, whatever the account type. Only VOIP
        // logins persist the server and user type and notify the listener with the password
        // expiry.
        MeetingState.getInstance().setHandUp(true);
        if (TsdkServiceAccountType.TSDK_E_VOIP_SERVICE_ACCOUNT == type) {
            EncryptedSPTool.putInt(Constant.serviceType, loginInfo.getLoginServerType());
            EncryptedSPTool.putString(Constant.userType, loginInfo.getUserType());
            listener.onLoginEvent(Constant.LoginUIEvent.VOIP_LOGIN_SUCCESS, status, loginInfo.getPasswordExpire() + "");
        }
    }

    /**
     * 首次登录修改密码
     */
    public void handleFirstChangePwd(TsdkCommonResult result) {
        AppLogger.logTagged(TAG, "handleLogoutFirstChangePwd");
        listener.onLoginEvent(Constant.LoginUIEvent.FIRST_CHANGE_PWD, result.getResult(), "first login change password");
    }

    public void handleChangePwdFailed(TsdkFailedInfo failedInfo, TsdkCommonResult result) {
        AppLogger.logTagged(TAG, "handleLogoutFirstChangePwd");
        // With failure info, the reason code and remaining retries are reported; otherwise the
        // common result's code is sent with a single-space message.
        if (failedInfo != null) {
            listener.onLoginEvent(Constant.LoginUIEvent.CHANGE_PWD, failedInfo.getReasonCode(), failedInfo.getResidualRetryTimes() + "");
        } else {
            listener.onLoginEvent(Constant.LoginUIEvent.CHANGE_PWD, result.getResult(), " ");
        }
    }

    public void handleLogoutSuccess(TsdkServiceAccountType type,
                                    TsdkLogoutSuccessInfo logoutInfo) {
        AppLogger.logTagged(TAG, "handleLogoutSuccess");
        MeetingState.getInstance().setHandUp(false);
        // There are three cases. A pending forced logout only clears the flag. A logout with info
        // re-enables multi-stream and reports disconnection. A null info reports the type index as
        // the message text.
        if (forceLoggingOut) {
            forceLoggingOut = false;
        } else if (logoutInfo != null) {
            ConferenceManager.getInstance().setMultiStreamOn(true);
            listener.onLoginEvent(Constant.LoginUIEvent.LOGOUT, type.getIndex(), App.getContext().getResources().getString(R.string.cloudLink_loginout_disconnection));
        } else {
            listener.onLoginEvent(Constant.LoginUIEvent.LOGOUT, type.getIndex(), String.valueOf(type.getIndex()));
        }
    }

    public void handleVoipAccountStatus(TsdkVoipAccountInfo nsAccount) {
        AppLogger.logTagged(TAG, "handleVoipAccountStatus");
        String number = nsAccount.getNumber();
        // The account string becomes both account and userName, and the number becomes both
        // sipNumber and displayNumber, so getNumber returns it from then on. Both values are also
        // persisted.
        this.account = nsAccount.getAccount();
        this.sipNumber = number;
        EncryptedSPTool.putString("sipnumber", number);
        EncryptedSPTool.putString("mine_user_name", nsAccount.getAccount());
        getInstance().setUserName(nsAccount.getAccount());
        getInstance().setDisplayNumber(nsAccount.getNumber());
    }

    public int logout2() {
        // Without an SDK manager nothing is cleared and 0 is returned, which handleForceLogout
        // counts as success.
        if (TsdkManager.getInstance() == null) {
            return 0;
        }
        int ret = TsdkManager.getInstance().getLoginManager().logout();
        if (ret != 0) {
            AppLogger.logTagged(TAG, "logout is failed, ret " + ret);
        } else {
            // Identity fields are cleared only on success; on failure they stay as they are and
            // the nonzero code is returned.
            userInfoParam = null;
            account = null;
            sipNumber = null;
            displayNumber = null;
            userName = null;
            accountKey = null;
        }
        return ret;
    }

    public void setListener(LoginUIListener listener) {
        this.listener = listener;
    }

    public void setAccountKey(String accountKey) {
        this.accountKey = accountKey;
    }

    public void setUserName(String username) {
        this.userName = username;
    }

    public void setDisplayNumber(String displayNumber) {
        this.displayNumber = displayNumber;
    }

    public void setServerAddr(String serverAddr) {
        this.serverAddr = serverAddr;
    }
}
