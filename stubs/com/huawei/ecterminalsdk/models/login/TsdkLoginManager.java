package com.huawei.ecterminalsdk.models.login;

import com.huawei.ecterminalsdk.base.TsdkLdapContactsInfo;
import com.huawei.ecterminalsdk.base.TsdkLoginChangePasswordParam;
import com.huawei.ecterminalsdk.base.TsdkLoginFailedInfo;
import com.huawei.ecterminalsdk.base.TsdkLoginParam;
import com.huawei.ecterminalsdk.base.TsdkLoginSuccessInfo;
import com.huawei.ecterminalsdk.base.TsdkLogoutSuccessInfo;
import com.huawei.ecterminalsdk.base.TsdkOnEvtLoginFailed;
import com.huawei.ecterminalsdk.base.TsdkOnEvtLoginSuccess;
import com.huawei.ecterminalsdk.base.TsdkOnEvtLogoutSuccess;
import com.huawei.ecterminalsdk.base.TsdkOnEvtVoipAccountStatus;
import com.huawei.ecterminalsdk.base.TsdkServiceAccountType;
import com.huawei.ecterminalsdk.base.TsdkVoipAccountInfo;
import com.huawei.ecterminalsdk.models.TsdkManager;
import com.huawei.ecterminalsdk.models.ldap.TsdkLdapFrontstageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the terminal SDK's login manager (the SDK, a device-side meeting engine, and its sign-in server are
 * not rebuilt): it keeps the last request and accepts it (0), then answers as the engine does, with the account's
 * status (its number is the user name; its account the name of the directory's entry for that user name, if any)
 * and the login's success; a logout of a signed-in account is answered too.
 * An account's first sign-in sets its password here; a later one with another password is refused.
 */
public class TsdkLoginManager {
    /** The engine's event ids (TsdkNotifyManager's keys). */
    private static final int LOGIN_SUCCESS = 1004;
    private static final int LOGIN_FAILED = 1005;
    private static final int LOGOUT_SUCCESS = 1006;
    private static final int VOIP_ACCOUNT_STATUS = 1009;
    /** The password expiry that means "no expiry". */
    private static final int NO_PASSWORD_EXPIRY = 255;
    /** The engine's reason code for a wrong password. */
    private static final int WRONG_PASSWORD = 50331749;

    private final TsdkManager engine;
    private TsdkLoginParam loginParam;
    private final Map<String, String> passwords = new HashMap<>();

    public TsdkLoginManager(TsdkManager engine) {
        this.engine = engine;
    }

    public int login(TsdkLoginParam param) {
        String password = passwords.putIfAbsent(param.getUserName(), param.getPassword());
        if (password != null && !password.equals(param.getPassword())) {
            TsdkOnEvtLoginFailed failed = new TsdkOnEvtLoginFailed(new TsdkOnEvtLoginFailed.Param());
            failed.param.userId = param.getUserId();
            failed.param.serviceAccountType = TsdkServiceAccountType.TSDK_E_VOIP_SERVICE_ACCOUNT.getIndex();
            failed.param.loginFailedInfo = new TsdkLoginFailedInfo();
            failed.param.loginFailedInfo.setReasonCode(WRONG_PASSWORD);
            engine.raise(LOGIN_FAILED, failed);
            return 0;
        }
        this.loginParam = param;
        TsdkOnEvtVoipAccountStatus status = new TsdkOnEvtVoipAccountStatus(new TsdkOnEvtVoipAccountStatus.Param());
        status.param.userId = param.getUserId();
        status.param.voipAccountInfo = new TsdkVoipAccountInfo();
        status.param.voipAccountInfo.setAccount(nameOf(param.getUserName()));
        status.param.voipAccountInfo.setNumber(param.getUserName());
        engine.raise(VOIP_ACCOUNT_STATUS, status);
        TsdkOnEvtLoginSuccess success = new TsdkOnEvtLoginSuccess(new TsdkOnEvtLoginSuccess.Param());
        success.param.userId = param.getUserId();
        success.param.serviceAccountType = TsdkServiceAccountType.TSDK_E_VOIP_SERVICE_ACCOUNT.getIndex();
        success.param.loginSuccessInfo = new TsdkLoginSuccessInfo();
        success.param.loginSuccessInfo.setLoginServerType(param.getServerType());
        success.param.loginSuccessInfo.setUserType("");
        success.param.loginSuccessInfo.setPasswordExpire(NO_PASSWORD_EXPIRY);
        engine.raise(LOGIN_SUCCESS, success);
        return 0;
    }

    /** The account's user name as the server holds it: its directory entry's name, else the account itself. */
    public static String nameOf(String account) {
        for (TsdkLdapContactsInfo entry : TsdkLdapFrontstageManager.getObject().directory) {
            if (account.equals(entry.getUserName())) {
                return entry.getName();
            }
        }
        return account;
    }

    public int logout() {
        if (loginParam != null) {
            TsdkOnEvtLogoutSuccess done = new TsdkOnEvtLogoutSuccess(new TsdkOnEvtLogoutSuccess.Param());
            done.param.userId = loginParam.getUserId();
            done.param.serviceAccountType = TsdkServiceAccountType.TSDK_E_VOIP_SERVICE_ACCOUNT.getIndex();
            done.param.logoutSuccessInfo = new TsdkLogoutSuccessInfo();
            engine.raise(LOGOUT_SUCCESS, done);
        }
        this.loginParam = null;
        return 0;
    }

    public TsdkLoginParam getLoginParam() {
        return loginParam;
    }

    public int changePassword(TsdkLoginChangePasswordParam param) {
        return 0;
    }
}
