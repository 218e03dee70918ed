/*
 * Runs the login-related server calls for the app and reports each result on the main thread
 * through a callback. Most public methods run a blocking AuthRequests call inside an AsyncTask and
 * send failures through ResponseDispatcher.dispatchError. When RSA auth is enabled, authenticate
 * chains two tasks: fetchRsaKey gets the server's public key, the account is encrypted with it,
 * and then postAuthRequest sends the request. The application context in appContext is shared by
 * every request.
 */
package com.selnotro.atwork.api.sdk.auth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.selnotro.atwork.api.sdk.ApiCallback3;
import com.selnotro.atwork.api.sdk.BaseCallback;
import com.selnotro.atwork.api.sdk.auth.listener.RsaKeyCallback;
import com.selnotro.atwork.api.sdk.auth.model.AuthPostJson;
import com.selnotro.atwork.api.sdk.auth.model.AuthResponseJson;
import com.selnotro.atwork.api.sdk.auth.model.LoginEndpointPostJson;
import com.selnotro.atwork.api.sdk.auth.model.LoginEndpointResponseJSON;
import com.selnotro.atwork.api.sdk.auth.model.LoginInitResp;
import com.selnotro.atwork.api.sdk.discussion.DiscussionJsonParser;
import com.selnotro.atwork.api.sdk.discussion.responseJson.DiscussionListResponseJson;
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.users.responseJson.ContactSyncResponse;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.crypto.Base64Util;
import com.selnotro.atwork.infrastructure.utils.crypto.RsaUtils;
import com.selnotro.atwork.infrastructure.utils.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.List;

import common.thread.pool.AppExecutors;

public class AuthManager {


    /**
     * Application context captured in the constructor and passed to every AuthRequests call, so
     * background tasks never hold on to an Activity.
     */
    private Context appContext;


    /**
     * Result listener for authenticate: onAuthenticated reports the outcome of a completed check,
     * and failures that carry a code reach onFailure.
     */
    public interface AuthCallback extends BaseCallback {

        void onAuthenticated(boolean isSuccess);

        /** A failed check: the network, HTTP or server status and its message. */
        default void onFailure(int errorCode, String errorMsg) {
        }

        /**
         * Forwards BaseCallback's network failure into onFailure, so an implementer handles
         * network and server failures in one method.
         */
        @Override
        default void networkFail(int errorCode, String errorMsg) {
            onFailure(errorCode, errorMsg);
        }

    }

    /**
     * Listener for submitLoginEndpoint, called only after the returned endpoint has been stored
     * locally.
     */
    public interface LoginEndpointCallback extends BaseCallback {

        void onEndpointSaved();

    }

    public AuthManager(Context context) {
        this.appContext = context.getApplicationContext();
    }


