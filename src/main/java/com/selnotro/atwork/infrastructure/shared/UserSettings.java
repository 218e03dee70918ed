package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.support.AtworkConfig;

/**
 * Settings of the signed-in user on this device: the state of the incoming-caller sync (1 running,
 * 0 done, -1 failed), when it last finished, and the modify time of the last caller it saved.
 */
public class UserSettings {

    private static final String SP_NAME = "user_settings";

    private static final String KEY_CALLER_SYNC_STATE = "caller_sync_state";
    private static final String KEY_CALLER_SYNC_TIME = "caller_sync_time";
    private static final String KEY_CALLER_SYNC_MODIFY_TIME = "caller_sync_modify_time";

    private static final UserSettings INSTANCE = new UserSettings();

    public static UserSettings getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME + LoginUserInfo.getInstance().getLoginUserId(context), Context.MODE_PRIVATE);
    }

    /** The signed-in user's domain; the app's own before a sign-in has named one. */
    public String getDomainId(Context context) {
        String domainId = LoginUserInfo.getInstance().getLoginUserDomainId(context);
        return TextUtils.isEmpty(domainId) ? AtworkConfig.DOMAIN_ID : domainId;
    }

    public void setCallerSyncState(Context context, int state) {
        sp(context).edit().putInt(KEY_CALLER_SYNC_STATE, state).apply();
    }

    public int getCallerSyncState(Context context) {
        return sp(context).getInt(KEY_CALLER_SYNC_STATE, 0);
    }

    public void setCallerSyncTime(Context context, long time) {
        sp(context).edit().putLong(KEY_CALLER_SYNC_TIME, time).apply();
    }

    public void setCallerSyncModifyTime(Context context, long modifyTime) {
        sp(context).edit().putLong(KEY_CALLER_SYNC_MODIFY_TIME, modifyTime).apply();
    }

    public long getCallerSyncModifyTime(Context context) {
        return sp(context).getLong(KEY_CALLER_SYNC_MODIFY_TIME, -1);
    }
}
