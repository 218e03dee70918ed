package com.selnotro.atwork.feature.login.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.auth.model.LoginTokenJSON;
import com.selnotro.atwork.api.sdk.auth.model.LoginTokenResponseJSON;
import com.selnotro.atwork.api.sdk.json.GsonHelper;
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.login.callback.DeviceAuthLoginCallback;

import common.thread.pool.ExecutorHolder;

/**
 * Password sign-in against the app's server. The request runs in the background and the callback
 * on the main thread. A good sign-in stores the tokens and the user id before the callback runs.
 */
public class AuthApi {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AuthApi(Context context) {
        this.context = context.getApplicationContext();
    }

    public void login(String account, String password, String verifyCode, String deviceId, DeviceAuthLoginCallback callback) {
        LoginTokenJSON tokenJson = new LoginTokenJSON();
        tokenJson.domainId = AtworkConfig.getDomainId();
        tokenJson.clientId = account;
        tokenJson.clientSecret = password;
        tokenJson.deviceId = deviceId;
        tokenJson.verifyCode = TextUtils.isEmpty(verifyCode) ? null : verifyCode;
        ExecutorHolder.getExecutor().execute(() -> {
            HttpResult result = requestLoginToken(tokenJson);
            mainHandler.post(() -> onLoginResult(result, account, callback));
        });
    }

    private static HttpResult requestLoginToken(LoginTokenJSON tokenJson) {
        String json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(tokenJson);
        HttpResult result = HttpClient2.getInstance().postHttp(UrlConstantManager.getInstance().getLoginTokenUrl(), json);
        if (result.isNetSuccess()) {
            result.setResultResponse(GsonHelper.parseResponse(result.responseText, LoginTokenResponseJSON.class));
        }
        return result;
    }

    private void onLoginResult(HttpResult result, String account, DeviceAuthLoginCallback callback) {
        if (!result.isRequestSuccess()) {
            ResponseDispatcher.dispatchResult(result, callback);
            return;
        }
        LoginTokenResponseJSON response = (LoginTokenResponseJSON) result.resultResponse;
        response.save(context);
        callback.onVerifyResult(account, response.result.newDevice);
    }
}
