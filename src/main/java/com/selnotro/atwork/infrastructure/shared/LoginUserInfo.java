package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.user.UserAccount;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.support.SupportParams;
import com.selnotro.atwork.infrastructure.utils.SharedPrefUtils;

/**
 * The logged-in user: the basic profile, the login token and a few per-login flags, kept in the
 * "SP_USER_LOGIN_BASIC" preferences (where {@link UserAccount#saveLoginPassword} keeps the
 * password).
 */
public class LoginUserInfo {

    public static final String SP_NAME = "SP_USER_LOGIN_BASIC";

    private static final String KEY_USER_ID = "LOGIN_USER_ID";
    private static final String KEY_DOMAIN_ID = "LOGIN_DOMAIN_ID";
    private static final String KEY_SECRET = "LOGIN_P";
    private static final String KEY_USERNAME = "LOGIN_USERNAME";
    private static final String KEY_NAME = "LOGIN_NAME";
    private static final String KEY_AVATAR = "LOGIN_AVATAR";
    private static final String KEY_REAL_USERNAME = "LOGIN_REAL_USERNAME";
    private static final String KEY_TOKEN = "LOGIN_TOKEN";
    private static final String KEY_LOGIN_CONFIG = "LOGIN_CONFIG";
    private static final String KEY_VPN_SHOULD_OPEN = "VPN_SHOULD_OPEN";
    private static final String KEY_ORG_SYNCED = "ORGANIZATION_SYNC_STATUS";
    private static final String KEY_EWS_URI = "EMAIL_EWS_URI";
    private static final String KEY_DOC_SEARCH_HISTORY = "DOC_SEARCH_HISTORY";
    private static final String KEY_CALENDAR_RED_DOT = "CALENDAR_RED_DOT_SHOW";

    public static final LoginUserInfo sInstance = new LoginUserInfo();

    /** Set once the gesture lock was opened in this process. */
    public boolean mIsInitOpenCodeLock = false;

    /** When the gesture lock was last passed, -1 for never. */
    public long mLastCodeLockTime = -1L;

    /** Set by the message sync while it pulls the offline messages. */
    public volatile boolean mOfflinePulling = false;

    public static LoginUserInfo getInstance() {
        return sInstance;
    }

    /** The token the server gave at login. */
    public static class LoginToken {
        @SerializedName("user_id")
        public String userId;
        @SerializedName("access_token")
        public String accessToken;
        @SerializedName("refresh_token")
        public String refreshToken;
        @SerializedName("secret")
        public String secret;
    }

    private String get(Context context, String key) {
        return SharedPrefUtils.getString(context, SP_NAME, key, "");
    }

    private void put(Context context, String key, String value) {
        SharedPrefUtils.putString(context, SP_NAME, key, value);
    }

    /**
     * The login name typed at sign-in (lower case) is the stored user name and the name typed; null keeps them, and
     * only with none stored is the account's user name taken. The last argument (a status, gender or phone) is no name.
     */
    public void setLoginUserBasic(Context context, String userId, String domainId, String loginUsername, String username,
                                  String name, String avatar, String detail) {
        put(context, KEY_USER_ID, userId);
        put(context, KEY_DOMAIN_ID, domainId);
        if (!TextUtils.isEmpty(loginUsername)) {
            put(context, KEY_USERNAME, loginUsername);
            put(context, KEY_REAL_USERNAME, loginUsername);
        } else if (TextUtils.isEmpty(getLoginUserUserName(context))) {
            put(context, KEY_USERNAME, username);
        }
        put(context, KEY_NAME, name);
        put(context, KEY_AVATAR, avatar);
    }

    /** The stored profile; its fields are empty before a login. */
    public UserAccount getLoginUserBasic(Context context) {
        UserAccount account = new UserAccount();
        account.userId = get(context, KEY_USER_ID);
        account.domainId = get(context, KEY_DOMAIN_ID);
        account.secret = get(context, KEY_SECRET);
        account.username = get(context, KEY_USERNAME);
        account.name = get(context, KEY_NAME);
        account.avatar = get(context, KEY_AVATAR);
        account.loginUsername = get(context, KEY_REAL_USERNAME);
        return account;
    }

    /** The stored user's id, which AtworkConfig.USER_ID (the widget list's user) follows. */
    public String getLoginUserId(Context context) {
        return AtworkConfig.USER_ID = get(context, KEY_USER_ID);
    }

    public String getLoginUserDomainId(Context context) {
        return get(context, KEY_DOMAIN_ID);
    }

