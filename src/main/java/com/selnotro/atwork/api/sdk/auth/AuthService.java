/*
 * Sends a password check for the signed-in user to the auth URL, formatted with the user's access
 * token, and runs the request on a shared executor. It then hands the answer to the listener on
 * the main looper through mainHandler. A reply that arrives is parsed as AuthResponseJson and
 * attached to the HttpResult, so the main-thread step can tell a request success from a failure.
 * On failure the listener gets the parsed reply's status and message when there is one, and
 * otherwise the HttpResult's own status and error.
 */
package com.selnotro.atwork.api.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.auth.model.AuthResponseJson;
import com.selnotro.atwork.api.sdk.json.GsonHelper;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import common.thread.pool.ExecutorHolder;

/**
 * Checks the signed-in user's password with the server, in the background; the listener hears the
 * answer on the main thread.
 */
public class AuthService {

    public interface CheckPasswordListener {

        void onAuthenticated(boolean isValid);

        void onNetworkFail(int errorCode, String errorMsg);
    }

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AuthService(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public void authenticate(Context context, String password, String verifyCode, CheckPasswordListener listener) {
        JsonObject body = new JsonObject();
        body.addProperty("username", password);
        // verify_code is sent only when a code is given; a null or empty code leaves the key out
        // of the body.
        if (!TextUtils.isEmpty(verifyCode)) {
            body.addProperty("verify_code", verifyCode);
        }
        String url = String.format(UrlConstantManager.getInstance().getAuthUrl(),
                LoginUserInfo.getInstance().getLoginUserAccessToken(appContext));
        ExecutorHolder.getExecutor().execute(() -> {
            HttpResult result = HttpClient2.getInstance().postHttp(url, body.toString());
            if (result.isNetSuccess()) {
                // Parsing runs only after a network success, so a transport failure reaches the
                // listener with the HttpResult's status and error.
                result.setResultResponse(GsonHelper.parseResponse(result.responseText, AuthResponseJson.class));
            }
            mainHandler.post(() -> {
                if (result.isRequestSuccess()) {
                    listener.onAuthenticated(((AuthResponseJson) result.resultResponse).authorized);
                    return;
                }
                BasicResponseJSON response = result.resultResponse;
                listener.onNetworkFail(null == response ? result.status : response.status,
                        null == response ? result.error : response.message);
            });
        });
    }
}