    /**
     * The mobile number fills both mobile and username, and verifyCode is set only when it is
     * non-empty, so an empty code leaves the field at its default. Without RSA the body is posted
     * as is; with RSA, username is replaced by the encrypted form only after the key fetch
     * returns, and the callback then fires from that chain.
     */
    @SuppressLint("StaticFieldLeak")
    public void authenticate(Context context, String mobile, String verifyCode, AuthCallback callback) {
        AuthPostJson authJson = new AuthPostJson();
        authJson.mobile = mobile;
        authJson.username = mobile;


        if (!StringUtils.isEmpty(verifyCode)) {
            authJson.verifyCode = verifyCode;
        }

        // The encrypted flag tells the server that username holds the RSA form; the request waits
        // until the key task has delivered its result.
        if (AtworkConfig.RSA_AUTH_ENABLED) {
            authJson.encrypted = true;

            fetchRsaKey(new RsaKeyCallback() {
                @Override
                public void onResult(String result) {
                    // A null key means the login-init request did not succeed; it is reported as
                    // networkFail with code -1 and an empty message, and no auth request is sent.
                    if (null == result) {
                        onError(-1, "");
                        return;
                    }

                    StringBuilder tempBuilder;

                    // The plaintext is the current time in milliseconds followed by the mobile
                    // number, for example "<millis>" + "13800000000" gives "<millis>13800000000";
                    // when the device check says to omit the timestamp, only "13800000000" is
                    // encrypted.
                    if (DeviceUtil.shouldOmitTimestamp(context)) {
                        tempBuilder = new StringBuilder();
                    } else {
                        tempBuilder = new StringBuilder(System.currentTimeMillis() + "");
                    }

                    tempBuilder.append(mobile);

                    // the account is sent as "rsa." + Base64(RSA(account)) using the server's public key
                    StringBuilder rsaBuilder = new StringBuilder("rsa.");
                    try {
                        // The key string is Base64-decoded into a public key, and the UTF-8 bytes
                        // of the plaintext are encrypted with it. Any of the three exceptions
                        // below ends with onAuthenticated(false), and nothing is posted.
                        byte[] verifyByte = RsaUtils.encryptRsa(tempBuilder.toString().getBytes("UTF-8"), RsaUtils.toPublicKey(Base64Util.decode(result)));

                        rsaBuilder.append(Base64Util.encode(verifyByte));
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                        callback.onAuthenticated(false);
                        return;
                    } catch (InvalidKeySpecException e) {
                        e.printStackTrace();
                        callback.onAuthenticated(false);
                        return;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        callback.onAuthenticated(false);
                        return;
                    }

                    // Only username carries the encrypted value; the mobile field still holds the
                    // plain number.
                    authJson.username = rsaBuilder.toString();



                    postAuthRequest(authJson, callback);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    callback.networkFail(errorCode, errorMsg);
                }
            });

        } else {
            postAuthRequest(authJson, callback);
        }


    }

    
    /**
     * Counts as authenticated only when the request succeeded and the parsed body says authorized;
     * every other case, including a refusal, goes to dispatchError, which picks the failure
     * callback.
     */
    @SuppressLint("StaticFieldLeak")
    private void postAuthRequest(AuthPostJson authJson, AuthCallback callback) {
        new AsyncTask<String, Double, HttpResult>() {

            @Override
            protected HttpResult doInBackground(String... params) {


                return AuthRequests.requestAuth(appContext, authJson);
            }

            @Override
            protected void onPostExecute(HttpResult response) {
                if (response.isRequestSuccess() && ((AuthResponseJson) response.resultResponse).authorized) {
                    callback.onAuthenticated(true);
                } else {
                    ResponseDispatcher.dispatchError(response, callback);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs the login-init call on the AppExecutors executor and returns the server's public key,
     * or null when the request fails. The result is delivered on the main thread, and a null
     * callback simply drops it.
     */
    private void fetchRsaKey(final RsaKeyCallback callback) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                HttpResult response = AuthRequests.fetchLoginInit();

                if (response.isRequestSuccess()) {

                    LoginInitResp loginInitResp = (LoginInitResp) response.resultResponse;

                    return loginInitResp.getResult().getPublicKey();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                if (null == callback) {
                    return;
                }



                callback.onResult(result);

            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }

    // runs on the calling thread
    @SuppressLint("StaticFieldLeak")
    public void submitLoginEndpoint(LoginEndpointPostJson postJson, LoginEndpointCallback callback) {
        HttpResult response = AuthRequests.postLoginEndpoint(appContext, postJson);
        LoginEndpointResponseJSON json = (LoginEndpointResponseJSON) response.resultResponse;

        // resultResponse is only set when the network call succeeded, so a network failure, a body
        // without result, or a server-side failure all go to dispatchError.
        if (null == json || null == json.result || !json.isSuccess()) {
            ResponseDispatcher.dispatchError(response, callback);

            return;
        }

        // The endpoint is saved before the callback, so the listener can already read the stored
        // value.
        json.saveEndpoint(appContext);
        callback.onEndpointSaved();
    }

    /**
     * Parsing and applying the discussion list happens in doInBackground, so the main thread only
     * hands the parsed list to the callback.
     */
    @SuppressLint("StaticFieldLeak")
    public void loadDiscussions(final ApiCallback3<List<Discussion>> callback) {
        new AsyncTask<String, Double, HttpResult>() {
            @Override
            protected HttpResult doInBackground(String... pars) {
                HttpResult response = AuthRequests.fetchDiscussionList(appContext);
                if (response.isRequestSuccess()) {
                    DiscussionListResponseJson list = (DiscussionListResponseJson) response.resultResponse;

                    // Runs on the worker thread and receives both the raw response text and the
                    // parsed list.
                    DiscussionJsonParser.INSTANCE.applyDiscussionListResult(response.responseText, list.result);
                }
                return response;
            }

            @Override
            protected void onPostExecute(HttpResult response) {
                if (response.isRequestSuccess()) {
                    DiscussionListResponseJson list = (DiscussionListResponseJson) response.resultResponse;
                    callback.onSuccess(list.result);
                } else {
                    ResponseDispatcher.dispatchError(response, callback);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches contacts on the thread pool and passes the parsed ContactSyncResponse to onSuccess,
     * or sends any failure to dispatchError.
     */
    @SuppressLint("StaticFieldLeak")
    public void syncContacts(final ApiCallback3<ContactSyncResponse> callback) {
        new AsyncTask<String, Double, HttpResult>() {
            @Override
            protected HttpResult doInBackground(String... pars) {
                return AuthRequests.fetchContacts(appContext);
            }

            @Override
            protected void onPostExecute(HttpResult response) {
                if (response.isRequestSuccess()) {
                    ContactSyncResponse contactResp = (ContactSyncResponse) response.resultResponse;
                    callback.onSuccess(contactResp);
                } else {
                    ResponseDispatcher.dispatchError(response, callback);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
