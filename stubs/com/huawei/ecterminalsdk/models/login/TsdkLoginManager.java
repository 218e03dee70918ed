package com.huawei.ecterminalsdk.models.login;

import com.huawei.ecterminalsdk.base.TsdkLoginChangePasswordParam;
import com.huawei.ecterminalsdk.base.TsdkLoginParam;

/**
 * Stand-in for the terminal SDK's login manager (the SDK, a device-side meeting engine, is not rebuilt): it keeps
 * the last request and accepts it (0); the engine's answer, an event, is not rebuilt.
 */
public class TsdkLoginManager {
    private TsdkLoginParam loginParam;

    public int login(TsdkLoginParam param) {
        this.loginParam = param;
        return 0;
    }

    public int logout() {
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
