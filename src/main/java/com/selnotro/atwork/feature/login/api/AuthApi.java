/*
 * Sends the sign-in, register, organisation, verification and password requests to the app's
 * server. login builds its token request from the account, password, device id and optional code.
 * Every other public method hands a Callable to request, which runs it on ExecutorHolder's
 * executor, turns any thrown exception into a network failure and posts the outcome to
 * mainHandler. There a successful result goes to the method's own success lambda and anything else
 * goes to fail, which picks the failure method by callback type. The held context is the
 * application context, so an AuthApi can outlive the screen that made it.
 */
package com.selnotro.atwork.feature.login.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.selnotro.atwork.api.sdk.ApiCallback;
import com.selnotro.atwork.api.sdk.ApiCallback2;
import com.selnotro.atwork.api.sdk.ApiCallback3;
import com.selnotro.atwork.api.sdk.BaseCallback;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.auth.AuthRequests;
import com.selnotro.atwork.api.sdk.auth.model.CompanyInfo;
import com.selnotro.atwork.api.sdk.auth.model.LoginContext;
import com.selnotro.atwork.api.sdk.auth.model.NotificationRequest;
import com.selnotro.atwork.api.sdk.auth.model.PreUserRegistryResponseJson;
import com.selnotro.atwork.api.sdk.auth.model.LoginTokenJSON;
import com.selnotro.atwork.api.sdk.auth.model.LoginTokenResponseJSON;
import com.selnotro.atwork.api.sdk.auth.model.PagedQuery;
import com.selnotro.atwork.api.sdk.auth.model.RecordFetchEntry;
import com.selnotro.atwork.api.sdk.auth.model.RegisterRequest;
import com.selnotro.atwork.api.sdk.auth.model.UserInfo;
import com.selnotro.atwork.api.sdk.json.GsonHelper;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpResultException;
import com.selnotro.atwork.api.sdk.organization.responseModel.CreateOrgResponse;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.login.callback.DeviceAuthLoginCallback;

import common.thread.pool.ExecutorHolder;

import java.util.concurrent.Callable;

/**
 * Password sign-in and the register and organisation requests against the app's server. Each
 * request runs in the background and its callback on the main thread. A good sign-in stores the
 * tokens and the user id before the callback runs.
 */
public class AuthApi {