    public String getLoginUserUserName(Context context) {
        return get(context, KEY_USERNAME);
    }

    public String getLoginUserName(Context context) {
        return get(context, KEY_NAME);
    }

    /** The name the user typed to log in, else the account's user name. */
    public String getLoginUserRealUserName(Context context) {
        String realUsername = get(context, KEY_REAL_USERNAME);
        return TextUtils.isEmpty(realUsername) ? getLoginUserUserName(context) : realUsername;
    }

    public String getLoginUserAvatar(Context context) {
        return get(context, KEY_AVATAR);
    }

    public void setLoginToken(Context context, LoginToken token) {
        put(context, KEY_TOKEN, new Gson().toJson(token));
    }

    /** Keeps the tokens of a sign-in; the client id is the signed-in user's id. */
    public void setLoginToken(Context context, String accessToken, String refreshToken, String clientId, String domainId) {
        LoginToken token = new LoginToken();
        token.accessToken = accessToken;
        token.refreshToken = refreshToken;
        token.userId = clientId;
        setLoginToken(context, token);
        put(context, KEY_USER_ID, clientId);
        put(context, KEY_DOMAIN_ID, domainId);
    }

    /** The stored token; its fields are null before a login. */
    public LoginToken getLoginToken(Context context) {
        LoginToken token = new Gson().fromJson(get(context, KEY_TOKEN), LoginToken.class);
        return null == token ? new LoginToken() : token;
    }

    public String getLoginUserAccessToken(Context context) {
        return getLoginToken(context).accessToken;
    }

    public String getLoginSecret(Context context) {
        return getLoginToken(context).secret;
    }

    /** Logged in: a user id and an access token are stored. */
    public boolean isLogin(Context context) {
        return !TextUtils.isEmpty(getLoginUserId(context)) && !TextUtils.isEmpty(getLoginUserAccessToken(context));
    }

    public void setLoginConfig(Context context, SupportParams config) {
        put(context, KEY_LOGIN_CONFIG, new Gson().toJson(config));
    }

    public SupportParams getLoginConfig(Context context) {
        return new Gson().fromJson(get(context, KEY_LOGIN_CONFIG), SupportParams.class);
    }

    public void setVpnShouldOpen(Context context, boolean open) {
        SharedPrefUtils.putBoolean(context, SP_NAME, KEY_VPN_SHOULD_OPEN, open);
    }

    public boolean getVpnShouldOpen(Context context) {
        return SharedPrefUtils.getBoolean(context, SP_NAME, KEY_VPN_SHOULD_OPEN, false);
    }

    public void setOrganizationSyncStatus(Context context, boolean synced) {
        SharedPrefUtils.putBoolean(context, SP_NAME, KEY_ORG_SYNCED, synced);
    }

    public boolean isOrganizationSyncStatus(Context context) {
        return SharedPrefUtils.getBoolean(context, SP_NAME, KEY_ORG_SYNCED, false);
    }

    public void setLoginUserEmailEwsUri(Context context, String uri) {
        put(context, KEY_EWS_URI, uri);
    }

    public void setDocSearchHistory(Context context, String history) {
        put(context, KEY_DOC_SEARCH_HISTORY, history);
    }

    public String getDocSearchHistory(Context context) {
        return get(context, KEY_DOC_SEARCH_HISTORY);
    }

    public boolean getCalendarRedDotShow(Context context) {
        return SharedPrefUtils.getBoolean(context, SP_NAME, KEY_CALENDAR_RED_DOT, false);
    }

    public void setCalendarRedDotShow(Context context, boolean show) {
        SharedPrefUtils.putBoolean(context, SP_NAME, KEY_CALENDAR_RED_DOT, show);
        if (!show) {
            SharedPrefUtils.putLong(context, SP_NAME, KEY_CALENDAR_RED_DOT + "_CLEAR_TIME", System.currentTimeMillis());
        }
    }

    /** When the calendar's red dot was last cleared (ms); 0 if never. */
    public long getCalendarClearRedDotTime(Context context) {
        return SharedPrefUtils.getLong(context, SP_NAME, KEY_CALENDAR_RED_DOT + "_CLEAR_TIME", 0L);
    }

    /** True while the offline messages are being pulled after a login. */
    public boolean isOfflinePulling() {
        return mOfflinePulling;
    }

    /** Forgets the login: the profile, the token and the flags. */
    public void clear(Context context) {
        SharedPrefUtils.clear(context, SP_NAME);
        mIsInitOpenCodeLock = false;
        mLastCodeLockTime = -1L;
    }
}
