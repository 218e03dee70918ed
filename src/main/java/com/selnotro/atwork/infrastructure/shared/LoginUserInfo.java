package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.support.SupportParams;

/**
 * The signed-in user: the tokens that sign-in returned and the user's basic details. A user is
 * logged in while an access token is stored. mIsInitOpenCodeLock and mLastCodeLockTime are the
 * gesture lock's state for this run.
 */
public class LoginUserInfo {

    private static final String SP_NAME = "login_user_info";

    private static final LoginUserInfo INSTANCE = new LoginUserInfo();

    public boolean mIsInitOpenCodeLock = false;

    public long mLastCodeLockTime = -1L;

    public static LoginUserInfo getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void setLoginToken(Context context, String accessToken, String refreshToken, String userId, String domainId) {
        sp(context).edit()
                .putString("access_token", accessToken)
                .putString("refresh_token", refreshToken)
                .putString("user_id", userId)
                .putString("domain_id", domainId)
                .apply();
    }

    public String getLoginUserAccessToken(Context context) {
        return sp(context).getString("access_token", "");
    }

    public boolean isLogin(Context context) {
        return !TextUtils.isEmpty(getLoginUserAccessToken(context));
    }

    public String getLoginUserId(Context context) {
        return sp(context).getString("user_id", "");
    }

    public String getLoginUserUserName(Context context) {
        return sp(context).getString("username", "");
    }

    public String getLoginUserName(Context context) {
        return sp(context).getString("name", "");
    }

    public String getLoginUserAvatar(Context context) {
        return sp(context).getString("avatar", "");
    }

    public void setLoginUserBasic(Context context, String userId, String domainId, String username, String name, String showName, String avatar, String status) {
        sp(context).edit()
                .putString("user_id", userId)
                .putString("domain_id", domainId)
                .putString("username", username)
                .putString("name", name)
                .putString("show_name", showName)
                .putString("avatar", avatar)
                .putString("status", status)
                .apply();
    }

    /** The login configuration stored at sign-in; null when none was stored. */
    public SupportParams getLoginConfig(Context context) {
        int version = sp(context).getInt("login_config_version", -1);
        return -1 == version ? null : new SupportParams(version);
    }

    public void setLoginConfig(Context context, SupportParams params) {
        sp(context).edit().putInt("login_config_version", params.getVersion()).apply();
    }

    public void clear(Context context) {
        sp(context).edit().clear().apply();
        mIsInitOpenCodeLock = false;
        mLastCodeLockTime = -1L;
    }
}