    private final Context context;
    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread
     * whichever thread made the AuthApi.
     */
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
        // An empty or null code becomes null, and Gson, which by default doesn't write nulls,
        // leaves it out of the body.
        tokenJson.verifyCode = TextUtils.isEmpty(verifyCode) ? null : verifyCode;
        ExecutorHolder.getExecutor().execute(() -> {
            HttpResult result = requestLoginToken(tokenJson);
            mainHandler.post(() -> onLoginResult(result, account, callback));
        });
    }

    private static HttpResult requestLoginToken(LoginTokenJSON tokenJson) {
        // Only fields marked @Expose go into the login body.
        String json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(tokenJson);
        HttpResult result = HttpClient2.getInstance().postHttp(UrlConstantManager.getInstance().getLoginTokenUrl(), json);
        // The body is parsed only when the network call itself succeeded; otherwise the result
        // goes back unparsed.
        if (result.isNetSuccess()) {
            result.setResultResponse(GsonHelper.parseResponse(result.responseText, LoginTokenResponseJSON.class));
        }
        return result;
    }

    private void onLoginResult(HttpResult result, String account, DeviceAuthLoginCallback callback) {
        // A result that isn't a request success goes to ResponseDispatcher with the callback, and
        // nothing is saved.
        if (!result.isRequestSuccess()) {
            ResponseDispatcher.dispatchResult(result, callback);
            return;
        }
        LoginTokenResponseJSON response = (LoginTokenResponseJSON) result.resultResponse;
        // Saving comes before the callback, so whatever the callback starts already finds the
        // sign-in stored; the caller gets the account and the response's newDevice flag.
        response.save(context);
        callback.onVerifyResult(account, response.result.newDevice);
    }

    /** The organisations whose names match the query. */
    public void queryCompanies(PagedQuery query, ApiCallback2 callback) {
        // ApiCallback2 receives the whole HttpResult on success.
        request(() -> AuthRequests.fetchCompanyList(context, query), callback, callback::onSuccess);
    }

    public void createOrganization(CompanyInfo companyInfo, ApiCallback3<CreateOrgResponse> callback) {
        // The response is cast to CreateOrgResponse, so a successful result from AuthRequests must
        // carry that type.
        request(() -> AuthRequests.createOrganization(context, companyInfo), callback,
                result -> callback.onSuccess((CreateOrgResponse) result.resultResponse));
    }

    /** The member count of an organisation. */
    public void fetchRecord(RecordFetchEntry entry, ApiCallback2 callback) {
        request(() -> AuthRequests.fetchCounts(context, entry), callback, callback::onSuccess);
    }

    /** Sends the user's name and the organisation joined; the server answers with a fresh token. */
    public void updateUserInfo(UserInfo userInfo, ApiCallback<?> callback) {
        // Only success or failure reaches the callback; the answer itself isn't passed on here.
        request(() -> AuthRequests.refreshLoginToken(context, userInfo), callback, result -> callback.onSuccess());
    }

    /** Sends a verification code to the request's recipient (a phone number). */
    public void sendNotification(NotificationRequest request, ApiCallback<?> callback) {
        request(() -> AuthRequests.submitVerification(context, request), callback, result -> callback.onSuccess());
    }

    /** Checks the code sent to the phone; the server answers with the pin code to register with. */
    public void queryPreUserRegistry(LoginContext loginContext, ApiCallback3<PreUserRegistryResponseJson> callback) {
        request(() -> AuthRequests.registerPreUser(context, loginContext), callback,
                result -> callback.onSuccess((PreUserRegistryResponseJson) result.resultResponse));
    }

    /** Registers the user; the server answers with the new account's login token. */
    public void submitRegister(RegisterRequest registerRequest, ApiCallback2 callback) {
        request(() -> {
            // The registry url is filled with the stored access token.
            String url = String.format(UrlConstantManager.getInstance().getUserRegistryUrl(),
                    LoginUserInfo.getInstance().getLoginUserAccessToken(context));
            // Plain Gson here, so every non-transient field of the request is sent, unlike the
            // @Expose-only login body.
            HttpResult result = HttpClient2.getInstance().postHttp(url, new GsonBuilder().create().toJson(registerRequest));
            if (result.isNetSuccess()) {
                result.setResultResponse(GsonHelper.parseResponse(result.responseText, LoginTokenResponseJSON.class));
            }
            return result;
        }, callback, callback::onSuccess);
    }

    /** Changes the signed-in user's password; the server refuses a wrong original one. */
    public void changePassword(String originalPassword, String newPassword, ApiCallback<?> callback) {
        // The body is built on the calling thread; only the post runs in the background.
        JsonObject body = new JsonObject();
        body.addProperty("original_password", originalPassword);
        body.addProperty("new_password", newPassword);
        request(() -> {
            // The url is filled with the login user id first and the access token second.
            HttpResult result = HttpClient2.getInstance().postHttp(String.format(UrlConstantManager.getInstance().getChangePasswordUrl(),
                    LoginUserInfo.getInstance().getLoginUserId(context), LoginUserInfo.getInstance().getLoginUserAccessToken(context)), body.toString());
            if (result.isNetSuccess()) {
                result.setResultResponse(GsonHelper.parseResponse(result.responseText, BasicResponseJSON.class));
            }
            return result;
        }, callback, result -> callback.onSuccess());
    }

    private interface Success {
        void onSuccess(HttpResult result);
    }

    /**
     * Every request ends with exactly one post to the main thread: the callable's result, or a
     * network failure made from the exception's message if it threw.
     */
    private void request(Callable<HttpResult> call, BaseCallback callback, Success success) {
        ExecutorHolder.getExecutor().execute(() -> {
            HttpResult result;
            try {
                result = call.call();
            } catch (Exception e) {
                result = HttpResult.create().netFail(HttpResult.NET_FAIL, e.getMessage());
            }
            // A final copy of result, which the posted lambda needs since result is assigned in
            // two places.
            HttpResult done = result;
            mainHandler.post(() -> {
                if (done.isRequestSuccess()) {
                    success.onSuccess(done);
                } else {
                    fail(done, callback);
                }
            });
        });
    }

    /** Tells the failure where each callback type takes it first (ApiCallback3 and ApiCallback: onFailure). */
    private static void fail(HttpResult result, BaseCallback callback) {
        HttpResultException error = ResponseDispatcher.toHttpResultException(result);
        // ApiCallback3 is tested first, so a callback that is both kinds gets that onFailure;
        // callbacks of neither kind get networkFail with the same code and message.
        if (callback instanceof ApiCallback3) {
            ((ApiCallback3<?>) callback).onFailure(error.getErrorCode(), error.getErrorMsg());
        } else if (callback instanceof ApiCallback) {
            ((ApiCallback<?>) callback).onFailure(error.getErrorCode(), error.getErrorMsg());
        } else {
            callback.networkFail(error.getErrorCode(), error.getErrorMsg());
        }
    }
}
